/*
 * Displays one uploaded item, a news entry, a question or a note, chosen by the "Type" extra, and
 * rebuilds its model object from the other intent extras. The document itself shows in a WebView
 * through the embedded Google Docs viewer, and the item's details fill the header views. At
 * startup the screen asks the Realtime Database whether the signed-in user already rated the item.
 * Share and Download in the options menu go ahead only when the user has rated it now or before,
 * and a new rating is written first as an evaluation, a download count and a per-user marker.
 * Helpers fetch numbered page images from Firebase Storage, downsample them into a Groupie adapter
 * whose rows open a detail screen, and can build a PDF from loaded pages.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.News
import BaseClasses.Note
import BaseClasses.PDFMerger
import BaseClasses.Question
import BaseClasses.UserInformation

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.afollestad.assent.askForPermissions
import com.afollestad.assent.Permission
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import kotlinx.android.synthetic.main.showcontent_layout.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

/**
 * Per-screen state lives in public fields: one model object matching type, the two rating flags,
 * and a PDF document and byte stream shared by the page and PDF helpers.
 */
class Show_Activity : AppCompatActivity() {

    val BackFromRegisteration = 1;
    /**
     * Last value the user chose on the rating bar, in the bar's own units; only the Rate methods
     * read it, when they fold it into the stored evaluation.
     */
    var Rating: Float = 0F;
    /**
     * True from the user's first move of the bar until a Rate method stores the rating; while
     * true, share and download store the rating before they proceed.
     */
    var Rated: Boolean = false;
    /**
     * True when the database already holds a RatedIds entry for this uid, when the screen came
     * from the user page, or after a rating is stored here; share and download then proceed
     * without a new rating.
     */
    var RatedBefore: Boolean = false;
    val MY_PERMISSIONS_REQUEST_READ_CONTACTS: Int = 9;
    /**
     * Root reference of the Realtime Database; every rating read and write below builds its path
     * from here.
     */
    val ref = FirebaseDatabase.getInstance().getReference()
    var PdfIndex = 0
    var PdfPaths: ArrayList<String> = ArrayList();
    /**
     * Receives one PageItem per downloaded page from the Load methods; its click listener is set
     * in onCreate.
     */
    var adapterView: GroupAdapter<ViewHolder> = GroupAdapter()
    /**
     * Read from the intent in onCreate; when true the rating bar is locked to the stored
     * evaluation and a different menu resource is inflated.
     */
    var FromUserPage = false;
    /**
     * Only the model that matches type is filled in onCreate and the other two stay null;
     * onCreateOptionsMenu tells questions apart by testing this field for null.
     */
    var question: Question? = null;
    var news: News? = null;
    var note: Note? = null;
    var type: String? = null;
    private var globalmenu: Menu? = null;
    /**
     * One document per screen: ConvertToPdf adds pages to it, and performRequest writes and then
     * closes it.
     */
    val document = PdfDocument()
    /**
     * ConvertToPdf sets filePath and filenames just before performRequest, so the permission
     * callback knows where to write and what to pass to SharePDFs.
     */
    var filePath: File = File("")
    var filenames: String = ""
    /**
     * Holds the PNG bytes of the last tapped page; onActivityResult flushes and closes it when a
     * request code 20 result arrives.
     */
    var stream: ByteArrayOutputStream?=null
    /**
     * Steps run in a required order: the locale is forced before setContentView, the layout is set
     * before any synthetic view property is used, and the model is filled before the Check, Set
     * and openWebPage calls read it. The rating check answers later, on its own callback, while
     * the FromUserPage block runs at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * AppLocale Start Here
         */
        val locale = Locale("en")
        // Sets both the JVM default locale and the resources' configuration to English, so
        // formatting and resource lookups ignore the device language.
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
        /**
         * AppLocale End Here
         */
        FromUserPage = intent.getBooleanExtra("FromUserPage", false)
        setContentView(R.layout.showcontent_layout)
        showwebview.setVerticalScrollBarEnabled(true);
        showwebview.getSettings().setLoadWithOverviewMode(true)
        showwebview.getSettings().setUseWideViewPort(true)
        showwebview.getSettings().setBuiltInZoomControls(true)
        // JavaScript is switched on later in openWebPage, just before the viewer URL loads; these
        // settings prepare zooming, wide pages and DOM storage for that viewer.
        showwebview.getSettings().setPluginState(WebSettings.PluginState.ON)
        showwebview.getSettings().setAllowFileAccess(true);
        showwebview.settings.domStorageEnabled = true;
        showwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A change the user makes to the bar records the value and marks the item as rated for the
        // share and download checks.
        contentratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if (fromUser) {
                Rated = true
                Rating = rating
            }
        }
        type = intent.getStringExtra("Type")
        // Assumes every row is a PageItem; the cast throws for anything else. For each of the
        // three known types the page bitmap is compressed to PNG in the shared stream and sent
        // with its index to Explained_Activity under request code 20; any other type starts
        // nothing. PNG is lossless, so the quality argument leaves the bytes unchanged.
        adapterView.setOnItemClickListener { item, view ->
            val e = item as PageItem
            val intent = Intent(view.context, Explained_Activity::class.java)
            // e.index is the zero-based page number as a String, as the Load methods create it.
            intent.putExtra("Index", e.index)

            if (type == "News") {
                stream= ByteArrayOutputStream()
                e.item.compress(Bitmap.CompressFormat.PNG, 80, stream)
                intent.putExtra("Page",stream!!.toByteArray())
                startActivityForResult(intent, 20)
            } else if (type == "Note") {
                stream= ByteArrayOutputStream()
                e.item.compress(Bitmap.CompressFormat.PNG, 80, stream)
                intent.putExtra("Page",stream!!.toByteArray())
                startActivityForResult(intent, 20)
            } else if (type == "Question") {
                stream= ByteArrayOutputStream()
                e.item.compress(Bitmap.CompressFormat.PNG, 80, stream)
                intent.putExtra("Page",stream!!.toByteArray())
                startActivityForResult(intent, 20)
            }
        }
        // Each branch fills a fresh model from extras. getStringExtra gives null for a missing
        // key, and the later !! uses on those fields then throw; number extras fall back to 0 or
        // 0.0.
        if (type == "News") {
            news = News()
            news?.id = intent.getStringExtra("Id")
            news?.title = intent.getStringExtra("Title")
            news?.path = intent.getStringExtra("Path")
            news?.folderName = intent.getStringExtra("FolderName")
            news?.uploadedDate = intent.getStringExtra("UploadedDate")
            news?.evaluation = intent.getDoubleExtra("Evaluation", 0.0)
            news?.courseById = intent.getStringExtra("CourseById")
            news?.facultyById = intent.getStringExtra("FacultyById")
            news?.institutionById = intent.getStringExtra("InstitutionById")
            news?.semester = intent.getStringExtra("Semester")
            news?.numberOfDownloads = intent.getIntExtra("NumberOfDownloads", 0)
            news?.numberOfPages = intent.getIntExtra("NumberOfPages", 0)
            news?.studentById = intent.getStringExtra("StudentById")
            news?.url=intent.getStringExtra("Url")
            // Returns at once; its listener may set RatedBefore and disable the bar later, after
            // the header is filled.
            CheckRatedForNews()
            SetNewsInfo()
            // The Url extra must be present, because the !! throws on null before the viewer
            // loads.
            openWebPage(news?.url!!)
        } else if (type == "Question") {

            question = Question()
            question?.numberOfPages = intent.getIntExtra("NumberOfPages", 0)
            question?.studentById = intent.getStringExtra("StudentById")
            question?.isApproved = intent.getBooleanExtra("IsApproved", false)
            question?.isRejected = intent.getBooleanExtra("IsRejected", false)
            question?.facultyById = intent.getStringExtra("FacultyById")
            question?.courseById = intent.getStringExtra("CourseById")
            question?.semester = intent.getStringExtra("Semester")
            question?.numberOfDownloads = intent.getIntExtra("NumberOfDownloads", 0)
            question?.evaluation = intent.getDoubleExtra("Evaluation", 0.0)
            question?.numberOfSolutionPages = intent.getIntExtra("NumberOfSolutionPages", 0)
            question?.verified = intent.getBooleanExtra("Verified", false)
            question?.uploadedDate = intent.getStringExtra("UploadedDate")
            question?.path = intent.getStringExtra("Path")
            question?.questionOrder = intent.getIntExtra("QuestionOrder", 0)
            question?.institutionById = intent.getStringExtra("InstitutionById")
            question?.folderName = intent.getStringExtra("FolderName")
            question?.id = intent.getStringExtra("Id")
            question?.url=intent.getStringExtra("Url")
            // withSolution drives the header status colour and whether Show_Add is enabled in the
            // menu.
            question?.withSolution = intent.getBooleanExtra("WithSolution", false)
            CheckRatedForQuestions()
            SetQuestionInfo()
            openWebPage(question?.url!!)
        } else if (type == "Note") {

            note = Note()
            note?.numberOfPages = intent.getIntExtra("NumberOfPages", 0)
            note?.studentById = intent.getStringExtra("StudentById")
            note?.uploadedDate = intent.getStringExtra("UploadedDate")
            note?.numberOfDownloads = intent.getIntExtra("NumberOfDownloads", 0)
            note?.path = intent.getStringExtra("Path")
            note?.institutionById = intent.getStringExtra("InstitutionById")
            note?.facultyById = intent.getStringExtra("FacultyById")
            note?.courseById = intent.getStringExtra("CourseById")
            note?.evaluation = intent.getDoubleExtra("Evaluation", 0.0)
            note?.noteOrder = intent.getIntExtra("NoteOrder", 0)
            note?.lectureOrder = intent.getStringExtra("LectureOrder")
            note?.isApproved = intent.getBooleanExtra("IsApproved", false)
            note?.isRejected = intent.getBooleanExtra("IsRejected", false)
            note?.semester = intent.getStringExtra("Semester")
            note?.id = intent.getStringExtra("Id")
            note?.url=intent.getStringExtra("Url")
            // Only notes carry the uploader's image as a byte array. The extra must be present,
            // because b.size is read without a null check; the decoded bitmap appears in
            // contentimage.
            var b = intent.getByteArrayExtra("UserImage")
            note?.userImage = BitmapFactory.decodeByteArray(b, 0, b.size)
            CheckRatedForNote()
            SetNoteInfo()
            openWebPage(note?.url!!)
        }
        // Coming from the user page treats the item as already rated: RatedBefore lets share and
        // download proceed, and the disabled bar shows the stored evaluation converted to Float,
        // so 3.5 sets a rating of 3.5.
        if (FromUserPage) {
            RatedBefore = true;
            if (type == "News") {
                contentratingBar.setEnabled(false)
                contentratingBar.setRating(news?.evaluation!!.toFloat())

            } else if (type == "Note") {
                contentratingBar.setEnabled(false)
                contentratingBar.setRating(note?.evaluation!!.toFloat())
            } else if (type == "Question") {
                contentratingBar.setEnabled(false)
                contentratingBar.setRating(question?.evaluation!!.toFloat())

            }
        }

        // The toolbar's up indicator opens the drawer through the android.R.id.home case in
        // onOptionsItemSelected; PrepareNavigation builds the first drawer.
        PrepareToolbar();
        PrepareNavigation();
    }

    fun openWebPage(url: String) {
        try {
            showwebview.setVerticalScrollBarEnabled(true);
            showwebview.isHorizontalScrollBarEnabled = true;
            val webSettings: WebSettings
            webSettings = showwebview.getSettings()
            webSettings.javaScriptEnabled = true
            val encodedURL = URLEncoder.encode(url, "UTF-8")
            showwebview.loadUrl("https://docs.google.com/gview?embedded=true&url=$encodedURL")
        } catch (ex: UnsupportedEncodingException) {
            ex.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * currentUser and its updated flag must be non-null, and so must
     * UserInformation.userUniversity when updated is true, or !! throws.
     */
    fun UploadItem() {
        // An updated profile sends the stored university's id, name, city and faculty count to
        // University_Activity. Otherwise the dialog leads the user to the university information
        // screen first.
        if (currentUser?.updated!!) {
            var intent = Intent(this, University_Activity::class.java)
            intent.putExtra("Id", UserInformation.userUniversity!!.id);
            intent.putExtra("Name", UserInformation.userUniversity!!.name);
            intent.putExtra("City", UserInformation.userUniversity!!.city);
            intent.putExtra(
                "NumberOfFacultiesRegisteredInApp",
                UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp
            )

            startActivity(intent);
        } else {
            ShowDialogForUniv(
                    "Uyarı!!",
                    "bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!"
            )
        }
    }

    /**
     * OK opens UniversityInformation_Activity with request code 40, and onActivityResult then
     * calls UserInformation.GetUniversity. Any exception while building or showing the dialog is
     * swallowed and the method returns.
     */
    fun ShowDialogForUniv(title: String, s: String) {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(s)
            builder.setPositiveButton("OK") { dialog, which ->
                val intent = Intent(this, UniversityInformation_Activity::class.java)
                startActivityForResult(intent, 40)
            }

            val dialog = builder.create()
            dialog.show()
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Code 20 is a page detail screen and 40 the university information screen. Code 100 from
     * sharing, and any other code, changes nothing. Any result code is accepted. Code 20 expects
     * stream to be set by a page click, or the !! throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 20) {
            stream!!.flush()
            stream!!.close()
        } else if (requestCode == 40) {
            UserInformation.GetUniversity();
        }
    }

    /**
     * OK always sets result code 1 for the caller and closes this screen only when finished is
     * true. Cancelling the dialog without pressing OK does neither.
     */
    fun ShowDialog(title: String, s: String, finished: Boolean) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(s)
        builder.setPositiveButton("OK") { dialog, which ->
            setResult(1)
            if (finished)
                finish()
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Asks for storage write permission through Assent, and the lambda runs after the user
     * answers. On a grant, document is written to filePath, a failed write shows its exception in
     * a long toast, document is closed either way, and filenames goes to SharePDFs. Other outcomes
     * only log.
     */
    fun performRequest() = askForPermissions(
            Permission.WRITE_EXTERNAL_STORAGE
    ) { result ->
        // Inspect the result

        if (result.isAllGranted(Permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                document.writeTo(FileOutputStream(filePath))

                Log.d("Show Content", "    Saved")
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show()
            }
            // Runs whether or not the write succeeded, so the document is always released once
            // permission is granted.
            document.close()
            SharePDFs(filenames)
        } else if (result.isAllDenied(
                        Permission.READ_CONTACTS,
                        Permission.WRITE_EXTERNAL_STORAGE,
                        Permission.READ_SMS
                )
        ) {
            // All permissions were denied
            Log.d("hi", "gg")
        } else {
            Log.d("hi", "gg")
        }
    }

    /**
     * Puts each news page into intent as PNG bytes under keys Page0, Page1 and so on, in list
     * order, and returns how many were added. Three pages give keys Page0 to Page2 and a result of
     * 3. An empty list adds nothing and returns 0. news must be non-null.
     */
    fun ProcessNews(intent: Intent): Int {
        var index = 0;
        for (bitmap in news!!.pages) {
            var bs = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, bs)
            var b = bs.toByteArray()
            intent.putExtra("Page" + index++, b)
        }
        return index
    }

    /**
     * Accepts any object. A News, Question or Note with at least one loaded page becomes a PDF
     * named after its uploadedDate, which must be non-null. Empty page lists and other types do
     * nothing.
     */
    fun ShareAsPdf(item: Any) {
        if (item is News) {
            var n = item
            if (n.pages.size > 0) {
                ConvertToPdf(n.pages, n.uploadedDate!!)
            }
        } else if (item is Question) {
            var n = item
            if (n.pages.size > 0) {
                ConvertToPdf(n.pages, n.uploadedDate!!)
            }
        } else if (item is Note) {
            var n = item
            if (n.pages.size > 0) {
                ConvertToPdf(n.pages, n.uploadedDate!!)
            }
        }
    }

    /**
     * Note headers show the uploader image, the student name, the upload date and the download
     * count in red, and hide the type icon. The news and question headers do the reverse with
     * these two image views.
     */
    fun SetNoteInfo() {
        contentimage.setImageBitmap(note?.userImage)
        showusername.setText("Öğrenci adı: " + note?.studentById)
        UploadedDate.setText("Yüklenme tarihi: " + note?.uploadedDate)
        Title.setTextColor(Color.RED);
        Title.setText("Indirme sayısı: " + note?.numberOfDownloads.toString())
        newsqsimageview.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the news icon, hides the uploader image slot, and puts the title in Title in the
     * colour the layout gives it.
     */
    fun SetNewsInfo() {
        newsqsimageview.setImageResource(R.drawable.news)
        contentimage.setVisibility(View.INVISIBLE);
        showusername.setText("Öğrenci adı: " + news?.studentById)
        UploadedDate.setText("Yüklenme tarihi: " + news?.uploadedDate)
        Title.setText("Başlık: " + news?.title)
    }

    /**
     * Title becomes a status line, green when withSolution is true and red otherwise. withSolution
     * must be non-null, or the !! throws.
     */
    fun SetQuestionInfo() {
        newsqsimageview.setImageResource(R.drawable.qs)
        contentimage.setVisibility(View.INVISIBLE);
        showusername.setText("Öğrenci adı: " + question?.studentById)
        UploadedDate.setText("Yüklenme tarihi: " + question?.uploadedDate)
        if (question?.withSolution!!) {
            Title.setTextColor(Color.GREEN);
            Title.setText("Çözülmüş")
        } else {
            Title.setTextColor(Color.RED);
            Title.setText("Çözülmedi")
        }
    }

    /**
     * Adds one page per bitmap to the shared document. Each page takes its bitmap's pixel size as
     * its size, is numbered from 1, is filled white and then has the bitmap drawn at its top-left
     * corner. Bitmaps of 800 by 1200 and 600 by 900 give pages 1 and 2 of those sizes. The target
     * is /sdcard/<filename>.pdf, and writing waits for the permission answer in performRequest.
     */
    fun ConvertToPdf(pages: ArrayList<Bitmap>, filename: String) {
        var paths = ArrayList<String>();
        val winMan = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = winMan.getDefaultDisplay()
        val metrics = DisplayMetrics()

        val wm = windowManager
        wm.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels
        var index = 1
        for (bitmap in pages) {
            val pageWidth = bitmap.width
            val pageHeight = bitmap.height

// Create a new page and draw the bitmap onto it
            val pageInfo = PdfDocument.PageInfo.Builder(
                    pageWidth,
                    pageHeight, index++
            ).create()

            val page = document.startPage(pageInfo)
            val canvas = page.canvas
            val paint = Paint()
            paint.color = Color.parseColor("#ffffff")
            canvas.drawPaint(paint)
            val scaledBitmap = Bitmap.createScaledBitmap(
                    bitmap, bitmap.width, bitmap.height, false
            )
            paint.color = Color.BLUE
            canvas.drawBitmap(scaledBitmap, 0f, 0f, paint)

            // Each startPage must be matched by finishPage before the next page starts, and the
            // loop keeps that pairing for every bitmap.
            document.finishPage(page)
        }
        paths.add("/sdcard/" + filename + ".pdf");
        filePath = File("/sdcard/" + filename + ".pdf")
        // Keeps the bare name, without the directory or the .pdf suffix, for the SharePDFs call in
        // the permission callback.
        filenames = filename;
        performRequest()
    }

    /**
     * Parses the string as a Uri and starts the intent that PDFMerger.SharePDF returns, under
     * request code 100. The Share menu passes the item's url here, and the PDF path passes the
     * bare filename.
     */
    fun SharePDFs(filename: String) {
        var intent: Intent = PDFMerger.SharePDF(Uri.parse(filename))
        startActivityForResult(intent, 100);
    }

    /**
     * Spins showindicator one full turn around its own centre every 1.2 seconds at constant speed,
     * with no end. The Load methods stop it with clearAnimation when their last page arrives.
     */
    fun startAnimation() {
        var anim = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        anim.setDuration(1200);
// Do not alter animation rate
        anim.setInterpolator(LinearInterpolator());
// Repeat animation indefinitely
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
// Start animating the image
        showindicator.startAnimation(anim);
    }


    /**
     * Clears any cached pages, shows the spinner once, and requests <path>/<a>.jpg for every page
     * index from Firebase Storage. The downloads run in parallel and their callbacks fire in
     * completion order, so pages and adapter rows can arrive out of index order. The spinner hides
     * when the callback for the last index runs, even if earlier pages are still pending. No
     * failure listener is attached, so a failed page simply does not appear.
     */
    fun LoadNews() {
        news?.pages?.clear();
        var animate = false;

        // With numberOfPages 0 the range 0..-1 is empty, so nothing is requested and the spinner
        // never shows. With 3 pages the files 0.jpg, 1.jpg and 2.jpg are fetched.
        for (a in 0..news?.numberOfPages!! - 1) {

            if (!animate) {
                showindicatorlayout.setVisibility(View.VISIBLE);
                showindicator.setVisibility(View.VISIBLE);
                startAnimation()
                animate = true
            }
            val task =
                    FirebaseStorage.getInstance().getReference("${news?.path!!}/$a.jpg")
            // 7 * 1024 * 1024 is 7,340,032 bytes; getBytes fails for a larger file.
            val maxPageBytes: Long = 7 * 1024 * 1024

            task.getBytes(maxPageBytes).addOnSuccessListener { bytes ->

                var bitmap= decodeSampledBitmapFromResource(bytes,100,100)
                // The 100 by 100 target gives a power-of-two reduction chosen by
                // calculateInSampleSize. The reduced bitmap goes into both the model's page list,
                // which ShareAsPdf and ProcessNews read, and a new adapter row.
                news?.pages?.add(bitmap);
                // Passes the loop index and the page count as text; PageItem turns them back into
                // one-based numbering.
                val item = PageItem(bitmap, a.toString(), news?.numberOfPages.toString())
                adapterView.add(item);
                if (a == news?.numberOfPages!! - 1) {

                    showindicator.clearAnimation()
                    showindicatorlayout.setVisibility(View.INVISIBLE);

                }

            }
        }
    }

    /**
     * Same flow as LoadNews over question.path and question.pages, with the same size cap,
     * ordering and spinner behaviour.
     */
    fun LoadQuestion() {
        question?.pages?.clear()
        var animate = false;
        for (a in 0..question?.numberOfPages!! - 1) {
            if (!animate) {
                showindicatorlayout.setVisibility(View.VISIBLE);
                showindicator.setVisibility(View.VISIBLE);
                startAnimation()
                animate = true
            }
            val task =
                    FirebaseStorage.getInstance().getReference("${question?.path!!}/$a.jpg")
            val maxPageBytes: Long = 7 * 1024 * 1024

            task.getBytes(maxPageBytes).addOnSuccessListener { bytes ->

                var bitmap= decodeSampledBitmapFromResource(bytes,100,100)
                question?.pages?.add(bitmap);
                val item = PageItem(bitmap, a.toString(), question?.numberOfPages.toString())
                adapterView.add(item);
                if (a == question?.numberOfPages!! - 1) {

                    showindicator.clearAnimation()
                    showindicatorlayout.setVisibility(View.INVISIBLE);

                }

            }

        }
    }


    /**
     * Reads RatedIds under this news folder once and compares each child key with the signed-in
     * uid. A match sets RatedBefore and disables the bar. A missing node gives an empty snapshot
     * and changes nothing. The path must match the one RateNews writes, segment for segment,
     * including Instituations.
     */
    fun CheckRatedForNews() {

        ref.child("Instituations").child(news?.institutionById!!).child("Faculties")
                .child(news?.facultyById!!)
                .child("Semesters").child(news?.semester!!).child("Courses")
                .child(news?.courseById!!).child("News").child(news?.folderName!!).child("RatedIds")
                .addListenerForSingleValueEvent(object : ValueEventListener {

                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        for (users in dataSnapshot.children) {
                            var st = users.key
                            // The uid is read inside the loop, so with no signed-in user the !!
                            // throws only when RatedIds has at least one child.
                            if (st == FirebaseAuth.getInstance().getCurrentUser()?.uid!!) {
                                RatedBefore = true;
                                contentratingBar.setEnabled(false)
                            }

                        }

                    }

                    // A cancelled read only logs, so the rating flags and the bar stay as they
                    // were.
                    override fun onCancelled(error: DatabaseError) {
                        // Failed to read value
                        Log.w("Login Activity", "loadPost:onCancelled", error.toException())
                    }
                })
    }

    /**
     * Notes sit deeper, under Notes/<lectureOrder>/NoteList/<noteOrder>/<id>/RatedIds, the same
     * path RateNote writes. The id goes through toString, so a null id gives the segment "null"
     * instead of throwing.
     */
    fun CheckRatedForNote() {
        ref.child("Instituations").child(note?.institutionById!!).child("Faculties")
                .child(note?.facultyById!!)
                .child("Semesters").child(note?.semester!!).child("Courses")
                .child(note?.courseById!!).child("Notes").child(note?.lectureOrder!!)
                .child("NoteList").child(note?.noteOrder!!.toString()).child(note?.id.toString())
                .child("RatedIds")
                .addListenerForSingleValueEvent(object : ValueEventListener {

                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        for (users in dataSnapshot.children) {
                            var st = users.key
                            if (st == FirebaseAuth.getInstance().getCurrentUser()?.uid!!) {
                                RatedBefore = true;
                                contentratingBar.setEnabled(false)
                            }

                        }

                    }

                    override fun onCancelled(error: DatabaseError) {
                        // Failed to read value
                        Log.w("Login Activity", "loadPost:onCancelled", error.toException())
                    }
                })
    }

    /**
     * Same check as CheckRatedForNews under Questions/<folderName>/RatedIds, the path RateQuestion
     * writes.
     */
    fun CheckRatedForQuestions() {
        ref.child("Instituations").child(question?.institutionById!!).child("Faculties")
                .child(question?.facultyById!!)
                .child("Semesters").child(question?.semester!!).child("Courses")
                .child(question?.courseById!!).child("Questions").child(question?.folderName!!)
                .child("RatedIds")
                .addListenerForSingleValueEvent(object : ValueEventListener {

                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        for (users in dataSnapshot.children) {
                            var st = users.key
                            if (st == FirebaseAuth.getInstance().getCurrentUser()?.uid!!) {
                                RatedBefore = true;
                                contentratingBar.setEnabled(false)
                            }

                        }

                    }

                    override fun onCancelled(error: DatabaseError) {
                        // Failed to read value
                        Log.w("Login Activity", "loadPost:onCancelled", error.toException())
                    }
                })
    }

    /**
     * Same flow as LoadNews over note.path and note.pages.
     */
    fun LoadNote() {
        note?.pages?.clear()
        var animate = false;
        for (a in 0..note?.numberOfPages!! - 1) {
            if (!animate) {
                showindicatorlayout.setVisibility(View.VISIBLE);
                showindicator.setVisibility(View.VISIBLE);
                startAnimation()
                animate = true
            }
            val task =
                    FirebaseStorage.getInstance().getReference("${note?.path!!}/$a.jpg")
            val maxPageBytes: Long = 7 * 1024 * 1024

            task.getBytes(maxPageBytes).addOnSuccessListener { bytes ->

                var bitmap= decodeSampledBitmapFromResource(bytes,100,100)
                note?.pages?.add(bitmap);
                val item = PageItem(bitmap, a.toString(), note?.numberOfPages.toString())
                adapterView.add(item);
                if (a == note?.numberOfPages!! - 1) {

                    showindicator.clearAnimation()
                    showindicatorlayout.setVisibility(View.INVISIBLE);

                }

            }
        }
    }

    /**
     * Returns a power of two for inSampleSize from the bounds already stored in options. The loop
     * divides a fifth of each dimension by the current factor and doubles the factor while both
     * results stay above the request. For an image 4000 wide and 3000 tall with a 100 by 100
     * request, the fifths are 800 and 600. They pass at 1, 2 and 4, and at 8 the height gives 75,
     * so 8 is returned. An image within the request in both dimensions gets 1, and so does one
     * whose fifths are already small.
     */
    fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
    ): Int {
        // Raw height and width of image
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {

            val fifthHeight: Int = height / 5
            val fifthWidth: Int = width / 5

            // Doubles inSampleSize while both reduced dimensions stay larger than the requested ones.
            while (fifthHeight / inSampleSize > reqHeight && fifthWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Only FromUserPage decides the resource: shownotenotquestion normally and
     * showfromuserpagemenu from the user page. The withSolution tests pick the same file in both
     * branches. For news and notes question is null, so the comparison below is false and
     * Show_Add, if present, is disabled.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (question != null) {
            if (!FromUserPage) {
                if (question?.withSolution == false) {
                    menuInflater.inflate(R.menu.shownotenotquestion, menu)
                } else {
                    menuInflater.inflate(R.menu.shownotenotquestion, menu)
                }
            } else {
                if (question?.withSolution == false) {
                    menuInflater.inflate(R.menu.showfromuserpagemenu, menu)
                } else {
                    menuInflater.inflate(R.menu.showfromuserpagemenu, menu)
                }
            }
        } else {
            if (!FromUserPage) {
                menuInflater.inflate(R.menu.shownotenotquestion, menu)
            } else {
                menuInflater.inflate(R.menu.showfromuserpagemenu, menu)
            }
        }
        globalmenu = menu;
        // Add a solution is enabled only for a question that has none yet.
        globalmenu?.findItem(R.id.Show_Add)?.setEnabled(question?.withSolution == false)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Clearing the task leaves UserMainPage as the only screen, so Back cannot return here.
     */
    fun HomeClicked() {
        var intent = Intent(this, UserMainPage::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent)
    }

    /**
     * Handles Show_Add, Download, Share and the home button. Every path still returns the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.getItemId()) {
            R.id.Show_Add -> {
                // Only a student of the question's institution may add a solution, and
                // currentUser.university must be non-null. Every field is copied with !! for
                // AddQuestion_Activity with Type set to Solution, so any null field throws. The
                // receiver must read the institution under the key InstituationById, exactly as
                // written.
                if (question?.institutionById == currentUser?.university!!) {
                    var intent = Intent(this, AddQuestion_Activity::class.java)

                    intent.putExtra("CourseById", question?.courseById!!);
                    intent.putExtra("FacultyById", question?.facultyById!!)
                    intent.putExtra("InstituationById", question?.institutionById!!)
                    intent.putExtra("Semester", question?.semester!!)
                    intent.putExtra("QuestionOrder", question?.questionOrder!!)
                    intent.putExtra("NumberOfSolutionPages", question?.numberOfSolutionPages!!)
                    intent.putExtra("NumberOfDownloads", question?.numberOfDownloads!!)
                    intent.putExtra("Verified", question?.verified!!)
                    intent.putExtra("IsRejected", question?.isRejected!!)
                    intent.putExtra("IsApproved", question?.isApproved!!)
                    intent.putExtra("FolderName", question?.folderName!!)
                    intent.putExtra("Evaluation", question?.evaluation!!);
                    intent.putExtra("WithSolution", question?.withSolution!!)
                    intent.putExtra("Id", question?.id!!)
                    intent.putExtra("StudentById", question?.studentById!!)
                    intent.putExtra("NumberOfPages", question?.numberOfPages!!)
                    intent.putExtra("Path", question?.path!!)
                    intent.putExtra("UploadedDate", question?.uploadedDate!!)
                    intent.putExtra("Url", question?.url!!)
                    intent.putExtra("Type", "Solution")
                    startActivity(intent)
                } else {
                    ShowDialog(
                            "Uyarı!!",
                            "You can not add a solution becouase you are not a student in this university",
                            false
                    )
                }
            }
            R.id.Download -> {
                DownloadToUserPage()
            }
            // Sharing needs a rating. A new one is stored first through the matching Rate method,
            // a stored one is enough on its own, and otherwise a warning dialog leaves the screen
            // open. The item's url, not a generated PDF, goes to SharePDFs.
            R.id.Share -> {
                if (type == "Question") {
                    if (Rated) {
                        RateQuestion()
                        SharePDFs(question?.url!!)

                    } else if (RatedBefore) {
                        SharePDFs(question?.url!!)
                    } else {
                        ShowDialog(
                                "Uyarı!!",
                                "İndirmeden önce Soruyu değerlendirmelisiniz",
                                false
                        );
                    }
                } else if (type == "News") {

                    if (Rated) {
                        RateNews()
                        SharePDFs(news?.url!!)

                    } else if (RatedBefore) {
                        SharePDFs(news?.url!!)
                    } else {
                        ShowDialog("Uyarı!!", "Please rate below before share it", false);
                    }
                } else if (type == "Note") {

                    if (Rated) {
                        RateNote()
                        SharePDFs(note?.url!!)

                    } else if (RatedBefore) {
                        SharePDFs(note?.url!!)
                    } else {
                        ShowDialog("Uyarı!!", "Please rate below before share it", false);
                    }
                }
            }
            // Builds a new drawer with the same eight entries as PrepareNavigation and opens it at
            // once.
            android.R.id.home -> {
                drawer {
                    headerViewRes = R.layout.header
                    primaryItem("Kullanıcı Sayfası") {
                        icon = R.drawable.userbtn
                        selectable = false
                        onClick { _ ->
                            UserInformation.GetUser();
                            HomeClicked()
                            false
                        }
                    }
                    primaryItem("Ders Yükle") {
                        icon = R.drawable.uploadbtn
                        selectable = false
                        onClick { _ ->
                            UploadItem()
                            false
                        }
                    }
                    // The download entry acts only when UserInformation.res is 1; any other value
                    // makes the click do nothing.
                    primaryItem("Ders İndir") {
                        icon = R.drawable.downloadbtn
                        selectable = false
                        onClick { _ ->
                            if (UserInformation.res == 1) {
                                DownloadItem()
                            }
                            false
                        }
                    }
                    primaryItem("Bakiye Durumu") {
                        icon = R.drawable.financeiconorg
                        selectable = false
                        onClick { _ ->
                            BalanceInfo()
                            false
                        }
                    }
                    primaryItem("Ayarlar") {
                        icon = R.drawable.settingbtn
                        selectable = false
                        onClick { _ ->
                            SettingClicked()
                            false
                        }
                    }
                    primaryItem("Yardım") {
                        icon = R.drawable.help
                        selectable = false
                        onClick { _ ->
                            Help()
                            false
                        }
                    }
                    primaryItem("Bize Ulaşın") {
                        icon = R.drawable.contacticonorg
                        selectable = false
                        onClick { _ ->
                            Contactus()
                            false
                        }
                    }

                    primaryItem("Çıkış Yap") {
                        icon = R.drawable.logout
                        selectable = false
                        onClick { _ ->
                            LogOut()
                            false
                        }
                    }
                }.openDrawer()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Forwards UserInformation.res to Universities_Activity as the num extra.
     */
    fun DownloadItem() {
        val intent = Intent(this, Universities_Activity::class.java);
        intent.putExtra("num", UserInformation.res);
        startActivity(intent);
    }

    /**
     * setSupportActionBar must run first so that supportActionBar is non-null for the !!. The
     * custom up indicator is the drawer button that reaches the android.R.id.home case.
     */
    fun PrepareToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.sidelistbtn)
        }
    }

    /**
     * Builds the drawer at startup with entries that open the user page, upload, download,
     * balance, settings, help and contact screens, plus logout. Each entry calls the matching
     * method of this class.
     */
    fun PrepareNavigation() {
        val result = drawer {
            headerViewRes = R.layout.header
            primaryItem("Kullanıcı Sayfası") {
                icon = R.drawable.userbtn
                selectable = false
                onClick { _ ->
                    UserInformation.GetUser();
                    HomeClicked()
                    false
                }
            }
            primaryItem("Ders Yükle") {
                icon = R.drawable.uploadbtn
                selectable = false
                onClick { _ ->
                    UploadItem()
                    false
                }
            }
            // Same rule as in the home-button drawer: the entry starts DownloadItem only when
            // UserInformation.res is 1.
            primaryItem("Ders İndir") {
                icon = R.drawable.downloadbtn
                selectable = false
                onClick { _ ->
                    if (UserInformation.res == 1) {
                        DownloadItem()
                    }
                    false
                }
            }
            primaryItem("Bakiye Durumu") {
                icon = R.drawable.financeiconorg
                selectable = false
                onClick { _ ->
                    BalanceInfo()
                    false
                }
            }
            primaryItem("Ayarlar") {
                icon = R.drawable.settingbtn
                selectable = false
                onClick { _ ->
                    SettingClicked()
                    false
                }
            }
            primaryItem("Yardım") {
                icon = R.drawable.help
                selectable = false
                onClick { _ ->
                    Help()
                    false
                }
            }
            primaryItem("Bize Ulaşın") {
                icon = R.drawable.contacticonorg
                selectable = false
                onClick { _ ->
                    Contactus()
                    false
                }
            }

            primaryItem("Çıkış Yap") {
                icon = R.drawable.logout
                selectable = false
                onClick { _ ->
                    LogOut()
                    false
                }
            }
        }
    }

    fun LogOut() {
        // Signs out before UserMainPage starts in a fresh task, so it sees no current user and
        // opens MainActivity.
        FirebaseAuth.getInstance().signOut()
        finish()
        HomeClicked()
    }


    fun SettingClicked() {
        var intent = Intent(this, Settings_Activity::class.java)
        startActivity(intent)
    }

    fun Help() {
        var intent = Intent(this, HotQuestions_Activity::class.java)
        startActivity(intent)
    }

    fun BalanceInfo() {
        var intent = Intent(this, Finance_Activity::class.java)
        startActivity(intent)
    }

    fun Contactus() {
        var intent = Intent(this, ContactUs_Activity::class.java)
        startActivity(intent)
    }

    /**
     * Folds the new rating into the stored evaluation and adds one download. Once downloads exist,
     * the old and new values are averaged, so evaluation 4.0, 5 downloads and a rating of 3.0 give
     * 3.5 and 6 downloads. With 0 downloads a rating of 3.0 replaces the evaluation and the count
     * becomes 1. A failure in either block shows an error dialog that closes the screen on OK.
     */
    private fun RateNews() {
        try {
            if (news?.numberOfDownloads!! > 0) {
                news?.numberOfDownloads = news?.numberOfDownloads!! + 1
                news?.evaluation = (Rating.toDouble() + news?.evaluation!!) / 2
            } else {
                news?.numberOfDownloads = news?.numberOfDownloads!! + 1
                news?.evaluation = Rating.toDouble()
            }


        } catch (e: Exception) {
            ShowDialog("Uyarı", "Hata Oluştu.", true)
            return
        }
        // Two independent writes: the new count and evaluation on the item, then a "Rated" marker
        // under RatedIds/<uid>. CheckRatedForNews reads that marker on the next visit; on this
        // visit the item counts as rated before from here on.
        // updateChildren completes asynchronously, so this catch sees only synchronous failures
        // such as a null !!.
        try {
            val map4 = HashMap<String, Any>()
            map4["NumberOfDownloads"] = news?.numberOfDownloads!!
            map4["Evaluation"] = news?.evaluation!!
            ref.child("Instituations").child(news?.institutionById!!).child("Faculties")
                    .child(news?.facultyById!!)
                    .child("Semesters").child(news?.semester!!).child("Courses")
                    .child(news?.courseById!!).child("News").child(news?.folderName!!)
                    .updateChildren(map4)


            val map3 = HashMap<String, Any>()
            map3["Rated"] = true

            ref.child("Instituations").child(news?.institutionById!!).child("Faculties")
                    .child(news?.facultyById!!)
                    .child("Semesters").child(news?.semester!!).child("Courses")
                    .child(news?.courseById!!).child("News").child(news?.folderName!!)
                    .child("RatedIds").child(FirebaseAuth.getInstance().getCurrentUser()?.uid!!)
                    .updateChildren(map3)
            Rated = false
            RatedBefore = true

        } catch (e: Exception) {
            ShowDialog("Uyarı", "Hata Oluştu.", true)
        }
    }

    /**
     * Same arithmetic as RateNews. The count and evaluation go to the note node at
     * Notes/<lectureOrder>/NoteList/<noteOrder>/<id>, and the marker goes to its RatedIds/<uid>.
     */
    private fun RateNote() {
        try {
            if (note?.numberOfDownloads!! > 0) {
                note?.numberOfDownloads = note?.numberOfDownloads!! + 1
                note?.evaluation = (Rating.toDouble() + note?.evaluation!!) / 2
            } else {
                note?.numberOfDownloads = note?.numberOfDownloads!! + 1
                note?.evaluation = Rating.toDouble()
            }
        } catch (e: Exception) {
            ShowDialog("Uyarı", "Hata Oluştu", true)
            return
        }
        try {
            val map4 = HashMap<String, Any>()
            map4["NumberOfDownloads"] = note?.numberOfDownloads!!
            map4["Evaluation"] = note?.evaluation!!
            ref.child("Instituations").child(note?.institutionById!!).child("Faculties")
                    .child(note?.facultyById!!)
                    .child("Semesters").child(note?.semester!!).child("Courses")
                    .child(note?.courseById!!).child("Notes").child(note?.lectureOrder!!)
                    .child("NoteList").child(note?.noteOrder!!.toString()).child(note?.id.toString())
                    .updateChildren(map4)


            val map3 = HashMap<String, Any>()
            map3["Rated"] = true

            ref.child("Instituations").child(note?.institutionById!!).child("Faculties")
                    .child(note?.facultyById!!)
                    .child("Semesters").child(note?.semester!!).child("Courses")
                    .child(note?.courseById!!).child("Notes").child(note?.lectureOrder!!)
                    .child("NoteList").child(note?.noteOrder!!.toString()).child(note?.id.toString())
                    .child("RatedIds").child(FirebaseAuth.getInstance().getCurrentUser()?.uid!!)
                    .updateChildren(map3)
            // Clearing Rated stops a second share or download in this visit from counting the same
            // rating again; RatedBefore keeps both actions allowed.
            Rated = false
            RatedBefore = true
        } catch (e: Exception) {
            ShowDialog("Uyarı", "Hata Oluştu", true)
        }
    }

    /**
     * Same arithmetic and writes as RateNews, under Questions/<folderName> and its RatedIds/<uid>.
     */
    private fun RateQuestion() {
        try {
            if (question?.numberOfDownloads!! > 0) {
                question?.numberOfDownloads = question?.numberOfDownloads!! + 1
                question?.evaluation = (Rating.toDouble() + question?.evaluation!!) / 2
            } else {
                question?.numberOfDownloads = question?.numberOfDownloads!! + 1
                question?.evaluation = Rating.toDouble()
            }

        } catch (e: Exception) {
            ShowDialog("Uyarı", "Hata Oluştu", true)
            return
        }
        try {
            val map4 = HashMap<String, Any>()
            map4["NumberOfDownloads"] = question?.numberOfDownloads!!
            map4["Evaluation"] = question?.evaluation!!
            ref.child("Instituations").child(question?.institutionById!!).child("Faculties")
                    .child(question?.facultyById!!)
                    .child("Semesters").child(question?.semester!!).child("Courses")
                    .child(question?.courseById!!).child("Questions")
                    .child(question?.folderName!!)
                    .updateChildren(map4)


            val map3 = HashMap<String, Any>()
            map3["Rated"] = true

            ref.child("Instituations").child(question?.institutionById!!).child("Faculties")
                    .child(question?.facultyById!!)
                    .child("Semesters").child(question?.semester!!).child("Courses")
                    .child(question?.courseById!!).child("Questions")
                    .child(question?.folderName!!)
                    .child("RatedIds").child(FirebaseAuth.getInstance().getCurrentUser()?.uid!!)
                    .updateChildren(map3)
            // As in RateNote, clearing Rated stops a later share or download in this visit from
            // counting the same rating again.
            Rated = false
            RatedBefore = true
        } catch (e: Exception) {
            ShowDialog("Uyarı", "Hata Oluştu", true)
        }
    }

    /**
     * Saves the item's ToMap under users/<uid>/Downloads/<institutionById>/ followed by
     * News/<folderName>, Notes/<id>---<uploadedDate> or Questions/<folderName>. A pending rating
     * is stored first. setValue replaces whatever sits at that key, so downloading again
     * overwrites the entry instead of adding one. The success dialog appears without waiting for
     * the write and closes the screen on OK, while the missing-rating warning keeps it open.
     */
    fun DownloadToUserPage() {
        if (type == "News") {
            if (Rated) {
                RateNews()
                // RateNews runs before ToMap, so the in-memory news already carries the new count
                // and evaluation when it is saved.
                val myRef = ref.child(
                        "users/" + FirebaseAuth.getInstance().getCurrentUser()?.uid!! + "/Downloads/" + "${news?.institutionById!!}" + "/News/" + "${news?.folderName!!}"
                )
                myRef.setValue(news!!.ToMap());
                ShowDialog("kaydedilmiş", "Fevorate'inize kitap eklendi", true);

            } else if (RatedBefore) {
                val myRef = ref.child(
                        "users/" + FirebaseAuth.getInstance().getCurrentUser()?.uid!! + "/Downloads/" + "${news?.institutionById!!}" + "/News/" + "${news?.folderName!!}"
                )
                myRef.setValue(news!!.ToMap());
                ShowDialog("kaydedilmiş", "Fevorate'inize kitap eklendi", true);
            } else {
                ShowDialog("Uyarı!!", "İndirmeden önce kitap değerlendirmelisiniz", false);
            }
        } else if (type == "Note") {
            if (Rated) {
                RateNote()
                // Notes are keyed by id and upload date joined with three dashes, so id n1 with
                // date d gives Notes/n1---d.
                val myRef = ref.child(
                        "users/" + FirebaseAuth.getInstance().getCurrentUser()?.uid!! + "/Downloads/" + "${note?.institutionById!!}" + "/Notes/" + "${note?.id!!}" + "---" + "${note?.uploadedDate!!}"
                )
                myRef.setValue(note!!.ToMap());
                ShowDialog("kaydedilmiş", "Fevorate'inize ders notu eklendi", true);

            } else if (RatedBefore) {
                val myRef = ref.child(
                        "users/" + FirebaseAuth.getInstance().getCurrentUser()?.uid!! + "/Downloads/" + "${note?.institutionById!!}" + "/Notes/" + "${note?.id!!}" + "---" + "${note?.uploadedDate!!}"
                )
                myRef.setValue(note!!.ToMap());
                ShowDialog("kaydedilmiş", "Fevorate'inize ders notu eklendi", true);
            } else {
                ShowDialog("Uyarı!!", "İndirmeden önce ders notu değerlendirmelisiniz.", false);
            }
        } else if (type == "Question") {
            if (Rated) {
                RateQuestion()
                val myRef = ref.child(
                        "users/" + FirebaseAuth.getInstance().getCurrentUser()?.uid!! + "/Downloads/" + "${question?.institutionById!!}" + "/Questions/" + "${question?.folderName!!}"
                )
                myRef.setValue(question!!.ToMap());
                ShowDialog("kaydedilmiş", "Fevorate'inize soru eklendi", true);

            } else if (RatedBefore) {
                val myRef = ref.child(
                        "users/" + FirebaseAuth.getInstance().getCurrentUser()?.uid!! + "/Downloads/" + "${question?.institutionById!!}" + "/Questions/" + "${question?.folderName!!}"
                )
                myRef.setValue(question!!.ToMap());
                ShowDialog("kaydedilmiş", "Fevorate'inize soru eklendi", true);
            } else {
                ShowDialog(
                        "Uyarı!!",
                        "İndirmeden önce Soruyu değerlendirmelisiniz",
                        false
                );
            }
        }
    }

    /**
     * Row for one page image. index is the zero-based page number as text and total is the page
     * count as text, both supplied by the Load methods.
     */
    class PageItem(
            val item: Bitmap,
            val index: String,
            val total: String
    ) : Item<ViewHolder>() {

        override fun bind(viewHolder: ViewHolder, position: Int) {

            viewHolder.itemView.findViewById<ImageView>(R.id.page).setImageBitmap(item)
            // Shows one-based numbering, so index 0 with total 5 reads 1/5. index must parse as an
            // integer, or toInt throws.
            val num=(index.toInt() + 1).toString()
            viewHolder.itemView.findViewById<TextView>(R.id.pagenumber).setText(num + "/" + total);

        }

        /**
         * Groupie inflates page_ticket for this row; bind expects it to contain the page and
         * pagenumber views.
         */
        override fun getLayout(): Int {
            return R.layout.page_ticket
        }
    }
    /**
     * Decodes twice. The first pass, with only bounds requested, fills outWidth and outHeight
     * without allocating pixels. calculateInSampleSize then picks the factor, and the second pass
     * decodes the reduced bitmap, which run returns. Reusing one Options object carries the bounds
     * into the factor calculation.
     */
    fun decodeSampledBitmapFromResource(data: ByteArray, reqWidth: Int, reqHeight: Int): Bitmap {
        // First decode with inJustDecodeBounds=true to check dimensions
        return BitmapFactory.Options().run {
            inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, this)

            // Calculate inSampleSize
            inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            inJustDecodeBounds = false

            // Value of the run block and so of the method: the bitmap decoded with the chosen
            // factor, for example a quarter of each dimension when the factor is 4.
            BitmapFactory.decodeByteArray(data, 0, data.size, this)

        }
    }
}
