/*
 * Shows one uploaded item waiting for review (a note, question, solution or news entry) and lets
 * the signed-in reviewer approve or reject it. onCreate copies the intent extras into the shared
 * auditonnote, shows the item's file through an embedded web viewer, and for notes checks the
 * course's note counter before touches are allowed. Approve and Reject, reached from the options
 * menu, fire a series of Firebase Realtime Database and Storage writes, pay balances, notify the
 * uploader, and finish through a dialog. The same class also holds page downloading, PDF export
 * and the navigation drawer entries.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.AuditionNote
import BaseClasses.NotificationSender
import BaseClasses.PDFMerger
import BaseClasses.UserInformation

import android.app.AlertDialog
import android.content.DialogInterface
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
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import kotlinx.android.synthetic.main.page_ticket.view.*
import kotlinx.android.synthetic.main.show_audition_layout.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

/**
 * Every review step reads auditonnote, which onCreate fills once from the intent extras, so these
 * methods assume onCreate has already run.
 */
class ShowAudition_Activity : AppCompatActivity() {
    /**
     * Set to true by CheckNumberofNotes when the course already has more than three notes; Reject
     * reads it to skip the reviewer's fee and to pick the limit message.
     */
    var ExceedLimit:Boolean=false
    /**
     * Set only by Reject when a solution is being turned down, just before it calls
     * SignNoteApproved, so that call leaves WithSolution unset.
     */
    var rejected:Boolean=false
    /**
     * Closed in onActivityResult when request code 20 returns.
     */
    var stream:ByteArrayOutputStream? =null
    val BackFromRegisteration = 1

    /**
     * State shared by every method here; its fields come from the intent extras that share their
     * names.
     */
    var auditonnote=AuditionNote()
    /**
     * Rate per page, used for the uploader's pay and for the reviewer's pay on solution pages.
     */
    val PayingRate:Float?=0.5f
    /**
     * Reviewer's rate per page for items without solution pages, e.g. 10 pages give 10 * 0.75 =
     * 7.5.
     */
    val PayingRateForAudition = 0.75f

    /**
     * Root of the Realtime Database; every path used below is relative to it.
     */
    val ref = FirebaseDatabase.getInstance().reference

    /**
     * Collects the PageItem rows that LoadData adds as page images arrive.
     */
    val adapterView = GroupAdapter<ViewHolder>()

    /**
     * Sets English as the default locale before inflating the layout, then copies the extras, sets
     * up the viewer and fills the screen before building the toolbar and drawer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Forcing the locale here, before setContentView, applies it to the resources the layout
        // reads.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
        setContentView(R.layout.show_audition_layout)
        // Missing extras arrive as null strings, or as 0 for the integer extras; later code
        // dereferences several of them with !!.
        auditonnote.courseName = intent.getStringExtra("CourseName")
        auditonnote.uploaderToken=intent.getStringExtra("UploaderToken")
        auditonnote.numberOfSolutionPages = (intent.getIntExtra("NumberOfSolutionPages",0))
        auditonnote.auditionType = intent.getStringExtra("AuditionType")
        auditonnote.auditionPath = intent.getStringExtra("AuditionPath")
        auditonnote.dataBasePath = intent.getStringExtra("DataBasePath")
        auditonnote.lectureDate = intent.getStringExtra("LectureDate")
        auditonnote.numberOfNotesPath = intent.getStringExtra("NumberOfNotesPath")
        auditonnote.numberOfPages = intent.getIntExtra("NumberOfPages",0)
        auditonnote.pagesPath = intent.getStringExtra("PagesPath")
        auditonnote.solutionPages = intent.getIntExtra("SolutionPages",0)
        auditonnote.uploadedDate = intent.getStringExtra("UploadedDate")

        auditonnote.userId = intent.getStringExtra("UserId")
        auditonnote.url= intent.getStringExtra("Url")

        // These settings let the embedded document viewer fit the page to the screen, zoom, and
        // run its script.
        auditinwebview.settings.loadWithOverviewMode = true
        auditinwebview.settings.useWideViewPort = true
        auditinwebview.settings.builtInZoomControls = true
        auditinwebview.settings.pluginState = WebSettings.PluginState.ON
        auditinwebview.settings.allowFileAccess = true
        auditinwebview.settings.domStorageEnabled=true;
        auditinwebview.settings.javaScriptCanOpenWindowsAutomatically=true



        // For notes the whole window ignores touches and a spinner turns until CheckNumberofNotes
        // finds the NumberOfNotes child and clears both. If that child never arrives, the screen
        // stays untouchable.
        if (auditonnote.auditionType=="Note")
        {
            // Because this flag blocks input, the reviewer cannot press approve before the limit
            // check has run.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            showauditionindicatorlayout.visibility = View.VISIBLE
            showauditionindicator.visibility=View.VISIBLE
            startAnimation()
            CheckNumberofNotes()
        }


        // The url extra must be present, since openWebPage is called with url!!.
        LoadAuditionInfo()
        openWebPage(auditonnote.url!!)
        PrepareToolbar()
        PrepareNavigation()



    }
    /**
     * Spins the indicator around its own centre, one turn every 1200 ms, until CheckNumberofNotes
     * calls clearAnimation.
     */
    fun startAnimation() {
        val rotate = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.duration = 1200
        rotate.interpolator = LinearInterpolator()
        rotate.repeatMode = Animation.RESTART
        rotate.repeatCount = Animation.INFINITE
        showauditionindicator.startAnimation(rotate)
    }
    /**
     * Displays a remote file by passing its address to the Google Docs viewer instead of loading
     * it directly.
     */
    fun openWebPage(url: String) {
        try {
            auditinwebview.setVerticalScrollBarEnabled(true);
            auditinwebview.setHorizontalScrollBarEnabled(true);
            auditinwebview.settings.javaScriptEnabled = true // enable javascript
            // The address is URL-encoded because it becomes the value of the url query parameter.
            // For example, "a b&c" becomes "a+b%26c", so its own & is not read as a new parameter.
            val encodedUrl = URLEncoder.encode(url, "UTF-8")
            auditinwebview.loadUrl("https://docs.google.com/gview?embedded=true&url=$encodedUrl")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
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
     * Handles results from activities this screen started, telling them apart by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 20 ends the use of the stream field, which must be non-null by then.
        if (requestCode == 20) {
            stream!!.flush()
            stream!!.close()
        }
        else if (requestCode == 40)
        {
            // Request code 40 is the one ShowDialogForUniv starts with, so the university is
            // reloaded after the user returns from choosing it.
            UserInformation.GetUniversity()
        }


    }
    /**
     * Opens the university screen with the stored university's id, name, city and faculty count
     * when the current user's updated flag is true. Otherwise it asks the user to pick a
     * university first.
     */
    internal fun UploadItem()
    {
        // currentUser?.updated!! throws if currentUser or its flag is null.
        // UserInformation.userUniversity must be non-null on the true branch.
        if (currentUser?.updated!!) {
            val intent = Intent(this, University_Activity::class.java)
            intent.putExtra("Id", UserInformation.userUniversity!!.id)
            intent.putExtra("Name", UserInformation.userUniversity!!.name)
            intent.putExtra("City", UserInformation.userUniversity!!.city)
            intent.putExtra("NumberOfFacultiesRegisteredInApp", UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp)
            startActivity(intent)
        } else {
            ShowDialogForUniv("Uyarı!!","bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")

        }
    }
    /**
     * On OK, the dialog opens UniversityInformation_Activity for result, and onActivityResult
     * picks up the return. Exceptions from building or showing the dialog are swallowed.
     */
    fun ShowDialogForUniv(title:String,Messaeg:String) {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(Messaeg)
            builder.setPositiveButton("OK",
                    DialogInterface.OnClickListener { di, i ->
                        val intent = Intent(this, UniversityInformation_Activity::class.java)
                        // Request code 40 links this launch to the GetUniversity call in
                        // onActivityResult.
                        startActivityForResult(intent, 40)
                    })
            val dialog = builder.create()
            dialog.show()
        } catch (e: Exception) {
        }
    }
    /**
     * Fills the header with the course name, upload date and page count, and picks an icon by
     * audition type. Any other type leaves the image as the layout set it.
     */
    fun LoadAuditionInfo() {
        showauditioncoursename.setText("Ders adı: " + auditonnote.courseName)
        showauditionUploadedDate.setText(auditonnote.uploadedDate)
        showauditionnumberofpages.setText(auditonnote.numberOfPages.toString())
        if (auditonnote.auditionType == "Question" || auditonnote.auditionType == "Solution") {
            showauditionimage.setImageBitmap(BitmapFactory.decodeResource(this@ShowAudition_Activity.getResources(), R.drawable.qs))

        } else if (auditonnote.auditionType == "News") {
            showauditionimage.setImageBitmap(BitmapFactory.decodeResource(this@ShowAudition_Activity.getResources(), R.drawable.news))

        } else if (auditonnote.auditionType == "Note") {
            showauditionimage.setImageBitmap(BitmapFactory.decodeResource(this@ShowAudition_Activity.getResources(), R.drawable.note))

        }

    }

    /**
     * Shared ending for Approve and Reject: when OK is pressed the result is set to 1, and the
     * screen closes when finished is true.
     */
    fun ShowDialog(title:String,Messaeg:String,finished:Boolean)
    {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(Messaeg)
        // The result is set here again because the dialog can outlive the menu handler that set it
        // first.
        builder.setPositiveButton("OK") { dialog, which ->
            this.setResult(1)
            if (finished)
            this@ShowAudition_Activity.finish()

        }
        val dialog = builder.create()
        dialog.show()
    }
    /**
     * Downloads each page image of the item from Storage, shrinks it, and adds it to both
     * auditonnote.pages and adapterView.
     */
    fun LoadData() {
        // The range is inclusive, so file numbers 0 through numberOfPages are requested. For
        // example, numberOfPages 3 asks for 0.jpg to 3.jpg.
        for (i in 0..auditonnote.numberOfPages!!) {


            val picRef = FirebaseStorage.getInstance().getReference(auditonnote.pagesPath!! + "/" + i + ".jpg")
            // getBytes fails, and the success listener is skipped, for any file larger than this 5
            // MB cap.
            val FIVE_MEGABYTES = (5 * 1024 * 1024).toLong()
            // Downloads finish in any order, so rows are appended in completion order, not by page
            // number. The label comes from i, so it stays correct either way.
            picRef.getBytes(FIVE_MEGABYTES).addOnSuccessListener { it ->

                val bitmap = decodeSampledBitmapFromResource(it, 100, 100)

                auditonnote.pages?.add(bitmap)
                adapterView.add(PageItem(bitmap, i.toString(), auditonnote.numberOfPages.toString()))
            }


        }
    }

    /**
     * Marks the item approved, pays reviewer and uploader, updates the course counters and removes
     * the item from the review queue. The uploader is then notified and the screen closes through
     * the dialog.
     */
    fun Approve() {
        // These calls only start asynchronous database and storage work, so none of their results
        // are awaited before the dialog appears.
        SignNoteApproved()
        FeeToAuditionBalance()
        FeeToUploaderBalance()
        IncreaseNumberofNotes()
        DeleteNotefromAuditonpage()


        // The type chooses the notification text. For questions and solutions it also depends on
        // whether there are solution pages.
        if (auditonnote.auditionType!! =="News")
        {
            SendNotification(auditonnote.uploaderToken!!,"onaylandı","Tebrikler  kitabınız yüklediğin onaylandığı.")
            ShowDialog("onaylandı","sizin tarafınızdan onaylandı",true)
        }
        else if (auditonnote.auditionType!! =="Note")
        {
            SendNotification(auditonnote.uploaderToken!!,"onaylandı","Tebrikler ders notunuz yüklediğin onaylandığı .. Ödülün hesabına yatırıldı.")

            ShowDialog("onaylandı","sizin tarafınızdan onaylandı",true)
        }

        else if (auditonnote.auditionType!! =="Question" || auditonnote.auditionType!! =="Solution")
        {
            // numberOfSolutionPages defaults to 0 from the intent, so it is 0 whenever the extra
            // is missing.
            if (auditonnote.numberOfSolutionPages!=null && auditonnote.numberOfSolutionPages==0){
                SendNotification(auditonnote.uploaderToken!!,"onaylandı","Tebrikler sorunuz yüklediğin onaylandığı.")
                ShowDialog("onaylandı","sizin tarafınızdan onaylandı",true)
            }
            else
            {
                SendNotification(auditonnote.uploaderToken!!,"Approved","Congratiolations Your Solution has been approved check balance")
                ShowDialog("onaylandı","sizin tarafınızdan onaylandı.",true)

            }

        }


    }
    /**
     * Passes the uploader's token, title and body to NotificationSender, which sends the message.
     */
    fun SendNotification(token:String, title:String, body:String){
        val sendClass = NotificationSender()
        sendClass.sendNotification(token,title,body)

    }
    /**
     * Rejection follows one of two paths. For an item with no solution pages, the whole item is
     * turned down. For an item with solution pages, only the solution is dropped and the question
     * itself is kept as approved.
     */
    fun Reject() {
        // No solution pages: the item is marked rejected, its file is deleted and it leaves the
        // queue. The reviewer is paid only when the note limit was not reached.
        if (auditonnote.numberOfSolutionPages!=null && auditonnote.numberOfSolutionPages==0){
            // ExceedLimit is true only when CheckNumberofNotes triggered this call. In that case
            // the rejection was automatic, so no fee is paid.
            if (!ExceedLimit) {
                SignNoteRejected()
                DeleteNotePages()
                FeeToAuditionBalance()
                DeleteNotefromAuditonpage()
            }
            else
            {
                SignNoteRejected()
                DeleteNotePages()
                DeleteNotefromAuditonpage()
            }
        }
        else
        {
            // The flag must be set before SignNoteApproved, which checks it to keep WithSolution
            // off.
            rejected=true
            // The question stays approved. DeleteNotePages then removes only the solution page
            // files, and DecreaseSolutionPages cuts the stored page count back to the question's
            // pages.
            SignNoteApproved()
            DeleteNotePages()
            DeleteNotefromAuditonpage()
            DecreaseSolutionPages()
            // Runs with the local counts, which DecreaseSolutionPages does not change. For
            // example, 4 solution pages pay the reviewer 4 * 0.5 = 2.0.
            FeeToAuditionBalance()
        }


        if (auditonnote.auditionType!! =="News")
        {
            SendNotification(auditonnote.uploaderToken!!,"Reddedildi","Maalesef yüklediğiniz kitabınız denetleyeci tarafından reddedildi..Lütfen AYARALAR'da bulunan sıkça sorulan sorular kısmında yer alan  Belgelerin kabul edilme şartları'nı kontrol ediniz")
            ShowDialog("Reddedildi","sizin tarafınızdan reddedildi",true)

        }
        else if (auditonnote.auditionType!! =="Note")
                {
        // When the limit was hit, the uploader gets a different message explaining that the note
        // cannot be uploaded.
        if (!ExceedLimit) {
           SendNotification(auditonnote.uploaderToken!!,"Reddedildi","Maalesef yüklediğiniz ders notunuz denetleyeci tarafından reddedildi..Lütfen AYARALAR'da bulunan sıkça sorulan sorular kısmında yer alan  Belgelerin kabul edilme şartları'nı kontrol ediniz")
            ShowDialog("Reddedildi","sizin tarafınızdan reddedildi",true)

        }
        else
        {
            SendNotification(auditonnote.uploaderToken!!,"Reddedildi","Maalesef yüklediğiniz ders notunuz denetleyeci tarafından reddedildi.. sınıra ulaşıldığından notunuzu yükleyemezsiniz ")
            ShowDialog("Reddedildi","sınıra ulaşıldığından notunuzu yükleyemezsiniz",true)
        }
                }

else if (auditonnote.auditionType!! =="Question" || auditonnote.auditionType!! =="Solution")
        {
            if (auditonnote.numberOfSolutionPages!=null && auditonnote.numberOfSolutionPages==0){
                SendNotification(auditonnote.uploaderToken!!,"Reddedildi","Maalesef yüklediğiniz sorunuz denetleyeci tarafından reddedildi..Lütfen AYARALAR'da bulunan sıkça sorulan sorular kısmında yer alan  Belgelerin kabul edilme şartları'nı kontrol ediniz")

                ShowDialog("Reddedildi","sizin tarafınızdan reddedildi",true)
            }
            else
            {
                SendNotification(auditonnote.uploaderToken!!,"Reddedildi","Maalesef yüklediğiniz sorunuz denetleyeci tarafından reddedildi..Lütfen AYARALAR'da bulunan sıkça sorulan sorular kısmında yer alan  Belgelerin kabul edilme şartları'nı kontrol ediniz")

                ShowDialog("Reddedildi","sizin tarafınızdan reddedildi",true)

            }

        }
    }
    /**
     * Marks the rejection in two places: the uploader's own copy under their user node, and the
     * item at dataBasePath. The second write also records deletion and the reviewer's uid.
     */
    fun SignNoteRejected() {
        val update = HashMap<String, Any>()
        update.put("IsRejected", true)



        var pathDeterminator=""
        // This default, without a date, is kept only for types other than Note, Question and News.
        pathDeterminator="users/" +auditonnote.userId!!+"/Notes/"
        if (auditonnote.auditionType=="Note")
            pathDeterminator="users/" +auditonnote.userId!!+"/Notes/"+auditonnote.uploadedDate!!
        else if (auditonnote.auditionType=="Question")
            pathDeterminator="users/" +auditonnote.userId!!+"/Questions/"+auditonnote.uploadedDate!!
        else if (auditonnote.auditionType=="News")
            pathDeterminator="users/" +auditonnote.userId!!+"/News/"+auditonnote.uploadedDate!!

        ref.child(pathDeterminator)
                .updateChildren(update)

        // The reviewer's uid comes from FirebaseAuth and must be non-null, since !! is applied.
        val update2 = HashMap<String, Any>()
        update2.put("IsRejected", true)
        update2.put("Isdeleted", true)
        update2.put("AuditorById",FirebaseAuth.getInstance().currentUser?.uid!!)
        ref.child(auditonnote.dataBasePath!!)
                .updateChildren(update2)

    }
    /**
     * Used when a solution is rejected. The stored item keeps only its question pages; for
     * example, 12 pages with 4 solution pages become 8, with no solution flag.
     */
    fun DecreaseSolutionPages() {

        val update = HashMap<String, Any>()
        // Both counts come from the intent, not from the database, so the result reflects the
        // values passed in.
        update.put("NumberOfPages", auditonnote.numberOfPages!!-auditonnote.numberOfSolutionPages!!)
        update.put("NumberOfSolutionPages", 0)
        update.put("WithSolution", false)

        ref.child(auditonnote.dataBasePath!!)
                .updateChildren(update)
    }
    /**
     * Removes files from Storage. With solution pages, it deletes just the solution's JPEGs.
     * Without them, it deletes the single file 1.pdf under pagesPath.
     */
    fun DeleteNotePages() {
        if (auditonnote.numberOfSolutionPages != 0)
        {
            // With 12 pages of which 4 are solution pages, main is 8 and files 8.jpg through
            // 11.jpg are deleted.
            val main=auditonnote.numberOfPages!!-auditonnote.numberOfSolutionPages!!
            val mainnumber=auditonnote.numberOfPages
            // A rejected solution deletes only its own pages, numbered on from the question's.
            for (i in main until mainnumber!!)
                FirebaseStorage.getInstance().getReference(auditonnote.pagesPath!!+"/"+i+".jpg").delete().addOnSuccessListener(DeleteNotePagesSuccessListener)
            // The early return keeps the PDF deletion below for items without solution pages.
            return
        }
        // Create a reference to the file to delete
        val desertRef = FirebaseStorage.getInstance().getReference(auditonnote.pagesPath!!+"/"+"1"+".pdf")

        // Delete the file
        desertRef.delete().addOnSuccessListener(DeleteNotePagesSuccessListener)






    }
    /**
     * Starts UserMainPage as the root of a new task and clears every activity that was stacked
     * above it.
     */
    internal fun HomeClicked() {

        val intent = Intent(this, UserMainPage::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)


    }

    /**
     * Exports the given item's downloaded page bitmaps to a PDF, doing nothing when no pages have
     * been loaded yet.
     */
    fun ShareAsPdf(item: AuditionNote) {

        if (item.pages.size > 0) {

            ConvertToPdf(item.pages, item.uploadedDate!!)
        }

    }

    //region pdf content

    val document = PdfDocument()

    /**
     * Set by ConvertToPdf and read by performRequest, so ConvertToPdf must run first.
     */
    var filePath: File = File("")
    var filenames: String = ""


    /**
     * Adds one PDF page per bitmap to the shared document, each sized to its bitmap and numbered
     * from 1. It then points filePath at /sdcard/<filename>.pdf and asks for storage permission
     * before writing.
     */
    fun ConvertToPdf(pages: ArrayList<Bitmap>, filename: String) {
        val arr = ArrayList<String>()
        val metrics = DisplayMetrics()
        val display2 = windowManager.defaultDisplay
        display2.getMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels

        var i = 1

        for (page in pages) {
            val pageWidth = page.width
            val pageHeight = page.height
            // The page number i starts at 1 and goes up with each bitmap. Two bitmaps of 800x1200
            // and 600x900 give pages 1 and 2 of those sizes.
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create()
            i++
            val pag = document.startPage(pageInfo)

            val c = pag.canvas
            val paint = Paint()
            // Fills the page white first so that transparent areas of the bitmap are not left
            // blank.
            paint.color = Color.parseColor("#ffffff") // Page background
            c.drawPaint(paint)

            // Scaling to the bitmap's own width and height produces a copy at the same size.
            val p = Bitmap.createScaledBitmap(page, page.width, page.height, false)
            paint.setColor(Color.BLUE)
            c.drawBitmap(p, 0f, 0f, paint)

            document.finishPage(pag)


        }
        // The file name is the item's upload date, so exporting the same item twice writes the
        // same path.
        val myFilePath = "/sdcard/" + filename + ".pdf"
        arr.add(myFilePath)
        filePath = File(myFilePath)
        filenames = filename
        // The write happens only inside the permission callback, so the file may appear later than
        // this call or not at all.
        performRequest()
    }


    /**
     * Writes the shared document to filePath once storage write permission is granted, then closes
     * the document. A closed PdfDocument cannot take new pages, so this is a one-time export per
     * screen.
     */
    fun performRequest() {

        // When the permission is denied, nothing is written and only a log line is made.
        this.askForPermissions(Permission.WRITE_EXTERNAL_STORAGE) { result ->
            if (result.isAllGranted(Permission.WRITE_EXTERNAL_STORAGE)) {
                try {

                    // Write failures are shown to the user in a long Toast with the exception
                    // text.
                    document.writeTo(FileOutputStream(filePath))
                    Log.d("Show Content", "    Saved")
                } catch (e: IOException) {
                    e.printStackTrace()


                    Toast.makeText(this@ShowAudition_Activity,
                            "Something wrong: " + e.toString(),
                            Toast.LENGTH_LONG).show()
                }

                // close runs after both success and IOException.
                document.close()
            } else if (result.isAllDenied(Permission.READ_CONTACTS, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_SMS)) {
                Log.d("hi", "gg")
            } else {
                Log.d("hi", "gg")
            }

        }

    }
    //endregion
    fun SharePDFs()
    {
        // PDFMerger.SharePDF builds the intent from the item's url, and this screen closes right
        // after starting it.
        startActivity(PDFMerger.SharePDF(Uri.parse(auditonnote.url)))
        finish()


    }
    /**
     * Opens the universities list with UserInformation.res as the num extra.
     */
    fun DownloadItem() {
        val intent = Intent(this, Universities_Activity::class.java)
        intent.putExtra("num", UserInformation.res)

        startActivity(intent)
    }


    /**
     * Approve and reject set the activity result to 1 right after starting their work. The home
     * button opens a navigation drawer. All cases still return the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            // Approve only starts the writes, so setResult runs before they finish.
            R.id.approve->{
                Approve()
                this.setResult(1)

            }


            R.id.reject->{
                Reject()
                this.setResult(1)
            }
            // The home-as-up button, given the side-list icon in PrepareToolbar, builds a drawer
            // and opens it.
            android.R.id.home-> {
                drawer {
                    DrawerBuilderLambda(this@ShowAudition_Activity).invoke(this)
                }.openDrawer()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Uses the layout's toolbar as the action bar and replaces the up arrow with a side-list icon.
     * The click on it arrives as android.R.id.home.
     */
    fun PrepareToolbar() {

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)


    }

    /**
     * Attaches the drawer whose entries PrepareNavigationBuilder lists.
     */
    fun PrepareNavigation() {
        drawer {

            PrepareNavigationBuilder().invoke(this)

        }


    }
    /**
     * Signs out, closes this screen, and starts UserMainPage in a fresh task.
     */
    internal fun LogOut() {
        FirebaseAuth.getInstance().signOut()
        // HomeClicked can still start an activity after finish, because finish only schedules the
        // close.
        finish();
        HomeClicked()
    }
    internal fun SettingClicked() {
        startActivity(Intent(this, Settings_Activity::class.java))
    }

    internal fun Help() {
        startActivity(Intent(this, HotQuestions_Activity::class.java))
    }
    internal fun BalanceInfo()

    {
        startActivity(Intent(this, Finance_Activity::class.java))
    }

    internal fun Contactus() {
        startActivity(Intent(this, ContactUs_Activity::class.java))
    }

    /**
     * Supplies the approve and reject entries that onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.auditionmenu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Writes IsApproved and the reviewer's uid to the uploader's own copy and to the item at
     * dataBasePath. It also sets WithSolution when solution pages exist and no rejection is
     * underway.
     */
    fun SignNoteApproved() {
        val update = HashMap<String, Any>()


        //the following only launches in case there is solution
        if (auditonnote.numberOfSolutionPages!=null && auditonnote.numberOfSolutionPages!=0)
        {
            // The null check repeats the outer one, so only the rejected flag decides here.
            if (auditonnote.numberOfSolutionPages!=null && !rejected) {
                val update2 = HashMap<String, Any>()
                update2.put("WithSolution", true)
                ref.child(auditonnote.dataBasePath!!)
                        .updateChildren(update2)

            }
        }



        // The same map goes to both paths, so both copies record the same reviewer.
        update.put("IsApproved", true)
        update.put("AuditorById", FirebaseAuth.getInstance().currentUser?.uid!!)
        // The uploader's own copy sits under the folder of its type; a solution's under Questions.
        val folder = if (auditonnote.auditionType=="Note") "Notes" else if (auditonnote.auditionType=="News") "News" else "Questions"
        ref.child("users/" +auditonnote.userId+"/"+folder+"/"+auditonnote.uploadedDate)
                .updateChildren(update)

        ref.child(auditonnote.dataBasePath!!)
                .updateChildren(update)


    }

    /**
     * Adds the reviewer's pay to their AuditingBalance. Nothing is paid for News items, or when
     * the reviewer is also the uploader.
     */
    fun FeeToAuditionBalance()
    {

        // The empty branch makes News items pay nothing.
        if (auditonnote.auditionType=="News") {
        } else {
            // Comparing uids means a reviewer who uploaded the item does not pay themselves.
            if (auditonnote.userId != FirebaseAuth.getInstance().currentUser?.uid!!) {

                var amount=0f
                // Solution pages are paid at 0.5 each and other items at 0.75 per page. For
                // example, 4 solution pages give 2.0, and 10 plain pages give 7.5.
                if (auditonnote.numberOfSolutionPages!=null && auditonnote.numberOfSolutionPages!=0)
                {
                    amount=auditonnote.numberOfSolutionPages!!*PayingRate!!
                }

                else {
                    amount=auditonnote.numberOfPages!!*PayingRateForAudition
                }
                var balance=0f
                // Reads the reviewer's user node once, adds the amount, and writes the sum back
                // with a separate update. The new value also goes into the cached currentUser.
                ref.child("users/" + FirebaseAuth.getInstance().currentUser?.uid!!).addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        for (snapshot: DataSnapshot in dataSnapshot.children)
                        {
                            // If the node has no AuditingBalance child, nothing is written.
                            if (snapshot.key == "AuditingBalance") {
                                balance = snapshot.getValue(Float::class.java)!!
                                balance+=amount
                                val updateRead = HashMap<String, Any>()
                                updateRead.put("AuditingBalance", balance)

                                ref.child("users/" + FirebaseAuth.getInstance().currentUser?.uid!!).updateChildren(updateRead)
                                currentUser?.auditingBalance = balance

                            }
                        }

                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                    }
                })
            }


        }
    }

    /**
     * Pays the uploader 0.5 per solution page when there are any, and otherwise 0.5 per page. For
     * example, 10 pages add 5.0 to NotesBalance. News items earn nothing.
     */
    fun FeeToUploaderBalance()
    {

        if (auditonnote.auditionType=="News") {

        } else {

            // The balance is read once and written back with a separate update, the same way
            // FeeToAuditionBalance does it.
            var notebalance=0f
                ref.child("users/" + auditonnote.userId).addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            for (snapshot: DataSnapshot in dataSnapshot.children)
                            {
                                if (snapshot.key == "NotesBalance") {
                                    notebalance = snapshot.getValue(Float::class.java)!!
                                    // Requires numberOfSolutionPages to be non-null because of !!,
                                    // though the intent supplies 0 when the extra is missing.
                                    if (auditonnote.numberOfSolutionPages!!>0){
                                        notebalance += PayingRate!! * auditonnote.numberOfSolutionPages!!
                                    }
                                    else
                                    {
                                        notebalance += PayingRate!! * auditonnote.numberOfPages!!
                                    }

                                    val updateRead = HashMap<String, Any>()
                                    updateRead.put("NotesBalance", notebalance)
                                    ref.child("users/" + auditonnote.userId).updateChildren(updateRead)
                                    currentUser?.notesBalance = notebalance

                                }
                            }

                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                            Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                        }
                    })

        }
    }
    /**
     * Called from onCreate for notes only. It reads the course counter at numberOfNotesPath,
     * rejects automatically when the limit is passed, and then restores touches and hides the
     * spinner.
     */
    fun CheckNumberofNotes()
    {
        var numberofnotes :Int=0
        ref.child(auditonnote.numberOfNotesPath!!).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (snapshot: DataSnapshot in dataSnapshot.children)
                {
                    // The type check sits inside the loop, so for other types every child is
                    // skipped.
                    if (auditonnote.auditionType=="Note")
                    {
                        if (snapshot.key == "NumberOfNotes") {

                            numberofnotes = snapshot.getValue(Int::class.java)!!
                            // More than three notes triggers rejection. For example, a stored
                            // value of 4 sets ExceedLimit and rejects, while 3 lets review go on.
                            if (numberofnotes>3)
                            {
                                ExceedLimit=true
                                Reject()

                            }
                            // Touches and the spinner are restored after an automatic Reject too.
                            // By then Reject's dialog is already showing.
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            showauditionindicatorlayout.visibility = View.INVISIBLE
                            showauditionindicator.clearAnimation()
                        }
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
            }
        })


    }
    /**
     * On approval, adds one to the course's counter for the item's type. For questions and news it
     * also saves the new count on the item as its order. Solutions and types with no matching
     * branch change nothing.
     */
    fun IncreaseNumberofNotes()
    {
        var numberofnotes :Int=0
            ref.child(auditonnote.numberOfNotesPath!!).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (snapshot: DataSnapshot in dataSnapshot.children)
                {
                    if (auditonnote.auditionType=="Note")
                    {
                        if (snapshot.key == "NumberOfNotes") {

                            numberofnotes = snapshot.getValue(Int::class.java)!!
                            // For example, a stored count of 7 becomes 8, and that 8 is written
                            // back.
                            numberofnotes += 1
                            val updateRead = HashMap<String, Any>()
                            updateRead.put("NumberOfNotes", numberofnotes)

                            ref.child(auditonnote.numberOfNotesPath!!).updateChildren(updateRead)

                        }
                    }
                    else  if (auditonnote.auditionType=="Question")
                    {
                        // For a question, the new count is also saved as the item's QuestionOrder,
                        // e.g. the 8th approved question gets order 8.
                        if (snapshot.key == "NumberOfQuestions") {

                            numberofnotes = snapshot.getValue(Int::class.java)!!
                            numberofnotes += 1
                            val updateRead = HashMap<String, Any>()
                            val updateReadCourseQSOrder = HashMap<String, Any>()
                            updateReadCourseQSOrder.put("QuestionOrder", numberofnotes)
                            updateRead.put("NumberOfQuestions", numberofnotes)

                            ref.child(auditonnote.numberOfNotesPath!!).updateChildren(updateRead)
                            ref.child(auditonnote.dataBasePath!!).updateChildren(updateReadCourseQSOrder)

                        }
                    }

                    else if (auditonnote.auditionType=="News")
                    {
                        // News items get the new count as their NewsOrder, the same way questions
                        // get QuestionOrder.
                        if (snapshot.key == "NumberOfNews")  {

                            numberofnotes = snapshot.getValue(Int::class.java)!!
                            numberofnotes += 1
                            val updateReadNumerofNews = HashMap<String, Any>()
                            updateReadNumerofNews.put("NumberOfNews", numberofnotes)
                            val updateReadLectureOrder = HashMap<String, Any>()
                            updateReadLectureOrder.put("NewsOrder", numberofnotes)

                            ref.child(auditonnote.numberOfNotesPath!!).updateChildren(updateReadNumerofNews)
                            ref.child(auditonnote.dataBasePath!!).updateChildren(updateReadLectureOrder)
                        }
                    }
                }

            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
            }
        })



    }
    /**
     * Takes the item out of the review queue. It lowers the NumberofNotesUnderAudition counter on
     * the node built from the first segments of auditionPath, then removes the auditionPath node
     * itself.
     */
    fun DeleteNotefromAuditonpage()
    {
        // The split needs at least six segments, or get(5) throws. For example, "A/B/C/D/E/F/G/H"
        // gives the node path "A/B/C/D/E/F/".
        var filterParts= auditonnote.auditionPath!!.split("/")
        var path=""
        // The auditor's node: Instituations/<i>/Faculties/<f>/Auditors/<a>, whatever lies below.
        for (i in 0..5) {

            path+=filterParts.get(i)
            path+="/"

        }
        // The counter is read once and written back decreased by one, so a value of 3 becomes 2.
        var numberofnotesunderaudition:Int=0
        // This read is asynchronous, so the queue node below is removed without waiting for the
        // counter update.
        ref.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (snapshot: DataSnapshot in dataSnapshot.children)
                {
                    if (snapshot.key == "NumberofNotesUnderAudition") {

                        numberofnotesunderaudition = snapshot.getValue(Int::class.java)!!
                        numberofnotesunderaudition-=1
                        val updateRead = HashMap<String, Any>()
                        updateRead.put("NumberofNotesUnderAudition", numberofnotesunderaudition)
                        ref.child(path).updateChildren(updateRead)

                    }
                }

            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
            }
        })

        // Removing the node deletes the whole subtree under auditionPath.
        ref.child(auditonnote.auditionPath!!).removeValue()
    }
    /**
     * Picks a power-of-two shrink factor from the image bounds. Each side is divided by 5 first,
     * so the factor targets sizes about five times larger than requested.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth:Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {

            // For example, a 2000x1500 image with a 100x100 request gives 400x300. The loop
            // doubles to 2, since 400 > 100 and 300 > 100, then to 4, since 200 and 150 are still
            // larger. It stops because 100 is not greater than 100, so the result is 4.
            val fifthHeight = height / 5
            val fifthWidth = width / 5

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (fifthHeight / inSampleSize > reqHeight && fifthWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        // Images no larger than the request on both sides keep a factor of 1.
        return inSampleSize
    }


    /**
     * Decodes the bytes twice: the first pass reads only the size, and the second pass decodes the
     * pixels at the chosen inSampleSize. The block returns the result of that second call.
     */
    fun decodeSampledBitmapFromResource(
        data: ByteArray,

            reqWidth: Int,
    reqHeight:Int): Bitmap {

        // First decode with inJustDecodeBounds=true to check dimensions
        return BitmapFactory.Options().run {
            // With inJustDecodeBounds set, decodeByteArray fills outWidth and outHeight without
            // allocating pixels, which is what calculateInSampleSize reads.
            inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, this)

            // Calculate inSampleSize
            inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            inJustDecodeBounds = false
            // A factor of 4 on a 2000x1500 image gives a bitmap of about 500x375.
            BitmapFactory.decodeByteArray(data, 0, data.size, this)
        }
    }
    //region ViewHolders




    class PageItem(
            val item: Bitmap,
            val index: String,
            val total :String

    ) : Item<ViewHolder>() {
        /**
         * The label is one-based: index "0" with total "12" shows "1/12". The index must be a
         * decimal number, since toInt is applied to it.
         */
        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.itemView.page.setImageBitmap(item)
            val curr=(index.toInt()+1).toString()
            viewHolder.itemView.pagenumber.setText(curr+"/"+total)
        }

        /**
         * Each row is inflated from page_ticket, which holds the page and pagenumber views that
         * bind fills.
         */
        override fun getLayout(): Int {
            return R.layout.page_ticket
        }
    }
    //endregion







    // Entries of the navigation drawer
    private fun PrepareNavigationBuilder(): DrawerBuilderKt.() -> Unit = {
        primaryItem("Favorim", setup = FavoritesDrawerItem)
        primaryItem("Favoriye not/soru/kitap ekleyin", setup = DownloadDrawerItem())
        primaryItem("Not, soru ve kitap yükleyin", setup = UploadDrawerItem())
        primaryItem("Ayarlar", setup = SettingsDrawerItem())
        primaryItem("Bakiye görüntüle", setup = BalanceDrawerItem())
        primaryItem("sıkça sorulan sorular", setup = HelpDrawerItem())
        primaryItem("Bize ulaşın", setup = ContactDrawerItem())
        primaryItem("Çıkış yap", setup = LogOutDrawerItem())
    }

    /**
     * An object because it needs no reference to the activity: it sets only an icon and adds no
     * click handler.
     */
    private object FavoritesDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.home
        }
    }

    /**
     * Each setup like this one sets an icon and a click that calls back into the activity through
     * the outer reference, which is why it is an inner class. The click then returns true.
     */
    private inner class DownloadDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.downloadbaricon
            onClick { _ ->
                this@ShowAudition_Activity.DownloadItem()

                true
            }
        }
    }

    private inner class UploadDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.uploadbaricon
            onClick { _ ->
                this@ShowAudition_Activity.UploadItem()

                true
            }
        }
    }

    private inner class SettingsDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.settingico
            onClick { _ ->
                this@ShowAudition_Activity.SettingClicked()
                Log.d("DRAWER", "Click.")
                true
            }
        }
    }

    private inner class BalanceDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.moneyicon
            onClick { _ ->
                this@ShowAudition_Activity.BalanceInfo()

                true
            }
        }
    }

    private inner class HelpDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.helpicon
            onClick { _ ->
                this@ShowAudition_Activity.Help()

                true
            }
        }
    }

    private inner class ContactDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.contacticon
            onClick { _ ->
                this@ShowAudition_Activity.Contactus()

                true
            }
        }
    }

    private inner class LogOutDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.logoutico
            onClick { _ ->
                this@ShowAudition_Activity.LogOut()

                true
            }
        }
    }

    /**
     * Matches the private drawer setups in shape, but calls HomeClicked and logs the click.
     */
    inner class OptionsHomeDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.home
            onClick { _ ->
                this@ShowAudition_Activity.HomeClicked()
                Log.d("DRAWER", "Click.")
                true
            }
        }
    }

    inner class OptionsDownloadDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.downloadbaricon
            onClick { _ ->
                this@ShowAudition_Activity.DownloadItem()

                true
            }
        }
    }

    inner class OptionsUploadDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.uploadbaricon
            onClick { _ ->
                this@ShowAudition_Activity.UploadItem()

                true
            }
        }
    }

    /**
     * Shared by every delete in DeleteNotePages; it only logs success, and failures have no
     * listener.
     */
    private val DeleteNotePagesSuccessListener = object : OnSuccessListener<Void> {
        override fun onSuccess(aVoid: Void?) {
            Log.w("Login Activity", "Deleted Seccessfully")
        }
    }
}
