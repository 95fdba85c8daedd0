/*
 * Shows the notes of one lecture of a course, read from the Firebase Realtime Database, and sends
 * the user on to viewing, adding or other app screens. onCreate rebuilds a Course and a Lecture
 * from intent extras, fills the header text and, when the lecture reports notes, starts a single
 * read of the note list whose listener fills the shared Groupie adapter. Tapping a note packs its
 * fields into extras for Show_Activity, unless a loaded interstitial ad is shown instead. The
 * toolbar's Add item and the drawer callbacks start the other screens, and request code 40 from
 * the university dialog is handled in onActivityResult.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Course
import BaseClasses.Lecture
import BaseClasses.Note
import BaseClasses.UserInformation

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import co.zsmb.materialdrawerkt.builders.drawer

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import kotlinx.android.synthetic.main.coursenotebanner.view.*
import kotlinx.android.synthetic.main.note_layout.*
import kotlinx.android.synthetic.main.notes_ticket.view.*

import java.io.ByteArrayOutputStream
import java.util.Locale
import kotlin.jvm.internal.Ref

class Notes_Activtiy : AppCompatActivity() {
    val BackFromRegisteration = 1
    var course: Course? = null
    var lecture: Lecture? = null
    /**
     * Root of every database path read here; LoadNotes appends institution, faculty, semester,
     * course name and lecture order to reach the note list.
     */
    val ref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/Instituations")
    /**
     * One adapter is shared by the RecyclerView and the load listener; its click handler is set
     * once in onCreate.
     */
    var adapterView = GroupAdapter<ViewHolder>()
    /**
     * Assigned in onCreate before any click can reach it, since the item-click handler reads
     * isLoaded on every tap.
     */
    private lateinit var mInterstitialAd : InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // English is made the default and applied to the resources before setContentView, so
            // the layout inflates with English resources whatever the device language.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(
                config,
                resources.displayMetrics
            )
            setContentView(R.layout.note_layout)
            NotesRecycle.setLayoutManager(
                LinearLayoutManager(this)
            )
            NotesRecycle.adapter = adapterView
            //Ads
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd.adUnitId = getString(R.string.NotesAds)
            mInterstitialAd.loadAd(AdRequest.Builder().build())
            // Course and lecture are rebuilt from the same extra keys that onOptionsItemSelected
            // later sends to Add_Note_Activity; missing int extras default to 0 and missing
            // strings stay null.
            course = Course()
            lecture = Lecture()
            course?.id = intent.getStringExtra("Id")
            course?.name = intent.getStringExtra("Name")
            course?.facultyById = intent.getStringExtra("FacultyById")
            course?.startDate = intent.getStringExtra("StartDate")
            course?.instituationById = intent.getStringExtra("InstituationById")
            course?.numberOfNews = intent.getIntExtra("NumberOfNews", 0)
            course?.numberOfQuestions = intent.getIntExtra("NumberOfQuestions", 0)
            course?.semester = intent.getStringExtra("Semester")
            lecture?.date = intent.getStringExtra("Date")
            lecture?.lectureOrder = intent.getStringExtra("LectureOrder")
            lecture?.numberOfNotes = intent.getIntExtra("NumberOfNotes", 0)
            // Header text and the note query both read course and lecture, so they run only after
            // the fields above are filled.
            SetLectureInfo()
            LoadNotes()
            adapterView.setOnItemClickListener { item, view ->
                //Ads
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                }
                else {
                    // Taps on rows that are not a NoteItem, such as AdsItem banners, return
                    // without doing anything.
                    val item2 = item as? NoteItem ?: return@setOnItemClickListener
                    val note = item2.item
                    val intent = Intent(view.context, Show_Activity::class.java)
                    intent.apply {
                        putExtra("UploadedDate", note.uploadedDate)
                        putExtra("StudentById", note.studentById)
                        putExtra("NumberOfDownloads", note.numberOfDownloads)
                        putExtra("Path", note.path)
                        putExtra("NumberOfPages", note.numberOfPages)
                        putExtra("InstitutionById", note.institutionById)
                        putExtra("FacultyById", note.facultyById)
                        putExtra("IsApproved", note.isApproved)
                        putExtra("Semester", note.semester)
                        putExtra("IsRejected", note.isRejected)
                        putExtra("LectureOrder", note.lectureOrder)
                        putExtra("NoteOrder", note.noteOrder)
                        putExtra("Evaluation", note.evaluation)
                        putExtra("CourseById", note.courseById)
                        putExtra("Id", note.id)
                        putExtra("Url", note.url)
                        // The uploader's bitmap is sent as PNG bytes at quality 100; when
                        // userImage is null nothing is written to the stream and an empty array is
                        // sent.
                        val stream = ByteArrayOutputStream()
                        note.userImage?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        putExtra("UserImage", stream.toByteArray())
                        putExtra("Type", "Note")
                    }
                    startActivity(intent)
                }
            }
            // Toolbar and drawer are set up after setContentView, because PrepareToolbar uses the
            // inflated toolbar view.
            PrepareToolbar()
            PrepareNavigation()
        } catch (e: Exception) {

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // 40 is the request code ShowDialogForUniv uses for UniversityInformation_Activity; on
            // that result UserInformation.GetUniversity is called again, whatever the result code.
            if (requestCode == 40) {
                UserInformation.GetUniversity()
            }
        } catch (e: Exception) {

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

    fun ShowDialogForUniv(title: String, Messaeg: String) {
        try {
            val dialogbuilder = AlertDialog.Builder(this)
            dialogbuilder.setTitle(title)
            dialogbuilder.setMessage(Messaeg)
            dialogbuilder.setPositiveButton("OK")
            { dials, which ->
                val intent = Intent(this, UniversityInformation_Activity::class.java)
                // Started for a result so that onActivityResult sees request code 40 when this
                // screen returns.
                startActivityForResult(intent, 40)
            }
            val d = dialogbuilder.create()
            d.show()
        } catch (e: Exception) {

        }
    }

    /**
     * OK always sets result code 1 for the caller; the activity closes only when finished is true,
     * so the Add warning, which passes false, keeps the list open.
     */
    fun ShowDialog(title: String, Messaeg: String, finished: Boolean) {
        try {
            val dialogbuilder = AlertDialog.Builder(this)
            dialogbuilder.setTitle(title)
            dialogbuilder.setMessage(Messaeg)
            dialogbuilder.setPositiveButton("OK")
            { dials, which ->
                setResult(1)
                if (finished) {
                    finish()
                }
            }
            val d = dialogbuilder.create()
            d.show()
        } catch (e: Exception) {

        }
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item?.itemId) {
                R.id.Add -> {
                    val currentuser = currentUser
                    // Adding is allowed only when the user's university equals the course's
                    // institution id; a null currentUser compares unequal and gets the warning,
                    // while a null institution id throws at !! and the catch below ends the
                    // handler.
                    if (currentuser?.university == course?.instituationById!!) {
                        // Extras use the keys onCreate reads, plus Type, so Add_Note_Activity gets
                        // the same course and lecture context.
                        val intent = Intent(this, Add_Note_Activity::class.java).apply {
                            putExtra("Id", course?.id)
                            putExtra("Name", course?.name)
                            putExtra("NumberOfNews", course?.numberOfNews)
                            putExtra("NumberOfQuestions", course?.numberOfQuestions)
                            putExtra("FacultyById", course?.facultyById)
                            putExtra("InstituationById", course?.instituationById)
                            putExtra("StartDate", course?.startDate)
                            putExtra("Semester", course?.semester)
                            putExtra("Type", "Note")
                            putExtra("Date", lecture?.date)
                            putExtra("NumberOfNotes", lecture?.numberOfNotes)
                            putExtra("LectureOrder", lecture?.lectureOrder)
                        }
                        startActivity(intent)
                    } else {
                        ShowDialog(
                            "Uyarı!!",
                            "You can not update News,Notes,Questions becourse you are not a student of ${course?.name} University just you you can browse them",
                            false
                        )
                    }
                }
                android.R.id.home -> {
                    //open drawer
                    drawer {
                        OptionsDrawerBlock(this@Notes_Activtiy).invoke(this)
                    }.openDrawer()
                }
            }

        } catch (e: Exception) {

        }
        // Handled and unhandled items alike return the superclass result.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the navigation drawer once during onCreate from NavigationDrawerBlock with this
     * activity.
     */
    fun PrepareNavigation() {
        try {
            drawer {
                NavigationDrawerBlock(this@Notes_Activtiy).invoke(this)
            }
        } catch (e: Exception) {

        }
    }

    fun HomeClicked() {
        val intent = Intent(this, UserMainPage::class.java).apply {
            // NEW_TASK together with CLEAR_TASK replaces the existing task, so Back from the main
            // page does not return to these notes.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }

    fun Contactus() {
        val intent = Intent(this, ContactUs_Activity::class.java)
        startActivity(intent)
    }

    fun Help() {
        val intent = Intent(this, HotQuestions_Activity::class.java)
        startActivity(intent)
    }

    fun SettingClicked() {
        val intent = Intent(this, Settings_Activity::class.java)
        startActivity(intent)
    }

    fun BalanceInfo() {
        val intent = Intent(this, Finance_Activity::class.java)
        startActivity(intent)
    }

    fun LogOut() {
        try {
            // Sign-out comes first, then this activity finishes and HomeClicked clears the task
            // and starts the main page.
            FirebaseAuth.getInstance().signOut()
            finish()
            HomeClicked()
        } catch (e: Exception) {

        }
    }

    fun DownloadItem() {
        val intent = Intent(this, Universities_Activity::class.java)
        // UserInformation.res is passed unchanged as the num extra.
        intent.putExtra("num", UserInformation.res)
        startActivity(intent)
    }

    fun UploadItem() {
        val currentuser = currentUser
        // Needs currentUser to be non-null with updated set; when updated is false the user is
        // routed through the university dialog instead, and on the true branch
        // UserInformation.userUniversity must be non-null.
        if (currentuser?.updated!!) {
            val intent = Intent(this, University_Activity::class.java)
            intent.apply {
                putExtra("Id", UserInformation.userUniversity!!.id)
                putExtra("Name", UserInformation.userUniversity!!.name)
                putExtra("City", UserInformation.userUniversity!!.city)
                putExtra(
                    "NumberOfFacultiesRegisteredInApp",
                    UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp
                )
            }
            startActivity(intent)
        } else {
            ShowDialogForUniv(
                "Uyarı!!",
                "bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!"
            )
        }
    }

    fun PrepareToolbar() {
        try {
            // The home indicator is replaced by the side-list drawable, and onOptionsItemSelected
            // treats android.R.id.home as the drawer button.
            setSupportActionBar(toolbar)
            supportActionBar!!.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.sidelistbtn)
            }
        } catch (e: Exception) {

        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflating addnotmenu supplies the R.id.Add item handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.addnotmenu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    fun SetLectureInfo() {
        try {
            // Name, date and count come from the intent rather than the query, so the shown note
            // count is whatever the previous screen passed.
            coursenametxt.text = "Ders Adı: ${course?.name}"
            coursecodetxt.text = "Ders tarihi: ${lecture?.date}"
            coursenotestxt.text = "Not sayısı: ${lecture?.numberOfNotes.toString()}"
        } catch (e: Exception) {

        }
    }

    fun LoadNotes() {
        try {
            // Boxed ints handed to NotesLoadListener, which can change them in place; this method
            // does not read them afterwards.
            var notescount = Ref.IntRef()
            var counter = Ref.IntRef()
            // numberOfNotes comes from the intent with default 0. At 0 no query runs, so the list
            // stays empty.
            if (lecture?.numberOfNotes!! > 0) {
                // Touch stays blocked and the spinner visible until NotesLoadListener has listed
                // lecture.numberOfNotes notes or its read is cancelled; it alone clears them.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                notesindicatorlayout.visibility = View.VISIBLE
                notesindicator.visibility = View.VISIBLE
                startAnimation()
                // Path segments are used exactly as stored, including the course name; a
                // single-value listener reads the list once and does not stay attached.
                ref.child("${course?.instituationById}/Faculties/${course?.facultyById}/Semesters/${course?.semester}/Courses/${course?.name}/Notes/${lecture?.lectureOrder}/NoteList").addListenerForSingleValueEvent(NotesLoadListener(this, notescount, counter))
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Returns the largest power of two for which both half-dimensions still exceed the request.
     * Example: height 2000, width 1000, request 500x250 gives halves 1000 and 500; at 1 both pass
     * (1000>500, 500>250) so it doubles to 2; at 2, 1000/2=500 is not above 500, so 2 is returned.
     */
    fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int
    ): Int {
        try {
            val (height: Int, width: Int) = options.run { outHeight to outWidth }
            var inSampleSize = 1

            // Images already within the requested size keep a sample size of 1.
            if (height > reqHeight || width > reqWidth) {

                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2

                while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                    inSampleSize *= 2
                }
            }
            return inSampleSize
        } catch (e: Exception) {
            return 1
        }
    }

    /**
     * Decodes in two passes: the first only reads the bounds into options, the second decodes at
     * the sample size computed from them.
     */
    fun decodeSampledBitmapFromResource(
        data: ByteArray,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap {
        val options = BitmapFactory.Options()
        try {
            return options.run {
                inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(data, 0, data.size, this)
                inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)
                inJustDecodeBounds = false
                BitmapFactory.decodeByteArray(data, 0, data.size, options)
            }
        } catch (e: Exception) {
            // On failure the bytes are decoded again with whatever bounds flag and sample size
            // options held when the error occurred.
            return BitmapFactory.decodeByteArray(data, 0, data.size, options)
        }
    }

    /**
     * One row per Note; bind fills the ticket from the note and expects evaluation and
     * uploadedDate to be non-null.
     */
    class NoteItem(val item: Note) : Item<ViewHolder>() {
        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.itemView.notenametxt.text = item.studentById.toString()
            viewHolder.itemView.added_datetxt.text = item.courseById
            viewHolder.itemView.noteratingBar.rating = item.evaluation!!.toFloat()
            if (item.userImage != null) {
                viewHolder.itemView.userimage.setImageBitmap(item.userImage)
            }
            var text1 = item.uploadedDate!!
            // Characters 3 to 5 are read as a month abbreviation: for "12 Mar 2020" they give
            // "Mar", mapped to "03", and the text becomes "12 " + "03" + " 2020" = "12 03 2020".
            // The date needs at least six characters for this read and eleven when a month
            // matches.
            var text2 = text1[3].toString() + text1[4] + text1[5]
            text2 = CheckIfLettral(text2)
            // When the month is not recognised, the date is shown exactly as it arrived.
            if (text2 != "") {
                val text3 = text1.substring(0, 3)
                val text4 = text1.substring(6, 11)
                text1 = "$text3$text2$text4"
            }
            viewHolder.itemView.notecoursename.text = text1
        }

        override fun getLayout(): Int {
            return R.layout.notes_ticket
        }

        /**
         * Exact, case-sensitive match of English three-letter month names to two-digit month
         * numbers; any other input gives an empty string.
         */
        fun CheckIfLettral(format: String): String {
            if (format == "Jan") return "01"
            if (format == "Feb") return "02"
            if (format == "Mar") return "03"
            if (format == "Apr") return "04"
            if (format == "May") return "05"
            if (format == "Jun") return "06"
            if (format == "Jul") return "07"
            if (format == "Aug") return "08"
            if (format == "Sep") return "09"
            if (format == "Oct") return "10"
            if (format == "Nov") return "11"
            if (format == "Dec") return "12"
            return ""
        }

    }

    /**
     * Banner row; each bind issues a new ad request into its view.
     */
    class AdsItem : Item<ViewHolder>() {
        override fun bind(viewHolder: ViewHolder, position: Int) {
            val adRequest = AdRequest.Builder().build()
            viewHolder.itemView.coursenoteads.loadAd(adRequest)
        }

        override fun getLayout(): Int {
            return R.layout.coursenotebanner
        }
    }

    fun startAnimation() {
        // One full turn around the view's own centre (0.5 of its width and height), at constant
        // speed, 1200 ms per turn, repeating indefinitely.
        val rotateAnimation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation.apply {
            duration = 1200
            interpolator = LinearInterpolator()
            repeatMode = Animation.RESTART
            repeatCount = Animation.INFINITE
        }
        notesindicator.startAnimation(rotateAnimation)
    }


}
