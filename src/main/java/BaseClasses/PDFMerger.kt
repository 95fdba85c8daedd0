package BaseClasses

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

object PDFMerger {

    /**
     * The Uri of a local file, as Storage's putFile reads it.
     */
    fun getUriFromFile(file: File, context: Context): Uri {
        return Uri.fromFile(file)
    }

    /**
     * An Intent that shares the PDF at uri.
     */
    fun SharePDF(uri: Uri): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "application/pdf"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        return intent
    }
}
