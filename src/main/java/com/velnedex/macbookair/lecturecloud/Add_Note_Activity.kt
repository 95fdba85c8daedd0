/*
 * Lets a signed-in user build a set of pages and upload them to Firebase Storage as one PDF,
 * either as a lecture note or as a course "News" item, then records it in the Realtime Database
 * and hands it to an auditor for review. Intent extras fill the course and lecture. Each tapped
 * grid page opens an image picker, and onActivityResult decodes a small bitmap into that page and
 * into the note's or news item's page list. Save renders those bitmaps through ConvertToPdf and
 * performUploadRequest into a local file and sets path, or uses a picked PDF directly, then
 * uploads it and writes the course, user and auditor records. The save's outcome depends on
 * asynchronous reads started in onCreate: ChooseAuditor sets ChoosenAuditor, and the two note
 * checks set UploadedBefore and Rejected.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.AuditionNote
import BaseClasses.Auditor
import BaseClasses.Course
import BaseClasses.Lecture
import BaseClasses.NotificationSender
import BaseClasses.News
import BaseClasses.Note
import BaseClasses.PDFMerger
import BaseClasses.UserInformation

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.afollestad.assent.AssentResult
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import kotlinx.android.synthetic.main.add_note_layout.*
import kotlinx.android.synthetic.main.page_ticket.view.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every property initialiser, including the database references and the shared PdfDocument, runs
 * at construction, before onCreate, so they exist even where they are declared further down.
 */
class Add_Note_Activity : AppCompatActivity() {

    /**
     * Built in onCreate only when Type is "Note", otherwise news is built instead;
     * onActivityResult picks SaveNews or SaveNote by whether news is null.
     */
    var note: Note? = null
    var lecture: Lecture? = null
    var course: Course? = null
    var news: News? = null
    /**
     * Value of the "Type" extra. "Note" selects the lecture-note flow, and any other value,
     * including a missing extra, selects the news flow.
     */
    var type: String? = null
    /**
     * Kept from onCreateOptionsMenu so item 0 can be disabled while a PDF is being picked and
     * enabled again when a pick returns without RESULT_OK.
     */
    var Mainmenu: Menu? = null
    /**
     * Uri that the save uploads. For image pages performUploadRequest sets it to the written PDF,
     * and for a picked PDF the save copies uri into it.
     */
    var path: Uri? = null
    /**
     * Set by CheckIfUploadedBefore when its read returns, and false until then. SaveNote refuses a
     * second note from the same user unless Rejected is also true.
     */
    var UploadedBefore: Boolean = false
    /**
     * Auditor with the fewest items under audition, set by ChooseAuditor, possibly only once a
     * database read returns. Both upload completions write records only while it is non-null.
     */
    var ChoosenAuditor: Auditor? = null
    private lateinit var context: Context
    /**
     * Only ever set to true, by CheckIfNoteRejectedToUploadAgain, when this user's note slot
     * carries IsRejected true. It lets SaveNote accept a re-upload even when UploadedBefore is
     * true.
     */
    var Rejected: Boolean = false
    val BackFromRegisteration: Int = 1
    /**
     * Root of the institution tree. Every course, note, news and auditor path below is a child of
     * it, which is why the audition paths start with "Instituations/".
     */
    val ref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/Instituations")
    /**
     * Per-user records, keyed by the Firebase Auth uid.
     */
    val userref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/users")
    /**
     * Set when a PDF is picked with request 50 and cleared when a pick is not OK. While it is true
     * the saves upload uri as is and take the page count from numofpages.
     */
    var pdf: Boolean = false
    var pageorder: Int = 0
    /**
     * Running count of images picked across every result, single or multiple.
     */
    var totalpages: Int = 0
    /**
     * Page count of the picked PDF as read by PDFBox. It is used as numberOfPages only when pdf is
     * true.
     */
    var numofpages: Int = 0

    /**
     * Everything runs inside one try, so an exception at any step, such as a missing extra hitting
     * a !!, silently ends setup at that point, and the later steps like toolbar and drawer are
     * skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // The default locale and the resource configuration are both set to English before
            // setContentView, so the layout inflates with English resources and GetCurrentDate's
            // SimpleDateFormat formats in English.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config, resources.displayMetrics)
            setContentView(R.layout.add_note_layout)

            // Asks for external storage write access, which ConvertToPdf needs to write its PDF
            // into the external storage root.
            performRequest()

            // Two-column grid of pages. The adapter starts empty and gains pages only through the
            // Add menu item.
            add_note_Recycle.setLayoutManager(GridLayoutManager(this, 2))
            add_note_Recycle.adapter = adapterView
            type = intent.getStringExtra("Type")
            // The course is rebuilt from the extras. A missing string extra leaves its field null,
            // and a missing count defaults to 0.
            course = Course()
            course?.id = intent.getStringExtra("Id")
            course?.name = intent.getStringExtra("Name")
            course?.facultyById = intent.getStringExtra("FacultyById")
            course?.startDate = intent.getStringExtra("StartDate")
            course?.instituationById = intent.getStringExtra("InstituationById")
            course?.numberOfNews = intent.getIntExtra("NumberOfNews", 0)
            course?.numberOfQuestions = intent.getIntExtra("NumberOfQuestions", 0)
            course?.semester = intent.getStringExtra("Semester")

            // The note flow shows the note count label and also needs lecture data and the two
            // duplicate checks. The news flow shows the title field instead.
            if (type == "Note") {
                TitleText.visibility = View.INVISIBLE
                StartDatetxt.visibility = View.VISIBLE
                note = Note()
                lecture = Lecture()

                lecture?.date = intent.getStringExtra("Date")
                lecture?.lectureOrder = intent.getStringExtra("LectureOrder")
                // With no extra this is 0. It serves both as the index of the note slot under
                // NoteList and as the limit SaveNote checks (at most 3).
                lecture?.numberOfNotes = intent.getIntExtra("NumberOfNotes", 0)
                Log.d("Number of Notes", lecture?.numberOfNotes!!.toString())
                // Both checks start single reads and return at once. Their flags change only when
                // the results arrive, so a Save made earlier sees the default false values.
                CheckIfNoteRejectedToUploadAgain()
                CheckIfUploadedBefore()
            } else {
                StartDatetxt.visibility = View.INVISIBLE
                TitleText.visibility = View.VISIBLE
                news = News()
            }

            // Records the tapped page's pos in index so that getPathFromURI knows which PageItem
            // to fill once the picker returns. pos holds the adapter position from the page's last
            // bind.
            adapterView.setOnItemClickListener { item, view ->
                val item = item as PageItem
                index = item.pos
                /**
                 * intent to filter for image files
                 */
                if (Build.VERSION.SDK_INT < 19) {
                    // Below API 19 a chooser over ACTION_GET_CONTENT is used, and from 19 up
                    // ACTION_OPEN_DOCUMENT is used. Both use request code PICK_IMAGE_MULTIPLE, and
                    // onActivityResult accepts either a single data Uri or clipData.
                    var intent = Intent()
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    intent.action = Intent.ACTION_GET_CONTENT
                    //preparing the intent chooser with img filtered intent
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE)
                } else {

                    //intent to filter for image files compatible with API19+
                    var intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)

                    intent.type = "image/*"

                    startActivityForResult(intent, PICK_IMAGE_MULTIPLE)
                }
            }

            // Runs after the extras are copied into course and lecture, because the labels read
            // those fields.
            SetCourseInfo()
            // ChooseAuditor uses the loaded auditors, or reads the faculty's when none are loaded.
            ChooseAuditor()
            // The toolbar is set as the action bar before the drawer is attached to the activity.
            PrepareToolbar()
            PrepareNavigation()
        } catch (ex: Exception) {
        }
    }

    /**
     * Replaces the up arrow with a custom icon. Tapping it arrives in onOptionsItemSelected as
     * android.R.id.home, which opens the drawer.
     */
    fun PrepareToolbar() {
        try {
            val toolbar: Toolbar = findViewById(R.id.toolbar)
            setSupportActionBar(toolbar);
            supportActionBar!!.setDisplayHomeAsUpEnabled(true);
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)
        } catch (ex: Exception) {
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
     * Opens the universities screen, passing UserInformation.res as the "num" extra.
     */
    fun DownloadItem() {
        val browseInter = Intent(this, Universities_Activity::class.java)
        browseInter.putExtra("num", UserInformation.res)
        startActivity(browseInter)
    }

    /**
     * Attaches the side drawer with eight entries. onOptionsItemSelected builds the same eight
     * entries again when the home button opens it.
     */
    fun PrepareNavigation() {
        try {
            drawer {
                primaryItem("Ana Sayfa") { onClick { _ -> HomeClicked(); false } }
                primaryItem("İndir") { onClick { _ -> DownloadItem(); false } }
                primaryItem("Yükle") { onClick { _ -> UploadItem(); false } }
                primaryItem("Bakiye") { onClick { _ -> BalanceInfo(); false } }
                primaryItem("Ayarlar") { onClick { _ -> SettingClicked(); false } }
                primaryItem("Yardım") { onClick { _ -> Help(); false } }
                primaryItem("Bize Ulaşın") { onClick { _ -> Contactus(); false } }
                primaryItem("Çıkış") { onClick { _ -> LogOut(); false } }
            }

        } catch (ex: Exception) {

        }
    }

    /**
     * Signs out and finishes this screen, then starts the main page in a cleared task, so back
     * cannot return to the signed-out screens.
     */
    internal fun LogOut() {
        try {
            FirebaseAuth.getInstance().signOut()
            finish()
            HomeClicked()
        } catch (ex: Exception) {
        }
    }

    internal fun SettingClicked() {
        var intent = Intent(this, Settings_Activity::class.java)
        startActivity(intent)
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, so the main page
     * becomes its only screen.
     */
    internal fun HomeClicked() {
        var intent = Intent(this, UserMainPage::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent)

    }

    internal fun Help() {
        val intent = Intent(this, HotQuestions_Activity::class.java)
        startActivity(intent)
    }

    internal fun BalanceInfo() {
        val intent = Intent(this, Finance_Activity::class.java)
        startActivity(intent)
    }

    internal fun Contactus() {
        val intent = Intent(this, ContactUs_Activity::class.java)
        startActivity(intent)
    }

    /**
     * The OK button opens the university information screen with request code 40. onActivityResult
     * then reloads the user's university whatever result comes back.
     */
    fun ShowDialogForUniv(title: String, text: String) {
        try {
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setTitle(title)
            dialogBuilder.setMessage(text)
            dialogBuilder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
                val intent = Intent(this, UniversityInformation_Activity::class.java)
                startActivityForResult(intent, 40)
            })

            val alertDialog = dialogBuilder.create()
            alertDialog.show()
        } catch (ex: Exception) {

        }
    }


    /**
     * Requires currentUser to be non-null, since a null user throws at the !!, and there is no try
     * here. An updated profile opens its own university's screen, and otherwise the user is sent
     * to choose one.
     */
    internal fun UploadItem() {
        val user = currentUser
        if (user?.updated!!) {
            val intent = Intent(this, University_Activity::class.java)
            intent.putExtra("Id", UserInformation.userUniversity!!.id)
            intent.putExtra("Name", UserInformation.userUniversity!!.name)
            intent.putExtra("City", UserInformation.userUniversity!!.city)
            intent.putExtra("NumberOfFacultiesRegisteredInApp", UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp)
            startActivity(intent)
        } else {

            ShowDialogForUniv("Uyarı!!", "bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")

        }

    }


    /**
     * Picks the auditor with the lowest numberofNotesUnderAudition. indexOf returns the first
     * match, so ties go to the earliest one: counts [3, 1, 1] give lowest 1 at index 1. A cached
     * list is used at once, and otherwise the choice is made inside the database callback.
     */
    fun ChooseAuditor() {
        try {
            val min = ArrayList<Int>()
            val SelectedAuditor = ArrayList<Auditor>()

            if (UserInformation.auditors.size > 0) {
                for (auditor in UserInformation.auditors) {
                    min.add(auditor!!.numberofNotesUnderAudition!!)
                }
                val lowest: Int? = min.min()
                val index = min.indexOf(lowest)
                ChoosenAuditor = UserInformation.auditors.get(index)
            } else {

                SelectedAuditor.clear()
                min.clear()
                val postListener = object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {

                        for (currentuser in dataSnapshot.children) {
                            val auditor = currentuser.getValue(Auditor::class.java)
                            SelectedAuditor.add(auditor!!)

                            // The children are counted again on every pass, and the sizes match
                            // only after the last child is added, so the choice runs once. With 3
                            // auditors it runs on the third pass.
                            if (dataSnapshot.children.count() == SelectedAuditor.size) {
                                for (auditor in SelectedAuditor) {
                                    min.add(auditor!!.numberofNotesUnderAudition!!)
                                }
                                val lowest: Int? = min.min()
                                val index = min.indexOf(lowest)
                                ChoosenAuditor = SelectedAuditor.get(index)

                            }
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        // Getting Post failed, log a message
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                    }
                }
                // Needs the course's institution and faculty ids. If either is null the !! throws
                // into the catch, ChoosenAuditor stays null, and a later save reports that no
                // auditor was found.
                ref.child(course?.instituationById!! + "/Faculties/" + course?.facultyById!! + "/Auditors").addListenerForSingleValueEvent(postListener)

            }
        } catch (ex: Exception) {


        }


    }

    /**
     * The second label shows the lecture date for notes. For news the same label shows the
     * course's news count instead.
     */
    fun SetCourseInfo() {
        try {
            corsnametxt.text = "Ders Adı: " + course?.name!!
            if (type == "Note") {
                lecdatetxt.text = "Ders tarihi: " + lecture?.date
                StartDatetxt.text = "Not sayısı: " + lecture?.numberOfNotes.toString()
            } else {
                lecdatetxt.text = "kitap sayısı: " + course?.numberOfNews!!.toString()

            }
        } catch (ex: Exception) {

        }

    }

    /**
     * The pattern has second resolution, so two calls within the same second return the same
     * string. The news folder name and the user-record key both come from it.
     */
    private fun GetCurrentDate(): String {
        @SuppressLint("SimpleDateFormat") var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var currentDateandTime = sdf.format(Date())
        return currentDateandTime
    }


    /**
     * Draws each bitmap onto its own page sized to its pixel dimensions, then points filePath at
     * "<external root>/<filename>.pdf" and calls performUploadRequest, which writes and closes
     * document and sets path. Because the saves pass "1", each save writes the same file name.
     */
    fun ConvertToPdf(pagesinbitmap: ArrayList<Bitmap>, filename: String) {
        var pdfFiles = arrayListOf<String>()
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.getDefaultDisplay()
        val displaymetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(displaymetrics)
        val height = displaymetrics.heightPixels
        val width = displaymetrics.widthPixels


        // PdfDocument page numbers start at 1 and rise by one per bitmap, so three bitmaps become
        // pages 1, 2 and 3.
        var pages = 1
        pagesinbitmap.forEach {
            val bmp = it
            val pageInfo = PdfDocument.PageInfo.Builder(bmp.getWidth(), bmp.getHeight(), pages).create()
            pages++
            val page = document.startPage(pageInfo)
            val canvas = page.getCanvas()
            val paint = Paint()
            // The page is filled white first, so areas the bitmap leaves uncovered, or any
            // transparent pixels, come out white.
            paint.setColor(Color.parseColor("#ffffff"))
            canvas.drawPaint(paint)
            val bitmap = Bitmap.createScaledBitmap(bmp, bmp.width, bmp.height, false)

            paint.color = Color.BLUE
            // The bitmap is drawn at the top-left corner at its own size, which exactly fills the
            // page built from the same width and height.
            canvas.drawBitmap(bitmap, 0F, 0F, paint)

            document.finishPage(page)
        }

        val filePath: String = Environment.getExternalStorageDirectory().absolutePath + "/" + filename + ".pdf"
        pdfFiles.add(filePath)

        this.filePath = File(filePath)
        this.filenames = filename

        performUploadRequest()


    }

    /**
     * Spins the indicator around its own centre, once every 1.2 seconds, with no end. Only
     * clearAnimation, called after a save or in ReleaseWithWarning, stops it.
     */
    fun startAnimation() {

        var rSelected = RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rSelected.setDuration(1200)
        rSelected.interpolator = LinearInterpolator()
        rSelected.repeatMode = Animation.RESTART
        rSelected.repeatCount = Animation.INFINITE

        addnoteindicator.startAnimation(rSelected)


    }

    /**
     * The title must be non-empty. After that, the condition groups as (pages and title) or pdf,
     * so either decoded pages or a picked PDF lets the upload start.
     */
    fun SaveNews() {
        try {
            if (TitleText.text.length != 0) {
                if (news?.pages?.size!! > 0 && TitleText.text.length != 0 || pdf) {
                    // Blocks every touch on the window while the upload runs. The success branch
                    // and ReleaseWithWarning both clear the flag again.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    addnoteindicatorlayout.visibility = View.VISIBLE
                    addnoteindicator.visibility = View.VISIBLE
                    startAnimation()

                    Toast.makeText(this, "Kitap yükleniyor, lütfen bekleyiniz ...", Toast.LENGTH_LONG).show()
                    // Only the Storage path uses semester plus one, so semester "2" stores under
                    // folder 3, while the database paths use the raw "2". A non-numeric semester
                    // throws here and ends in the catch's warning.
                    var semester = course!!.semester!!.toInt() + 1


                    val storage: StorageReference = FirebaseStorage.getInstance().getReference("/University")
                    var folderPath: String
                    // Joins the uid and the current time, so each news upload by a user gets its
                    // own folder unless two saves fall in the same second.
                    val folderName: String = FirebaseAuth.getInstance().currentUser!!.uid + "---" + GetCurrentDate()
                    if (!pdf) {
                        // Collects the bitmaps in grid order and skips pages that never got an
                        // image. ConvertToPdf then writes them to a file and sets path to it.
                        for (index in 0..adapterView.itemCount - 1) {
                            val items = adapterView.getItem(index) as PageItem
                            if (items.item != null) {
                                ImagesList.add(items.item!!)
                            }
                        }

                        ConvertToPdf(ImagesList, "1")

                    } else {
                        // uri is set by the PDF pick in onActivityResult before pdf becomes true,
                        // so it is initialised whenever this branch runs.
                        path = uri
                    }

                    // Matches the Storage location under the "/University" root without the file
                    // name, and is stored on the news item as its path.
                    folderPath = "University/" + course!!.instituationById + '/' + course!!.facultyById + '/' + semester + '/' + course!!.name + "/News/" + folderName

                    val Coursepath = storage.child(course!!.instituationById + '/' + course!!.facultyById + '/'
                            + semester + '/' + course!!.name + "/News/" + folderName + "/1.pdf")


                    // A failed upload fails the chain, so the download URL is asked for only after a
                    // successful upload. Only a successful URL task reaches the database writes below.
                    Coursepath.putFile(path!!).continueWithTask(Continuation<UploadTask.TaskSnapshot, Task<Uri>> { task ->
                        if (!task.isSuccessful) {
                            Log.d("Add Note Activity", "Erorr while uploading pdf ")
                            throw task.exception!!
                        }
                        // Builds the same location as Coursepath again and asks for its download
                        // URL, which becomes news.url.
                        storage.child(course!!.instituationById + '/' + course!!.facultyById + '/'
                                + semester + '/' + course!!.name + "/News/" + folderName + "/1.pdf").downloadUrl
                    }).addOnCompleteListener(OnCompleteListener<Uri> { task ->
                        // Without a chosen auditor nothing could be filed for audition, so nothing
                        // is written.
                        if (task.isSuccessful && ChoosenAuditor != null) {
                            val downloadUri = task.result
                            Log.d("Add Note Activity", "onComplete: Url: " + downloadUri)
                            news?.path = folderPath
                            if (!pdf)
                                // For image uploads the count is the number of picked image URIs,
                                // and for a PDF it is the PDFBox count.
                                news?.numberOfPages = ImagesUri.size
                            else
                                news?.numberOfPages = numofpages
                            news?.isApproved = false
                            news?.isRejected = false
                            news?.uploadedDate = GetCurrentDate()
                            news?.title = TitleText.text.toString()
                            news?.institutionById = course?.instituationById!!
                            news?.facultyById = course?.facultyById!!
                            news?.courseById = course?.name!!
                            news?.semester = course?.semester
                            news?.studentById = currentUser?.name!!
                            news?.id = FirebaseAuth.getInstance().currentUser!!.uid
                            news?.evaluation = 0.0
                            news?.numberOfDownloads = 0
                            news?.folderName = folderName
                            // newsOrder is taken from the course's news count as passed in the
                            // intent extras.
                            news?.newsOrder = course?.numberOfNews!!
                            news?.url = downloadUri.toString()


                            // The order matters: the audition entry reads news.path, uploadedDate,
                            // numberOfPages and url set above. Each write has its own try, so a
                            // failure in one does not stop the others.
                            AddNewsToDataBase()
                            SaveNewsToUserRecord()
                            ApplyAuditionForNews()
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            addnoteindicator.clearAnimation()
                            addnoteindicatorlayout.visibility = View.INVISIBLE
                            // Passing true makes the dialog's OK finish the activity after setting
                            // its result.
                            ShowDialog("kaydedilmiş", "Kitabınız başarıyla yüklendi ve şimdi denetleme altındadır", true)
                        } else {
                            // A successful task here means only the auditor was missing; any other
                            // failure means the upload or the URL lookup failed.
                            ReleaseWithWarning(if (task.isSuccessful) "Bu fakülte için denetçi bulunamadı, kitabınız yüklenemedi." else "Kitabınız yüklenemedi, lütfen tekrar deneyin.")
                        }
                    })

                } else {
                    // The activity stays open (false) so the user can add pages and try again.
                    ShowDialog("Uyarı!!", "Görüntü seçmediniz.", false)
                }

            } else {
                ShowDialog("Uyarı!!", "Lütfen tüm alanları doldurun.", false)
            }
        } catch (ex: Exception) {
            ReleaseWithWarning("Kitabınız yüklenemedi, lütfen tekrar deneyin.")
        }
    }


    /**
     * Writes the news map under the course's News node, keyed by folderName, the same path that
     * ApplyAuditionForNews records as OppositeRelativePath.
     */
    fun AddNewsToDataBase() {
        try {
            ref.child(course?.instituationById + "/Faculties/" + course?.facultyById + "/Semesters/" + course?.semester + "/Courses/" + course?.name + "/News/" + news?.folderName)
                    .setValue(news?.ToMap())

        } catch (ex: Exception) {
        }
    }

    /**
     * The user's copy is keyed by uploadedDate, the GetCurrentDate string, so two uploads in the
     * same second share a key.
     */
    fun SaveNewsToUserRecord() {
        try {
            userref.child(FirebaseAuth.getInstance().currentUser!!.uid).child("News")
                    .child(news?.uploadedDate!!).setValue(news?.ToMap())

        } catch (ex: Exception) {
        }
    }

    /**
     * Builds three paths: the course node, this news record, and the auditor's own entry, which is
     * also where the map is written below. Any !! that fails skips the write, the counter update
     * and the notification together.
     */
    fun ApplyAuditionForNews() {
        try {
            val OriginalRelativePath = "Instituations/" + course!!.instituationById + "/Faculties/" + course!!.facultyById + "/Semesters/" + course!!.semester + "/Courses" + "/" + course!!.name
            val OppositeRelativePath = "Instituations/" + course!!.instituationById + "/Faculties/" + course!!.facultyById + "/Semesters/" + course!!.semester + "/Courses" + "/" + course!!.name + "/News/" + news!!.folderName
            val AuditionNoteRelativePath = "Instituations/" + course!!.instituationById + "/Faculties/" + course!!.facultyById!! + "/Auditors" + "/" + ChoosenAuditor?.id!! + "/Courses/" + course!!.name + "/News/" + news!!.folderName

            // For news the second argument is empty, where the note version passes the lecture
            // date.
            val AuditionNote = AuditionNote(course!!.name!!, "", 0,
                    OppositeRelativePath, news!!.path!!, news!!.uploadedDate!!, FirebaseAuth.getInstance().currentUser!!.uid,
                    AuditionNoteRelativePath, OriginalRelativePath)
            AuditionNote.numberOfPages = news!!.numberOfPages!!
            AuditionNote.uploaderToken = currentUser!!.token
            AuditionNote.auditionType = "News"
            AuditionNote.numberOfSolutionPages = 0
            AuditionNote.url = news!!.url!!


            ref.child(course?.instituationById!! + "/Faculties/" + course?.facultyById!! + "/Auditors" + "/" + ChoosenAuditor?.id!! + "/Courses/" + course?.name!!
                    + "/News/" + news?.folderName!!).setValue(AuditionNote.ToMap())
            // Raises the chosen auditor's count, which steers ChooseAuditor's next choice toward
            // the other auditors, then notifies that auditor's device token.
            UpdateNumberOfNotesUnderAudition()
            SendNotification(ChoosenAuditor!!.token!!, "Yeni kitap Yüklendi", "Denetlenecek yeni bir kitap var ..lütfen 24 saat içinde yapmaya çalışın")

        } catch (ex: Exception) {

        }

    }

    /**
     * Any exception from NotificationSender is swallowed, so a failed notification never affects
     * the saved records.
     */
    fun SendNotification(token: String, title: String, body: String) {
        try {
            NotificationSender().sendNotification(token, title, body)
        } catch (ex: Exception) {
        }

    }


    /**
     * Reads the exact slot SaveNote writes to, NoteList/<numberOfNotes>/<uid>, and looks for a
     * boolean child named IsRejected. A missing slot or a false value leaves Rejected unchanged.
     */
    fun CheckIfNoteRejectedToUploadAgain() {
        try {
            if (type == "Note") {
                val postListener = object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {

                        for (note in dataSnapshot.children) {
                            if (note.key == "IsRejected") {
                                val boolean = note.getValue(Boolean::class.java)
                                if (boolean!!) {
                                    Rejected = true
                                }

                            }
                        }

                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        // Getting Post failed, log a message
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                    }
                }
                ref.child(course!!.instituationById + "/Faculties/" + course!!.facultyById + "/Semesters/" + course!!.semester + "/Courses/" + course!!.name + "/Notes/" +
                        lecture!!.lectureOrder + "/NoteList/" + lecture!!.numberOfNotes.toString() + '/' + FirebaseAuth.getInstance().currentUser?.uid!!)
                        .addListenerForSingleValueEvent(postListener)
            }

        } catch (ex: Exception) {
        }
    }

    /**
     * For each slot under NoteList, checks whether this uid has an entry. The first hit sets true
     * and stops: with slots 0, 1 and 2 and the uid under 1, it stops at 1 with true. An empty
     * NoteList leaves the flag as it was.
     */
    fun CheckIfUploadedBefore() {
        try {
            if (type == "Note") {
                val postListener = object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        for (note in dataSnapshot.children) {
                            if (note.hasChild(FirebaseAuth.getInstance().currentUser!!.uid)) {
                                UploadedBefore = true
                                break
                            } else {
                                UploadedBefore = false
                            }


                        }

                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        // Getting Post failed, log a message
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                    }
                }
                ref.child(course!!.instituationById + "/Faculties/" + course!!.facultyById + "/Semesters/" + course!!.semester + "/Courses/" + course!!.name + "/Notes/" +
                        lecture!!.lectureOrder + "/NoteList").addListenerForSingleValueEvent(postListener)
            }

        } catch (ex: Exception) {

        }
    }

    /**
     * Three checks run in order: numberOfNotes must be at most 3, so 0 through 3 pass and 4 is
     * refused; there must be pages or a picked PDF; and the user must not have uploaded before
     * unless that note was rejected.
     */
    fun SaveNote() {

        try {
            if (lecture?.numberOfNotes!! <= 3) {
                if (note?.pages?.size!! > 0 || pdf) {
                    if (!UploadedBefore || Rejected) {
                        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        addnoteindicatorlayout.visibility = View.VISIBLE
                        addnoteindicator.visibility = View.VISIBLE
                        startAnimation()

                        Toast.makeText(this, "Ders notu yükleniyor, lütfen bekleyiniz ...", Toast.LENGTH_LONG).show()
                        var semester = course!!.semester!!.toInt() + 1

                        val storage: StorageReference = FirebaseStorage.getInstance().getReference("/University")
                        var folderPath: String
                        // Unlike news, the folder is just the uid, so a re-upload by the same user
                        // for the same lecture date replaces the same Storage file.
                        val folderName: String = FirebaseAuth.getInstance().currentUser!!.uid

                        if (!pdf) {
                            for (index in 0..adapterView.itemCount - 1) {
                                val items = adapterView.getItem(index) as PageItem
                                if (items.item != null) {
                                    ImagesList.add(items.item!!)
                                }
                            }

                            ConvertToPdf(ImagesList, "1")

                        } else {
                            path = uri
                        }

                        // Built from the semester-plus-one folder and the lecture date, and kept
                        // as note.path, which ApplyAuditionForNote passes on.
                        folderPath = "University/" + course!!.instituationById + '/' + course!!.facultyById + '/' + semester.toString() + '/' + course!!.name + "/Notes/" + lecture!!.date + '/' + folderName

                        val Coursepath = storage.child(course!!.instituationById + '/' + course!!.facultyById + '/'
                                + semester.toString() + '/' + course!!.name + "/Notes/" + lecture!!.date + '/' + folderName + "/1.pdf")


                        Coursepath.putFile(path!!).continueWithTask(Continuation<UploadTask.TaskSnapshot, Task<Uri>> { task ->
                            if (!task.isSuccessful) {
                                throw task.exception!!
                            }
                            storage.child(course!!.instituationById + '/' + course!!.facultyById + '/'
                                    + semester.toString() + '/' + course!!.name + "/Notes/" + lecture!!.date + '/' + folderName + "/1.pdf").downloadUrl
                        }).addOnCompleteListener(OnCompleteListener<Uri> { task ->
                            // Without a chosen auditor nothing could be filed for audition, so
                            // nothing is written.
                            if (task.isSuccessful && ChoosenAuditor != null) {
                                val downloadUri = task.result
                                note?.path = folderPath
                                if (!pdf)
                                    note?.numberOfPages = ImagesUri.size
                                else
                                    note?.numberOfPages = numofpages
                                note?.isApproved = false
                                note?.isRejected = false
                                // Date().toString() uses the default format rather than
                                // GetCurrentDate. The string also becomes the key of the user's
                                // note record.
                                note?.uploadedDate = Date().toString()
                                // noteOrder is the same numberOfNotes index that names the
                                // NoteList slot in AddNoteToDataBase.
                                note?.noteOrder = lecture?.numberOfNotes
                                note?.lectureOrder = lecture?.lectureOrder
                                note?.institutionById = course?.instituationById!!
                                note?.facultyById = course?.facultyById
                                note?.courseById = course?.name
                                note?.semester = course?.semester
                                note?.studentById = currentUser?.name!!
                                note?.id = FirebaseAuth.getInstance().currentUser?.uid!!
                                note?.evaluation = 0.0
                                note?.numberOfDownloads = 0
                                note?.url = downloadUri.toString()
                                Log.d("Add Note", downloadUri.toString())
                                // Audition reads note.path, uploadedDate, numberOfPages and url,
                                // so it has to run after the fields above are set.
                                AddNoteToDataBase()
                                SaveNoteToUserRecord()
                                ApplyAuditionForNote()
                                ShowDialog("Kaydedilmiş", "Ders notunuz başarıyla yüklendi ve şimdi denetleme altındadır", true)
                            } else {
                                ReleaseWithWarning(if (task.isSuccessful) "Bu fakülte için denetçi bulunamadı, ders notunuz yüklenemedi." else "Ders notunuz yüklenemedi, lütfen tekrar deneyin.")
                            }


                        })

                    } else {
                        // Shown when UploadedBefore is true and Rejected is false. Passing true
                        // closes the activity on OK.
                        ShowDialog("Uyarı!!", "Her ders için sadece BIR ders notu yükleyebilirsiniz", true)

                    }
                } else {
                    ShowDialog("Uyarı!!", "Görüntü seçmediniz.", false)
                }
            } else {
                // Passing true here means OK closes the activity, because no retry can change the
                // count.
                ShowDialog("Uyarı!!", "Maalesef sınıra ulaşıldığından notunuzu yükleyemezsiniz ", true)

            }
        } catch (ex: Exception) {
            // Catches only the synchronous part. Exceptions inside the upload callbacks are not
            // routed here.
            ReleaseWithWarning("Ders notunuz yüklenemedi, lütfen tekrar deneyin.")
        }


    }

    /**
     * Releases the screen after a save that failed, and tells the user why.
     */
    fun ReleaseWithWarning(message: String) {
        // Undoes the touch block and the spinner that the save set up. It passes false so that the
        // dialog leaves the activity open for another try.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        addnoteindicator.clearAnimation()
        addnoteindicatorlayout.visibility = View.INVISIBLE
        ShowDialog("Uyarı!!", message, false)
    }

    /**
     * Writes to NoteList/<numberOfNotes>/<uid>, the slot that CheckIfNoteRejectedToUploadAgain
     * reads and OppositeRelativePath names.
     */
    fun AddNoteToDataBase() {
        try {
            ref.child(course?.instituationById + "/Faculties/" + course?.facultyById + "/Semesters/" + course?.semester + "/Courses/" + course?.name + "/Notes/" +
                    lecture?.lectureOrder + "/NoteList").child(lecture?.numberOfNotes!!.toString()).child(FirebaseAuth.getInstance().currentUser!!.uid)
                    .setValue(note?.ToMap())

        } catch (ex: Exception) {
        }
    }

    /**
     * Keyed by note.uploadedDate, the default Date string set in SaveNote.
     */
    fun SaveNoteToUserRecord() {
        try {
            userref.child(FirebaseAuth.getInstance().currentUser!!.uid).child("Notes").child(note?.uploadedDate!!).setValue(note?.ToMap())

        } catch (ex: Exception) {
        }

    }

    /**
     * Files the note with ChoosenAuditor under Courses/<name>/Notes/<lectureOrder>/<uid>, so each
     * user has one entry per lecture for that auditor, then raises the auditor's count and
     * notifies them. The local note shadows the field, which is reached through this.note.
     */
    fun ApplyAuditionForNote() {
        try {

            // OriginalRelativePath stops at the lecture. AuditionNoteRelativePath names this
            // user's audition entry and OppositeRelativePath this user's note slot.
            val OriginalRelativePath = "Instituations/" + course!!.instituationById + "/Faculties/" + course!!.facultyById + "/Semesters/" + course!!.semester + "/Courses" + "/" + course!!.name + "/Notes/" + lecture!!.lectureOrder
            val OppositeRelativePath = "Instituations/" + course!!.instituationById + "/Faculties/" + course!!.facultyById + "/Semesters/" + course!!.semester + "/Courses" + "/" + course!!.name + "/Notes/" + lecture!!.lectureOrder + "/NoteList/" + lecture!!.numberOfNotes.toString() + '/' + FirebaseAuth.getInstance().currentUser!!.uid
            val AuditionNoteRelativePath = "Instituations/" + course!!.instituationById + "/Faculties/" + course!!.facultyById!! + "/Auditors" + "/" + ChoosenAuditor?.id!! + "/Courses/" + course!!.name + "/Notes/" + lecture!!.lectureOrder + '/' + FirebaseAuth.getInstance().currentUser!!.uid

            val note = AuditionNote(course!!.name!!, lecture!!.date!!, 0,
                    OppositeRelativePath, this.note?.path!!, this.note?.uploadedDate!!, FirebaseAuth.getInstance().currentUser!!.uid,
                    AuditionNoteRelativePath, OriginalRelativePath)
            note.numberOfPages = this.note?.numberOfPages!!
            note.auditionType = "Note"
            note.uploaderToken = currentUser!!.token
            note.url = this.note?.url!!

            note.numberOfSolutionPages = 0

            ref.child(course?.instituationById!! + "/Faculties/" + course?.facultyById!! + "/Auditors" + "/" + ChoosenAuditor?.id!! + "/Courses/" + course?.name!!
                    + "/Notes/" + lecture?.lectureOrder!! + '/' + FirebaseAuth.getInstance().currentUser?.uid!!).setValue(note.ToMap())
            UpdateNumberOfNotesUnderAudition()
            SendNotification(ChoosenAuditor!!.token!!, "Yeni ders notu Yüklendi", "Denetlenecek yeni bir ders notu var .. lütfen 24 saat içinde yapmaya çalışın")

        } catch (ex: Exception) {

        }

    }

    /**
     * Reads the faculty's auditors, finds the chosen one by key and writes its stored count plus
     * one. The new value is based on the database copy, not on ChoosenAuditor's cached number.
     */
    fun UpdateNumberOfNotesUnderAudition() {
        try {
            val postListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    for (user in dataSnapshot.children) {
                        if (user.key == ChoosenAuditor?.id!!) {
                            val auditor = user.getValue(Auditor::class.java)
                            // An auditor with 4 items under audition is written back with 5
                            // through updateChildren, which leaves any other child of that node in
                            // place.
                            auditor!!.numberofNotesUnderAudition = auditor.numberofNotesUnderAudition!! + 1
                            ref.child(course?.instituationById!! + "/Faculties/" + course?.facultyById!! + "/Auditors/" + ChoosenAuditor?.id!!)
                                    .updateChildren(auditor.ToMap())

                        }
                    }


                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // Getting Post failed, log a message
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            }
            ref.child(course?.instituationById!! + "/Faculties/" + course?.facultyById!! + "/Auditors").addListenerForSingleValueEvent(postListener)


        } catch (ex: Exception) {
        }
    }


    /**
     * OK always sets RESULT_FIRST_USER for the caller. Only when finished is true does it also
     * close this activity.
     */
    fun ShowDialog(title: String, text: String, finished: Boolean) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(title)
        dialogBuilder.setMessage(text)
        dialogBuilder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, whichButton ->
            setResult(Activity.RESULT_FIRST_USER);
            if (finished)
                finish()
        })

        val alertDialog = dialogBuilder.create()
        alertDialog.show()
    }

    /**
     * One grid cell. item is null for a blank page added from the menu until getPathFromURI fills
     * it, and bind overwrites pos with the current adapter position.
     */
    class PageItem() : Item<ViewHolder>() {
        var item: Bitmap? = null
        var pos: Int = 0

        constructor(item: Bitmap, total: Int) : this() {
            this.item = item
            pos = total
        }

        override fun getLayout(): Int {
            return R.layout.page_ticket
        }

        override fun bind(viewHolder: ViewHolder, position: Int) {
            // A blank page keeps whatever image the page view currently holds, so only a filled
            // page changes the picture.
            if (item != null) {
                viewHolder.itemView.page.setImageBitmap(item)
            }
            pos = position
            // Page labels count from 1 while positions count from 0.
            viewHolder.itemView.pagenumber.text = (position + 1).toString()
        }
    }

    /**
     * Request code for the image picker. The university screen uses 40 and the PDF picker uses 50.
     */
    var PICK_IMAGE_MULTIPLE = 1;
    var adapterView = GroupAdapter<ViewHolder>()
    /**
     * Picked image URIs. For image uploads its size becomes numberOfPages, and the delete menu
     * item clears it.
     */
    var ImagesUri = ArrayList<Uri>()
    /**
     * One PdfDocument per activity instance. performUploadRequest closes it after writing it out.
     */
    val document = PdfDocument();
    /**
     * Set by ConvertToPdf to the file that performUploadRequest writes into.
     */
    var filePath: File = File("")
    var filenames = ""

    /**
     * Bitmaps collected from the grid at save time, which ConvertToPdf draws onto pages.
     */
    var ImagesList = ArrayList<Bitmap>()
    lateinit var uri: Uri
    lateinit var imagePath: String
    var imagesPathList: List<String> = ArrayList()
    /**
     * Adapter position of the last tapped page, which getPathFromURI fills.
     */
    var index: Int = 0

    /**
     * Requests external storage write access through Assent. Every branch of the result only logs.
     */
    fun performRequest() {
        try {
            askForPermissions(Permission.WRITE_EXTERNAL_STORAGE) { result: AssentResult ->
                if (result.isAllGranted(Permission.WRITE_EXTERNAL_STORAGE)) {
                    try {
                        Log.d("Show Content", "    Saved")
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Toast.makeText(this, "Something wrong: $e", Toast.LENGTH_LONG).show()
                    }
                } else if (result.isAllDenied(Permission.READ_CONTACTS, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_SMS)) {
                    Log.d("hi", "gg")
                } else {
                    Log.d("hi", "gg")
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Only writes the PDF to filePath; the upload itself happens in the caller. A write failure
     * shows a toast, but the document is closed and path is set in either case.
     */
    fun performUploadRequest() {
        try {
            var outputStream: FileOutputStream? = null

            outputStream = FileOutputStream(filePath)
            document.writeTo(outputStream)
            Log.d("Show Content", "    Saved")
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "Something wrong: $e", Toast.LENGTH_LONG).show()
        }


        document.close()

        // Turns the written file into the Uri that the caller's putFile uploads.
        path = PDFMerger.getUriFromFile(filePath, this)
    }

    /**
     * Inflates the add-media menu and keeps a reference to it for enabling and disabling its first
     * item.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.addmediamenu, menu)
        Mainmenu = menu
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item?.itemId) {
                // Empties the grid and the picked URIs and both page lists, so the save's
                // non-empty check fails again until new images are picked.
                R.id.delete -> {
                    adapterView.clear()
                    adapterView.notifyDataSetChanged()
                    ImagesUri.clear()
                    note?.pages?.clear()
                    news?.pages?.clear()
                }
                R.id.Addpdf -> {
                    // The first menu item stays disabled until a PDF pick returns without
                    // RESULT_OK, which enables it again.
                    Mainmenu!!.getItem(0).isEnabled = false

                    /**
                     * intent to filter for pdf files
                     */

                    var intent = Intent()
                    intent.type = "application/pdf"
                    intent.action = Intent.ACTION_GET_CONTENT
                    //preparing the intent chooser with view filtered intent
                    startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 50)
                }
                R.id.Add -> {
                    // Adds a blank page. The user taps it to open the image picker that fills it.
                    val item = PageItem()
                    adapterView.add(item)
                }
                R.id.Save -> {
                    // The Type extra decides which save flow runs.
                    if (type == "Note")
                        SaveNote()
                    else
                        SaveNews()

                }
                android.R.id.home -> {
                    drawer {
                        primaryItem("Ana Sayfa") { onClick { _ -> HomeClicked(); false } }
                        primaryItem("İndir") { onClick { _ -> DownloadItem(); false } }
                        primaryItem("Yükle") { onClick { _ -> UploadItem(); false } }
                        primaryItem("Bakiye") { onClick { _ -> BalanceInfo(); false } }
                        primaryItem("Ayarlar") { onClick { _ -> SettingClicked(); false } }
                        primaryItem("Yardım") { onClick { _ -> Help(); false } }
                        primaryItem("Bize Ulaşın") { onClick { _ -> Contactus(); false } }
                        primaryItem("Çıkış") { onClick { _ -> LogOut(); false } }
                    }.openDrawer()

                }
            }


        } catch (ex: Exception) {
        }


        // The result always comes from the superclass, whatever branch ran above.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Image picks arrive either as clipData holding several URIs or as a single data Uri.
            // Each image is decoded into the page at index.
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == Activity.RESULT_OK && data != null) {
                if (data.clipData != null) {
                    val count = data.clipData!!.itemCount
                    totalpages += count
                    for (i in 0 until count) {
                        val imageUri = data.clipData!!.getItemAt(i).uri
                        ImagesUri.add(imageUri)
                        getPathFromURI(imageUri)
                        pageorder++
                    }
                } else if (data.data != null) {
                    totalpages++
                    getPathFromURI(data.data!!)
                    ImagesUri.add(data.data!!)
                }
            } else if (requestCode == 40) {
                UserInformation.GetUniversity()
            } else if (resultCode == Activity.RESULT_OK) {
                // A picked PDF starts the save at once, without the Save menu item.
                if (requestCode == 50) {
                    uri = data!!.data!!
                    pdf = true
                    // Count the pages of the picked PDF before uploading it
                    val doc = PDDocument.load(contentResolver.openInputStream(uri))
                    // The page count is read here with PDFBox because a picked PDF skips
                    // ConvertToPdf. SaveNews and SaveNote take it from
                    // numofpages.
                    numofpages = doc.numberOfPages
                    // news is set only in the non-Note flow, so this sends the PDF down the same
                    // path as the Save item would.
                    if (news != null)
                        SaveNews()
                    else
                        SaveNote()
                }
            } else {
                // Reached by any result that is not OK and not request 40, such as a cancelled PDF
                // or image pick, and it switches back to image mode.
                Mainmenu!!.getItem(0).isEnabled = true
                pdf = false
            }
        } catch (ex: Exception) {
        }
    }


    /**
     * Resolves the file path of a picked image and shows it on the selected page.
     */
    private fun getPathFromURI(uri: Uri) {

        // Turns the picked Uri into a MediaStore query, finds the file path, decodes a small
        // bitmap from it and puts it into both the tapped page and the page list.
        var contentUri: Uri
        var selection: String?
        var selectionArgs: Array<String>?
        if (uri.path!!.contains("/document/image:")) // files selected from "Documents"
        {
            // A documents-provider image id has the form "image:<id>". The part after the colon is
            // the MediaStore _ID, so "image:42" queries the images table with _ID = 42.
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            selectionArgs = arrayOf(DocumentsContract.getDocumentId(uri).split(":")[1])
            selection = MediaStore.Images.Media._ID + "=?"
        } else {
            selection = null
            selectionArgs = null
            // Any other Uri is queried as it is, with no selection.
            contentUri = uri
        }

        try {
            // Only the DATA column, the file path, is read below.
            val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN // present in Table Images
            )
            val cursor = contentResolver
                    .query(contentUri, projection, selection, selectionArgs, null)

            // Uses the first row only. If no row comes back, neither the page nor the lists
            // change.
            if (cursor!!.moveToFirst()) {

                val columnIndexPath = cursor.getColumnIndex(projection[0])
                imagePath = cursor.getString(columnIndexPath)
                Log.e("path", imagePath)
                // Asks for about 100x100, but the factor logic stops early, so the bitmap usually
                // comes out several times larger than that.
                val bitmap = decodeSampledBitmapFromResource(100,
                        100)

                // The page tapped before the picker opened receives the image, and
                // notifyDataSetChanged rebinds the grid so it appears.
                val item = adapterView.getItem(index) as PageItem
                item.item = bitmap
                adapterView.notifyDataSetChanged()
                // The save checks these lists to decide whether any pages were picked.
                if (type == "Note") {
                    note?.pages?.add(bitmap)
                } else
                    news?.pages?.add(bitmap)
            }
            cursor.close()


        } catch (e: Exception) {
            // Any failure only logs, leaving the page blank and the lists unchanged.
            Log.d("Add Note Activity", e.message)
        }

    }

    /**
     * Returns a power of two for BitmapFactory to downsample by, and 1 when no reduction is
     * needed.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        val fifthHeight = height / 5
        val fifthWidth = width / 5

        // An image no larger than the request on both sides keeps factor 1: 90x60 against 100x100
        // skips the loop.
        if (height > reqHeight || width > reqWidth) {


            // Doubles the factor only while both fifths still exceed the request, so it stops once
            // either side reaches five times the request. For a 4000x3000 image and 100x100:
            // fifthHeight 800, fifthWidth 600, and factors 1, 2 and 4 pass while 8 gives 100 and 75,
            // so it returns 8 and decodes about 500x375.
            while (fifthHeight / inSampleSize  > reqHeight
                    && fifthWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Decodes the file at imagePath, so getPathFromURI must set that field first. The first pass
     * reads only the dimensions into options, and the second decodes using the computed factor.
     */
    fun decodeSampledBitmapFromResource(
            reqWidth: Int, reqHeight: Int): Bitmap {

        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds true no pixels are decoded; only outWidth and outHeight are
        // filled for calculateInSampleSize.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(
                imagePath, options)

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(imagePath, options)
    }


}
