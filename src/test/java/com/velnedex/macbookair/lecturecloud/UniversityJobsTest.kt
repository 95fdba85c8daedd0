/*
 * Exercises browsing, then adding, universities, faculties and courses against a database seeded
 * before every test. The seed holds three universities, of which Ege and Ankara are approved, two
 * Ege faculties (only Tıp approved), one Tıp auditor, and two courses in Tıp semester 2 (only
 * Fizik approved). Screens are opened with the intent extras they read. Tests check what each
 * screen lists, that it ends touchable, and that the per-user update flag is cleared after a
 * download. A second open with the remote data removed must still list everything from the local
 * cache. Add tests compare approval, counters, pending entries and admin pushes for role "-1"
 * against the seeded role "0".
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.User
import BaseClasses.UserInformation
import DbCore.DbManager
import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import pushserver.PushServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit

/** Browsing (issue 14) and adding (issue 15) universities, faculties and courses. */
@RunWith(RobolectricTestRunner::class)
class UniversityJobsTest {
    private val db = FirebaseDatabase.getInstance().reference
    /**
     * Path of the approved Tıp faculty of Ege, on which most other paths are built.
     */
    private val tip = "Instituations/Ege/Faculties/Tıp"
    /**
     * The seeded courses live under semester 2. The browse test opens the courses screen with
     * Semester 3 and still expects these courses.
     */
    private val sem = "$tip/Semesters/2"
    private lateinit var uid: String
    private lateinit var push: PushServer

    @Before
    fun seed() {
        // The push server is started before any screen opens, so its url property is already set
        // when additions send their pushes.
        push = pushServer()
        FirebaseAuth.getInstance().signOut()
        db.setValue(null)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("u${System.nanoTime()}@mail.com", "secret1")
        idle()
        uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Role "0" is the default. The last test shows that this role's additions stay unapproved
        // and go under Pending.
        signInAs("0")
        adminId = "admin-token"
        // The faculty test expects this user to be recorded as the new faculty's auditor, with
        // this user's Token.
        adminIdToAsignForAudition = uid
        db.child("users/$uid").setValue(mapOf("Id" to uid, "Name" to "Ali", "Token" to "ali-token"))
        // A second user, so that update flags the app sets for other users can be read back under
        // users/U2.
        db.child("users/U2").setValue(mapOf("Id" to "U2", "Name" to "Ece"))
        // 2 matches the two approved universities. The add tests expect it to become 3 for an
        // admin and stay 2 for a student.
        db.child("Instituations/NumberOfIntituationsRegisteredInApp").setValue(2)
        university("Ege", "1", true, 1)
        university("Ankara", "2", true, 0)
        university("Dokuz", "3", false, 0)
        faculty("Tıp", "0", true)
        faculty("Hukuk", "1", false)
        db.child("$tip/Auditors/A1").setValue(mapOf("Id" to "A1", "Name" to "Deniz", "NumberofNotesUnderAudition" to 0, "Token" to "t"))
        // The count of 1 covers only the approved Fizik. An admin's course add raises it to 2.
        db.child("$sem/NumberOfCourses").setValue(1)
        course("Fizik", true)
        course("Kimya", false)
        idle()
    }

    @After
    fun stopPush() = push.stop()

    /**
     * updated = true together with university Ege lets course taps open the course. The browse
     * test sets updated to false to get the university-info prompt instead.
     */
    private fun signInAs(role: String) {
        currentUser = User().apply { id = uid; name = "Ali"; this.role = role; updated = true; university = "Ege" }
    }

    /**
     * Each university's record points at an image Path, and a tiny PNG is stored at that path so
     * the list's image download succeeds. The failing-image test deletes one of these files.
     */
    private fun university(name: String, id: String, approved: Boolean, faculties: Int) {
        db.child("Instituations/$name").setValue(mapOf("Id" to id, "Name" to name, "InstitutionTypeById" to "0", "City" to "İzmir",
                "NumberOfFaculties" to 9, "NumberOfFacultiesRegisteredInApp" to faculties, "Path" to "University/$name/$name.png",
                "Description" to "", "IsApproved" to approved))
        val png = ByteArrayOutputStream()
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        FirebaseStorage.getInstance().getReference("University/$name/$name.png").putBytes(png.toByteArray())
    }

    /**
     * NumberOfSemesters 8 is what the university screen's semester picker uses as its maximum.
     */
    private fun faculty(name: String, id: String, approved: Boolean) =
            db.child("Instituations/Ege/Faculties/$name").setValue(mapOf("Id" to id, "Name" to name, "InstituationById" to "Ege",
                    "NumberOfCourses" to 1, "NumberOfStudents" to 0, "NumberOfSemesters" to 8, "Path" to "p", "IsApproved" to approved))

    private fun course(name: String, approved: Boolean) =
            db.child("$sem/Courses/$name").setValue(mapOf("Id" to "C-$name", "Name" to name, "FacultyById" to "Tıp",
                    "InstituationById" to "Ege", "StartDate" to "04-03-2024", "Semester" to "2", "LecturePerWeek" to 2,
                    "CourseId" to "0", "Path" to "p", "IsApproved" to approved))




    /**
     * The screens set FLAG_NOT_TOUCHABLE while they load. It being cleared shows loading ran to
     * its end.
     */
    private fun touchable(activity: Activity) = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0

    /**
     * Items must be either UnivItem or CourseItem. Any other item fails the cast.
     */
    private fun names(adapter: GroupAdapter<ViewHolder>) = (0 until adapter.itemCount).map {
        val item = adapter.getItem(it)
        if (item is Universities_Activity.UnivItem) item.item.name!! else (item as Courses_Activity.CourseItem).item.name!!
    }

    /**
     * Lays the list out at 600×3000 px so that row 0 has a view to click.
     */
    private fun tapFirst(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 3000)
        list.getChildAt(0).performClick()
    }

    private fun message() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    /**
     * num 5 is more than the two approved universities. The first browse test checks that this
     * mismatch still leaves the screen touchable.
     */
    private fun universities() = open(Universities_Activity::class.java, Intent().putExtra("num", 5))

    /**
     * Id "1" and Name Ege match the seeded Ege, so the screen's reads and its cache lookup use
     * that university.
     */
    private fun universityScreen() = open(University_Activity::class.java, Intent().putExtra("Id", "1").putExtra("Name", "Ege")
            .putExtra("City", "İzmir").putExtra("NumberOfFacultiesRegisteredInApp", 1))

    /**
     * Semester 3 by default, with the faculty and semester overridable for the faculty test's new
     * Mimarlık.
     */
    private fun coursesScreen(faculty: String = "Tıp", semester: Int = 3) = open(Courses_Activity::class.java, Intent().putExtra("FName", faculty)
            .putExtra("Semester", semester).putExtra("InstituationById", "Ege").putExtra("NumberOfCourses", 1).putExtra("Id", "0").putExtra("UnivId", "1"))

    @Test
    fun browseUniversities_downloadsOnTheFlagThenReadsTheCache() {
        // Setting the flag forces a download. The screen must list only the approved universities
        // and then clear the flag to false.
        db.child("users/$uid/UpdatedInstituations/UniversityUpdated").setValue(true)
        // A "num" above the approved count no longer leaves the screen untouchable.
        var screen = universities()
        assertEquals(listOf("Ankara", "Ege"), names(screen.adapterView).sorted())
        assertTrue(touchable(screen))
        assertEquals(false, read("users/$uid/UpdatedInstituations/UniversityUpdated"))
        // "Ege" contains "eg" only when case is ignored, so this query shows that the filter is
        // case-insensitive.
        screen.onQueryTextChange("eg")
        assertEquals(listOf("Ege"), names(screen.adapterView))

        // Ege is removed remotely, but the flag is now false, so the second open must come from
        // the cache and still list both.
        db.child("Instituations/Ege").setValue(null)
        screen = universities()
        assertEquals(listOf("Ankara", "Ege"), names(screen.adapterView))
        // Ankara is listed first, so the tap must pass Ankara's Name and its Id "2".
        tapFirst(screen.findViewById(R.id.universitiesrecycle))
        val next = started(screen)
        assertEquals(University_Activity::class.java.name, next.component!!.className)
        assertEquals("Ankara", next.getStringExtra("Name"))
        assertEquals("2", next.getStringExtra("Id"))
    }

    @Test
    fun viewUniversity_picksApprovedFacultyOpensCoursesThenReadsTheCache() {
        db.child("users/$uid/UpdatedInstituations/Ege/UpdatedFaculties").setValue(true)
        var screen = universityScreen()
        assertEquals("Şehir: İzmir", screen.findViewById<TextView>(R.id.Univcity).text.toString())
        // Hukuk is unapproved and must be missing from the faculty picker.
        assertEquals(listOf("Tıp"), screen.findViewById<NumberPicker>(R.id.FacultyPicker).displayedValues.toList())
        assertEquals(8, screen.findViewById<NumberPicker>(R.id.SemesterPicker).maxValue)
        assertTrue(touchable(screen))
        assertEquals(false, read("users/$uid/UpdatedInstituations/Ege/UpdatedFaculties"))

        // The cache is read with the university's own id only: id 11's rows stay out.
        DbManager(RuntimeEnvironment.getApplication()).apply { facultyForIntertion = true }
                .Insert(ContentValues().apply { put("Id", "5"); put("Name", "Diş"); put("NumberOfSemesters", 8); put("Intituation_Id", "11") })
        // Ege's faculties are removed remotely, so the second open can only fill the picker from
        // the cache. Diş belongs to id 11 and must not appear.
        db.child("Instituations/Ege/Faculties").setValue(null)
        screen = universityScreen()
        assertEquals(listOf("Tıp"), screen.findViewById<NumberPicker>(R.id.FacultyPicker).displayedValues.toList())
        screen.findViewById<Button>(R.id.coursebutton).performClick()
        val next = started(screen)
        assertEquals(Courses_Activity::class.java.name, next.component!!.className)
        assertEquals("Tıp", next.getStringExtra("FName"))
        // Without a pick, the semester sent is 1, the picker's starting value.
        assertEquals(1, next.getIntExtra("Semester", 0))
        assertEquals("1", next.getStringExtra("UnivId"))
    }

    @Test
    fun browseUniversities_anImageThatFailsToDownloadStillReleasesTheScreen() {
        db.child("users/$uid/UpdatedInstituations/UniversityUpdated").setValue(true)
        // Ankara's image file is deleted, so its download fails. Ankara is then left out of the
        // list, while Ege is still listed and the screen is released.
        File(RuntimeEnvironment.getApplication().filesDir, "firebase-storage/University/Ankara/Ankara.png").delete()
        val screen = universities()
        assertEquals(listOf("Ege"), names(screen.adapterView))
        assertTrue(touchable(screen))
    }

    @Test
    fun viewUniversity_aFacultyWithFewerSemestersSendsTheSemesterThePickerShows() {
        db.child("Instituations/Ege/Faculties/Diş").setValue(mapOf("Id" to "2", "Name" to "Diş", "InstituationById" to "Ege",
                "NumberOfCourses" to 0, "NumberOfStudents" to 0, "NumberOfSemesters" to 4, "Path" to "p", "IsApproved" to true))
        val screen = universityScreen()
        val faculties = screen.findViewById<NumberPicker>(R.id.FacultyPicker)
        val semesters = screen.findViewById<NumberPicker>(R.id.SemesterPicker)
        // Setting NumberPicker.value from code does not call the change listener, so the listener
        // is invoked by hand with the old and new value, as a user's scroll would.
        fun pick(picker: NumberPicker, value: Int) {
            val old = picker.value
            picker.value = value
            shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
        }
        pick(faculties, faculties.displayedValues.indexOf("Tıp"))
        // Semester 8 is chosen under Tıp, which has 8 semesters. After switching to Diş, which has
        // only 4, the screen must send 4, the value its picker now shows.
        pick(semesters, 8)
        pick(faculties, faculties.displayedValues.indexOf("Diş"))
        screen.findViewById<Button>(R.id.coursebutton).performClick()
        val next = started(screen)
        assertEquals("Diş", next.getStringExtra("FName"))
        assertEquals(4, next.getIntExtra("Semester", 0))
    }

    @Test
    fun viewUniversity_withoutFacultyShowsTheDialog() {
        // With the registered count at 0, the screen has no faculty to choose, and the button must
        // show the dialog instead of starting a screen.
        db.child("Instituations/Ege/NumberOfFacultiesRegisteredInApp").setValue(0)
        val screen = universityScreen()
        screen.findViewById<Button>(R.id.coursebutton).performClick()
        assertEquals("Hiçbir bölüm seçmediniz", message())
        assertNull(started(screen))
    }

    @Test
    fun browseCourses_downloadsApprovedOnTheFlagThenReadsTheCacheAndOpensACourse() {
        db.child("users/$uid/UpdatedInstituations/Ege/2/Tıp/UpdateCourses").setValue(true)
        var screen = coursesScreen()
        // Kimya is unapproved and must be missing from the list. Loading the courses also fills
        // UserInformation.auditors from the faculty's Auditors node.
        assertEquals(listOf("Fizik"), names(screen.adapterView))
        assertTrue(touchable(screen))
        assertEquals(listOf("Deniz"), UserInformation.auditors.map { it.name })
        assertEquals(false, read("users/$uid/UpdatedInstituations/Ege/2/Tıp/UpdateCourses"))

        // Courses are removed remotely, so the second open lists from the cache.
        db.child("$sem/Courses").setValue(null)
        screen = coursesScreen()
        assertEquals(listOf("Fizik"), names(screen.adapterView))
        tapFirst(screen.findViewById(R.id.CourseRecycle))
        val next = started(screen)
        assertEquals(Course_Activity::class.java.name, next.component!!.className)
        assertEquals("04-03-2024", next.getStringExtra("StartDate"))
        assertEquals("Tıp", next.getStringExtra("FacultyById"))

        // With updated = false, tapping a course asks for university info first. OK on that dialog
        // must start UniversityInformation_Activity.
        currentUser!!.updated = false
        tapFirst(screen.findViewById(R.id.CourseRecycle))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(UniversityInformation_Activity::class.java.name, started(screen).component!!.className)
    }

    @Test
    fun viewCourse_showsItsInfoAndThreeTabs() {
        val screen = open(Course_Activity::class.java, Intent().putExtra("Name", "Fizik").putExtra("FacultyById", "Tıp")
                .putExtra("InstituationById", "Ege").putExtra("StartDate", "04-03-2024").putExtra("Semester", "2").putExtra("LecturePerWeek", 2))
        assertEquals("Bölüm Adı: Tıp", screen.findViewById<TextView>(R.id.Facultytxt).text.toString())
        assertEquals("başlangıç tarihi: 04-03-2024", screen.findViewById<TextView>(R.id.StartDatetxt).text.toString())
        assertEquals("Ders Adı: Fizik", screen.findViewById<TextView>(R.id.CourseNametxt).text.toString())
        // The course screen's pager must hold three pages.
        assertEquals(3, screen.findViewById<ViewPager>(R.id.coursetabPageViewer).adapter!!.count)
    }

    private fun addCourse(name: String): AddCourse_Activity {
        // The add screen is opened with Semester 2, so the course is written under Semesters/2.
        val screen = open(AddCourse_Activity::class.java, Intent().putExtra("FName", "Tıp").putExtra("Semester", 2).putExtra("InstituationById", "Ege"))
        screen.findViewById<EditText>(R.id.addcoursenameeditText).setText(name)
        screen.findViewById<EditText>(R.id.addcourecodeeditText2).setText("B101")
        screen.findViewById<Button>(R.id.datebtn).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from 0, so month 2 is March. The add test expects the
        // screen to store this date as 4-3-2024.
        picker.updateDate(2024, 2, 4)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        screen.findViewById<Button>(R.id.addcoursesavebtn).performClick()
        idle()
        return screen
    }

    private fun addFaculty(name: String): AddFaculty_Activity {
        val university = universityScreen()
        university.onOptionsItemSelected(RoboMenuItem(R.id.facultyAdd))
        val screen = open(AddFaculty_Activity::class.java, started(university))
        screen.findViewById<EditText>(R.id.addfacultynameeditText).setText(name)
        // The semester picker is set to 4. The uploaded image path and the courses screen opened
        // afterwards both use 4.
        screen.findViewById<NumberPicker>(R.id.addfacultysemesterpicker).value = 4
        screen.findViewById<Button>(R.id.addfacultysavebtnbutton).performClick()
        idle()
        return screen
    }

    private fun addUniversity(name: String): AddUniversity_Activity {
        val list = universities()
        // The add screen is opened with the intent the list's add item started, so it gets
        // whatever extras the list passes.
        list.onOptionsItemSelected(RoboMenuItem(R.id.mainAdd))
        val screen = open(AddUniversity_Activity::class.java, started(list))
        screen.findViewById<EditText>(R.id.adduniversitynameeditText).setText(name)
        screen.findViewById<EditText>(R.id.adduniversitycityeditText).setText("İstanbul")
        screen.findViewById<EditText>(R.id.adduniversityfacultieseditText).setText("12")
        screen.findViewById<Button>(R.id.adduniversitysavebtn).performClick()
        idle()
        return screen
    }

    /**
     * Storage uploads in these tests are written under filesDir/firebase-storage, so an existing
     * file there means the upload happened.
     */
    private fun stored(path: String) = File(RuntimeEnvironment.getApplication().filesDir, "firebase-storage/$path").exists()

    @Test
    fun addCourse_asAdminIsApprovedCountedWithThePickedMonthAndNameTakenIsRefused() {
        signInAs("-1")
        addCourse("Biyoloji")
        assertEquals("Ders başarıyla kaydedildi", message())
        val saved = read("$sem/Courses/Biyoloji") as Map<*, *>
        assertEquals(true, saved["IsApproved"])
        assertEquals("4-3-2024", saved["StartDate"])
        // An admin's course add is approved and raises the count from 1 to 2.
        assertEquals(2L, read("$sem/NumberOfCourses"))
        // Other users get the course update flag for this faculty and semester, so their next
        // visit downloads again.
        assertEquals(true, read("users/U2/UpdatedInstituations/Ege/2/Tıp/UpdateCourses"))
        // The add screen was opened with Semester 2, but the image is stored under folder 3.
        assertTrue(stored("University/Ege/Tıp/3/Biyoloji/Biyoloji.png"))

        // Kimya waits unapproved after Fizik: a save counted against NumberOfCourses overwrote it.
        addCourse("Kimya")
        // Kimya already exists unapproved, so the add is refused and Kimya's stored record must
        // remain unapproved.
        assertEquals("Bu isim zaten kayıtlı", message())
        assertEquals(false, read("$sem/Courses/Kimya/IsApproved"))
    }

    @Test
    fun addCourse_theDatePickerReopensOnThePickedDate() {
        val screen = addCourse("Biyoloji")
        screen.findViewById<Button>(R.id.datebtn).performClick()
        val picker = (ShadowDialog.getLatestDialog() as DatePickerDialog).datePicker
        // Reopening the picker must start at the date picked before: year 2024, month index 2, day
        // 4.
        assertEquals(listOf(2024, 2, 4), listOf(picker.year, picker.month, picker.dayOfMonth))
    }

    @Test
    fun addFaculty_asAdminIsApprovedAuditedAndItsSemestersOpen() {
        signInAs("-1")
        addFaculty("Mimarlık")
        assertEquals("Bölüm başarıyla kaydedildi", message())
        val path = "Instituations/Ege/Faculties/Mimarlık"
        assertEquals(true, read("$path/IsApproved"))
        assertEquals("2", read("$path/Id"))
        assertEquals(0L, read("$path/Semesters/3/NumberOfCourses"))
        // The admin's faculty add raises Ege's registered count from 1 to 2.
        assertEquals(2L, read("Instituations/Ege/NumberOfFacultiesRegisteredInApp"))
        assertEquals(true, read("users/U2/UpdatedInstituations/Ege/UpdatedFaculties"))
        // The new faculty gets this user, the assigned auditor, under its Auditors with the user's
        // Token. The user's Audtiors entry holds the path back to that record.
        assertEquals("ali-token", read("$path/Auditors/$uid/Token"))
        assertEquals("$path/Auditors/$uid", read("Audtiors/$uid/Ege-Mimarlık/path"))
        assertTrue(stored("University/Ege/Mimarlık/4/Mimarlık.png"))
        // The semester's course count lets the courses screen finish loading.
        assertTrue(touchable(coursesScreen("Mimarlık", 4)))

        addFaculty("Tıp")
        // Tıp already exists, so the add is refused.
        assertEquals("Bu isim zaten kayıtlı", message())
    }

    @Test
    fun addUniversity_asAdminIsApprovedCountedAndListed() {
        signInAs("-1")
        addUniversity("Boğaziçi")
        assertEquals("Üniversite başarıyla kaydedildi", message())
        val saved = read("Instituations/Boğaziçi") as Map<*, *>
        assertEquals(true, saved["IsApproved"])
        // Id "4" follows the seeded ids 1 to 3. The count goes from 2 to 3, and even the adding
        // user's own UniversityUpdated flag is set.
        assertEquals("4", saved["Id"])
        assertEquals("İstanbul", saved["City"])
        assertEquals(3L, read("Instituations/NumberOfIntituationsRegisteredInApp"))
        assertEquals(true, read("users/$uid/UpdatedInstituations/UniversityUpdated"))
        // The raised flag makes the next open download again, so the new university shows up in
        // the list.
        assertTrue(names(universities().adapterView).contains("Boğaziçi"))

        addUniversity("Ege")
        assertEquals("Bu isim zaten kayıtlı", message())
    }

    @Test
    fun additionsOfAStudentWaitUnderPendingAndTheAdminIsTold() {
        // Role "0" stays signed in, so each of the three additions must be written unapproved,
        // leave its counter as seeded, and be copied under Pending/<kind>/$uid/<name>.
        addCourse("Biyoloji")
        addFaculty("Mimarlık")
        addUniversity("Boğaziçi")
        assertEquals(false, read("$sem/Courses/Biyoloji/IsApproved"))
        assertEquals(1L, read("$sem/NumberOfCourses"))
        assertEquals(false, read("Instituations/Ege/Faculties/Mimarlık/IsApproved"))
        assertEquals(1L, read("Instituations/Ege/NumberOfFacultiesRegisteredInApp"))
        assertEquals(false, read("Instituations/Boğaziçi/IsApproved"))
        assertEquals(2L, read("Instituations/NumberOfIntituationsRegisteredInApp"))
        assertEquals("Biyoloji", read("Pending/Courses/$uid/Biyoloji/Name"))
        assertEquals("Mimarlık", read("Pending/Faculties/$uid/Mimarlık/Name"))
        assertEquals("Boğaziçi", read("Pending/Instituations/$uid/Boğaziçi/Name"))
        // One push is expected per addition, each addressed to the admin token. Titles are
        // compared sorted because the three requests may arrive in any order.
        val pushes = (1..3).map { push.received.poll(5, TimeUnit.SECONDS)!! }
        assertTrue(pushes.all { it.contains("admin-token") })
        assertEquals(listOf("New Course", "New Faculty", "New University"), pushes.map { Regex("\"title\":\"([^\"]+)\"").find(it)!!.groupValues[1] }.sorted())
        // An unapproved university must not appear in the list, even after a fresh open.
        assertFalse(names(universities().adapterView).contains("Boğaziçi"))
    }
}
