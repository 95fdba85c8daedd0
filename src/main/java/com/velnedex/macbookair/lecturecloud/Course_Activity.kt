/*
 * Shows one course: onCreate copies the course's fields from the launching Intent into a Course,
 * fills the header text views and puts three fragments, which share one argument Bundle, into a
 * ViewPager linked to a TabLayout. It then sets up a toolbar and a navigation drawer whose items
 * open other activities. The toolbar's home button builds and opens a drawer, and the Add action
 * opens the add-note or add-question screen depending on which tab reports itself visible.
 * Choosing a university comes back through request code 40, which reloads the user's university.
 * Most methods catch and discard any Exception thrown in their body.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Course
import BaseClasses.Lecture
import BaseClasses.News
import BaseClasses.Question
import BaseClasses.UserInformation

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Course_Activity : AppCompatActivity() {
    /**
     * Built in onCreate from Intent extras; later code reads it with !!, so it must be set before
     * any menu, drawer or load call.
     */
    var course: Course? = null
    /**
     * Set in onCreateOptionsMenu, so it stays null until the system has built the options menu.
     */
    private var globalmenu: Menu? = null
    val BackFromRegisteration = 1
    /**
     * Created when the activity object is constructed; onCreate adds the tabs in the order news
     * (0), lecture notes (1), questions (2), and onOptionsItemSelected uses indexes 0 and 2.
     */
    var FadapterView = ViewPageAdapter(supportFragmentManager)
    var Questions = ArrayList<Question>()
    /**
     * Filled only by LoadLectures, asynchronously, after the Firebase read completes.
     */
    var Lectures = ArrayList<Lecture>()
    var LectureOrder: Int? = null
    var NewsList = ArrayList<News>()
    var adapterView = GroupAdapter<ViewHolder>()
    /**
     * Root of every database path built here; LoadLectures appends institution, faculty, semester
     * and course segments to it.
     */
    val ref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/Instituations")


    /**
     * A missing String extra makes one of the !! calls below throw; the catch then ends onCreate
     * early, so tabs, toolbar and drawer are not set up.
     */
    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // The locale is forced to English before setContentView, so the layout is inflated
            // with that configuration and default-locale formatting (such as GetCurrentDate) uses
            // it too.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config, resources.displayMetrics)
            setContentView(R.layout.course_layout)
            val wm = windowManager
            val size = Point()
            wm.defaultDisplay.getSize(size)
            course = Course()
            course!!.id = intent.getStringExtra("Id")
            course!!.name = intent.getStringExtra("Name")
            course!!.facultyById = intent.getStringExtra("FacultyById")
            // Missing Int extras default to 0 rather than failing.
            course!!.lecturePerWeek = intent.getIntExtra("LecturePerWeek", 0)
            course!!.startDate = intent.getStringExtra("StartDate")
            course!!.instituationById = intent.getStringExtra("InstituationById")
            course!!.numberOfNews = intent.getIntExtra("NumberOfNews", 0)
            course!!.numberOfQuestions = intent.getIntExtra("NumberOfQuestions", 0)
            // The image bytes are not stored on the Course; they only reach the fragments through
            // the Bundle.
            val Courseimage = intent.getByteArrayExtra("CourseImage")
            course!!.semester = intent.getStringExtra("Semester")
            SetCourseInfo()
            val mCourseNewsFragment = CourseNewsFragment()
            val mCourseQuestionFragment = CourseQuestionFragment()
            val mCourseLectureFragment = CourseLectureFragment()
            // One Bundle instance becomes the arguments of all three fragments; it holds no course
            // Id and no news or question counts.
            val b = Bundle()
            b.putString("InstituationById", course!!.instituationById!!)
            b.putString("FacultyById", course!!.facultyById!!)
            b.putString("Name", course!!.name!!)
            b.putString("Semester", course!!.semester!!)
            b.putString("StartDate", course!!.startDate!!)
            b.putInt("LecturePerWeek", course!!.lecturePerWeek!!)
            b.putByteArray("Courseimage", Courseimage)
            mCourseNewsFragment.arguments = b
            mCourseQuestionFragment.arguments = b
            mCourseLectureFragment.arguments = b
            // The order of these calls fixes the tab indexes that onOptionsItemSelected depends
            // on.
            FadapterView.AddFragment(mCourseNewsFragment, "Kitaplar")
            FadapterView.AddFragment(mCourseLectureFragment, "Ders notları")
            FadapterView.AddFragment(mCourseQuestionFragment, "Önemli Sorular")
            val tabpageviewer = findViewById<ViewPager>(R.id.coursetabPageViewer)
            tabpageviewer.adapter = FadapterView
            val tablayout = findViewById<TabLayout>(R.id.coursetabLayout)
            // setupWithViewPager creates the tabs from the pager's adapter, so the adapter must be
            // attached first.
            tablayout.setupWithViewPager(findViewById(R.id.coursetabPageViewer))
            PrepareToolbar()
            PrepareNavigation()
        } catch (ex: java.lang.Exception) {
        }
    }

    /**
     * Kotlin string concatenation turns a null field into the text "null", so a missing faculty
     * shows as "Bölüm Adı: null" rather than failing.
     */
    fun SetCourseInfo() {
        try {
            var tv = findViewById<TextView>(R.id.Facultytxt)
            tv.text = "Bölüm Adı: " + course?.facultyById
            tv = findViewById(R.id.StartDatetxt)
            tv.text = "başlangıç tarihi: " + course?.startDate
            tv = findViewById(R.id.CourseNametxt)
            tv.text = "Ders Adı: " + course?.name
        } catch (ex: java.lang.Exception) {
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
     * The home-as-up button appears with a custom icon; tapping it reaches onOptionsItemSelected
     * as android.R.id.home, which opens a drawer.
     */
    fun PrepareToolbar() {
        try {
            setSupportActionBar(findViewById(R.id.toolbar))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)
        } catch (ex: java.lang.Exception) {
        }
    }

    /**
     * Reads the updated flag of currentUser with !!; a null user or flag throws, and this method
     * has no catch of its own.
     */
    fun UploadItem() {
        if (currentUser!!.updated!!) {
            // When the flag is set, the user's university Id, name, city and faculty count are
            // passed as extras to University_Activity.
            val intent = Intent(this@Course_Activity, University_Activity::class.java)
            intent.putExtra(
                "Id",
                UserInformation.userUniversity!!.id
            )
            intent.putExtra("Name", UserInformation.userUniversity!!.name)
            intent.putExtra("City", UserInformation.userUniversity!!.city)
            intent.putExtra(
                "NumberOfFacultiesRegisteredInApp",
                UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp
            )
            startActivity(intent)
        } else {
            // Otherwise the user is asked to pick a university first; the dialog's OK button
            // starts that flow.
            ShowDialogForUniv(
                "Uyarı!!",
                "bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!"
            )
        }
    }

    /**
     * OK starts UniversityInformation_Activity with request code 40, the code onActivityResult
     * checks; the dialog has no cancel button.
     */
    fun ShowDialogForUniv(title: String, Messaeg: String) {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(Messaeg)
                .setPositiveButton("OK") { dialog, id ->
                    val intent = Intent(
                        this@Course_Activity,
                        UniversityInformation_Activity::class.java
                    )
                    startActivityForResult(intent, 40)
                }
            val dialog = builder.create()
            dialog.show()
        } catch (ex: Exception) {
        }
    }

    fun HomeClicked() {
        val i = Intent(this, UserMainPage::class.java)
        //set the new task and clear flags
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(i)
    }

    /**
     * Code 40 triggers the reload whatever resultCode is, including when the user backed out
     * without choosing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // back from choosing a university: reload the user's university
            if (requestCode == 40) {
                UserInformation.GetUniversity()
            }
        } catch (ex: java.lang.Exception) {
        }
    }

    /**
     * Built once from onCreate; here "Favorim" has no click handler, unlike the drawer built in
     * onOptionsItemSelected, where it calls HomeClicked.
     */
    fun PrepareNavigation() {
        try {
            drawer {
                primaryItem("Favorim") {
                    icon = R.drawable.home
                }
                primaryItem("Favoriye not/soru/kitap ekleyin") {
                    icon = R.drawable.downloadbaricon
                    onClick { _ ->
                        DownloadItem()
                        true
                    }
                }
                primaryItem("Not, soru ve kitap yükleyin") {
                    icon = R.drawable.uploadbaricon
                    onClick { _ ->
                        UploadItem()
                        true
                    }
                }
                primaryItem("Ayarlar") {
                    icon = R.drawable.settingico
                    onClick { _ ->
                        SettingClicked()
                        Log.d("DRAWER", "Click.")
                        true
                    }
                }
                primaryItem("Bakiye görüntüle") {
                    icon = R.drawable.moneyicon
                    onClick { _ ->
                        BalanceInfo()
                        true
                    }
                }
                primaryItem("sıkça sorulan sorular") {
                    icon = R.drawable.helpicon
                    onClick { _ ->
                        Help()
                        true
                    }
                }
                primaryItem("Bize ulaşın") {
                    icon = R.drawable.contacticon
                    onClick { _ ->
                        Contactus()
                        true
                    }
                }
                primaryItem("Çıkış yap") {
                    icon = R.drawable.logoutico
                    onClick { _ ->
                        LogOut()
                        true
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
        }
    }

    /**
     * finish() only marks this activity to close, so HomeClicked still starts the next screen from
     * it.
     */
    fun LogOut() {
        try {
            // Sign-out happens before UserMainPage is opened in a fresh task, so that screen
            // finds no signed-in user and opens MainActivity.
            FirebaseAuth.getInstance().signOut()
            finish()
            HomeClicked()
        } catch (ex: java.lang.Exception) {
        }
    }

    fun SettingClicked() {
        startActivity(Intent(this, Settings_Activity::class.java))
    }

    fun Help() {
        startActivity(Intent(this, HotQuestions_Activity::class.java))
    }

    fun BalanceInfo() {
        startActivity(Intent(this, Finance_Activity::class.java))
    }

    fun Contactus() {
        startActivity(Intent(this, ContactUs_Activity::class.java))
    }

    /**
     * Reads the course's Notes node once; the path is built from course fields, so a null field
     * becomes the segment "null".
     */
    fun LoadLectures() {
        try {
            // The list is cleared at once, but new items only arrive later in onDataChange, so
            // right after this call Lectures is empty.
            Lectures.clear()
            ref.child("${course?.instituationById}/Faculties/${course?.facultyById}/Semesters/${course?.semester}/" +
                        "Courses/${course?.name}/Notes").addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // Children are added in the order the snapshot returns them.
                        for (singleSnapshot in dataSnapshot.children) {
                            var lecture = Lecture()
                            // getValue maps the child onto Lecture; this runs inside the callback,
                            // after the outer try has returned, so that catch does not cover a
                            // throw here.
                            lecture = singleSnapshot.getValue(Lecture::class.java)!!
                            Lectures.add(lecture)
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                    }
                })
        } catch (ex: java.lang.Exception) {
        }
    }
    /**
     * OK sets result code 1 for whichever activity started this one and closes this activity only
     * when finished is true; every call shown passes false.
     */
    fun ShowDialog(title: String, Messaeg: String, finished: Boolean) {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(Messaeg)
                .setPositiveButton("OK") { dialog, id ->
                    setResult(1)
                    if (finished) finish()
                }
            val dialog = builder.create()
            dialog.show()
        } catch (ex: Exception) {
        }
    }

    /**
     * Passes UserInformation.res under the extra "num" to Universities_Activity.
     */
    fun DownloadItem() {
        val intent = Intent(this, Universities_Activity::class.java)
        intent.putExtra("num", UserInformation.res)
        startActivity(intent)
    }

    /**
     * The Add action is allowed only when the user's university equals the course's institution by
     * string equality; a null instituationById makes !! throw, the catch swallows it and nothing
     * opens.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item?.itemId) {
                R.id.Add -> {
                    val newsFragment =
                        FadapterView.getItem(0) as CourseNewsFragment
                    if (currentUser?.university == course!!.instituationById!!) {
                        // Whether to add news or a question depends on which tab fragment reports
                        // itself user-visible; with the lecture tab (index 1) showing, neither
                        // branch matches and the hint dialog appears.
                        if (newsFragment?.getUserVisibleHint()!!) {
                            // The news screen gets the course Id plus the identifying fields and
                            // "Type" = "News".
                            val intent = Intent(this, Add_Note_Activity::class.java)
                            intent.putExtra("Id", course?.id)
                            intent.putExtra("Name", course?.name)
                            intent.putExtra("NumberOfNews", course?.numberOfNews)
                            intent.putExtra("NumberOfQuestions", course?.numberOfQuestions)
                            intent.putExtra("FacultyById", course?.facultyById)
                            intent.putExtra("InstituationById", course?.instituationById)
                            intent.putExtra("StartDate", course?.startDate)
                            intent.putExtra("Semester", course?.semester)
                            intent.putExtra("Type", "News")
                            startActivity(intent)
                        } else if (FadapterView.getItem(2)
                                .getUserVisibleHint()
                        ) {
                            // The question screen gets the same fields as the news screen except
                            // the course Id, with "Type" = "Question".
                            val intent = Intent(this, AddQuestion_Activity::class.java)
                            intent.putExtra("Name", course?.name)
                            intent.putExtra("NumberOfNews", course?.numberOfNews)
                            intent.putExtra("NumberOfQuestions", course?.numberOfQuestions)
                            intent.putExtra("FacultyById", course?.facultyById)
                            intent.putExtra("InstituationById", course?.instituationById)
                            intent.putExtra("StartDate", course?.startDate)
                            intent.putExtra("Semester", course?.semester)
                            intent.putExtra("Type", "Question")
                            startActivity(intent)
                        } else {
                            ShowDialog(
                                "Uyarı!!",
                                "Press any lecture below to browse,share,add note...",
                                false
                            )
                        }
                    } else {
                        ShowDialog(
                            "Uyarı!!",
                            "You can not update News,Notes,Questions becourse you are not a student of ${course?.name} University just you you can browse them",
                            false
                        )
                    }
                }
                // A new drawer is built on every home tap and opened immediately, with the same
                // items as PrepareNavigation but "Favorim" wired to HomeClicked.
                android.R.id.home -> drawer {
                    primaryItem("Favorim") {
                        icon = R.drawable.home
                        onClick { _ ->
                            HomeClicked()
                            Log.d("DRAWER", "Click.")
                            true
                        }
                    }
                    primaryItem("Favoriye not/soru/kitap ekleyin") {
                        icon = R.drawable.downloadbaricon
                        onClick { _ ->
                            DownloadItem()
                            true
                        }
                    }
                    primaryItem("Not, soru ve kitap yükleyin") {
                        icon = R.drawable.uploadbaricon
                        onClick { _ ->
                            UploadItem()
                            true
                        }
                    }
                    primaryItem("Ayarlar") {
                        icon = R.drawable.settingico
                        onClick { _ ->
                            SettingClicked()
                            Log.d("DRAWER", "Click.")
                            true
                        }
                    }
                    primaryItem("Bakiye görüntüle") {
                        icon = R.drawable.moneyicon
                        onClick { _ ->
                            BalanceInfo()
                            true
                        }
                    }
                    primaryItem("sıkça sorulan sorular") {
                        icon = R.drawable.helpicon
                        onClick { _ ->
                            Help()
                            true
                        }
                    }
                    primaryItem("Bize ulaşın") {
                        icon = R.drawable.contacticon
                        onClick { _ ->
                            Contactus()
                            true
                        }
                    }
                    primaryItem("Çıkış yap") {
                        icon = R.drawable.logoutico
                        onClick { _ ->
                            LogOut()
                            true
                        }
                    }
                }.openDrawer()
            }
        } catch (ex: java.lang.Exception) {
        }
        // Every item, handled or not, also goes to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The Add item comes from this menu resource; its id is the R.id.Add matched in
        // onOptionsItemSelected.
        menuInflater.inflate(R.menu.additemsmenu, menu)
        globalmenu = menu
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Formats today's date as a four-digit year, two-digit month and two-digit day joined by
     * dashes, using the default locale that onCreate set to English.
     */
    private fun GetCurrentDate(): String {
        val current = Date().toString()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(Date())
    }
}
