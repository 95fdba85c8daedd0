/*
 * Checks the course screen's books, lectures and questions tabs and a lecture's notes list under
 * Robolectric, with each test seeding Firebase data in the layout the screens read. openCourse()
 * launches Course_Activity with the extras the course list passes, and rows() lays out a list so
 * its rows can be read and clicked. The news, question and note builders produce records with
 * approval flags and order numbers. Tests assert which records show, how they are numbered, where
 * ads fall, and which activity and extras a click starts. Setup clears the database, signs in a
 * new account and sets the end date at which the lecture schedule stops.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.User
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayOutputStream

/** Course content (issue 16): the course's books, lectures and questions tabs and a lecture's notes. */
@RunWith(RobolectricTestRunner::class)
class CourseContentJobsTest {
    private val db = FirebaseDatabase.getInstance().reference
    private val course = "Instituations/uni1/Faculties/fac1/Semesters/3/Courses/Fizik"

    @Before
    fun signIn() {
        FirebaseAuth.getInstance().signOut()
        // Clears the database so each test sees only what it writes.
        db.setValue(null)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cc${System.nanoTime()}@mail.com", "secret1")
        idle()
        // university uni1 matches the InstituationById the course and lecture intents carry, which
        // the add-note test depends on.
        currentUser = User().apply { name = "Ali"; university = "uni1"; updated = true }
        // End date of the generated schedule: starting 01-01-2024 with two lectures a week, it
        // yields nine lecture dates.
        db.child("Admins/EndDate").setValue("29-01-2024")
    }



    /**
     * A real 20 by 20 PNG, so a decoded course image or profile photo gets valid bytes.
     */
    private fun png(): ByteArray {
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    /** Course_Activity as Courses_Activity opens it. */
    private fun openCourse(): Course_Activity {
        // Extras as the course list sends them; LecturePerWeek and StartDate drive the schedule,
        // and CourseImage is the image later read back from storage.
        val intent = Intent(RuntimeEnvironment.getApplication(), Course_Activity::class.java)
                .putExtra("Id", "c1").putExtra("Name", "Fizik").putExtra("FacultyById", "fac1")
                .putExtra("LecturePerWeek", 2).putExtra("StartDate", "01-01-2024").putExtra("InstituationById", "uni1")
                .putExtra("NumberOfNews", 3).putExtra("NumberOfQuestions", 2).putExtra("Semester", "3")
                .putExtra("CourseImage", png())
        val activity = Robolectric.buildActivity(Course_Activity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /** The rows of a list, laid out as the screen shows them. */
    private fun rows(activity: Activity, list: Int): List<View> {
        // Idles first so rows loaded from the database are bound before layout.
        idle()
        val recycler = activity.findViewById<RecyclerView>(list)
        // A fixed 1000 by 5000 size lays out every row these tests create, including all 13
        // lecture rows.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1000, 5000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /**
     * Returns null when the row has no such view, which is how ad rows appear in the text lists.
     */
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id)?.text?.toString()

    /**
     * A row counts as an ad if it holds any of the four ad views the lists use.
     */
    private fun isAd(row: View) = row.findViewById<View>(R.id.coursenewsads) != null ||
            row.findViewById<View>(R.id.courselectureads) != null || row.findViewById<View>(R.id.coursequestionads) != null ||
            row.findViewById<View>(R.id.coursenoteads) != null

    /**
     * Book record with the fields the books tab reads; the shown number is NewsOrder + 1.
     */
    private fun news(order: Int, title: String, approved: Boolean) = mapOf("Id" to "u$order", "Title" to title,
            "IsApproved" to approved, "IsRejected" to false, "NewsOrder" to order, "StudentById" to "Ayşe", "Evaluation" to 3.0,
            "UploadedDate" to "2024-05-01 10:00:00", "FolderName" to "f$order", "Url" to "https://files.example/n$order.pdf",
            "NumberOfPages" to 2, "NumberOfDownloads" to 0, "InstitutionById" to "uni1", "FacultyById" to "fac1",
            "CourseById" to "Fizik", "Semester" to "3", "Path" to "University/n$order")

    @Test
    fun booksTabListsTheApprovedBooksWithAnAdAfterEveryTwoAndOpensOne() {
        // Four books, one unapproved: that one must not be listed.
        db.child("$course/News/n1").setValue(news(0, "Mekanik", true))
        db.child("$course/News/n2").setValue(news(1, "Taslak", false))
        db.child("$course/News/n3").setValue(news(2, "Optik", true))
        db.child("$course/News/n4").setValue(news(3, "Dalgalar", true))
        val activity = openCourse()

        val rows = rows(activity, R.id.newsRecyclerview)
        // Two books, then an ad, then the third book. The ad has no title view, hence null.
        assertEquals(listOf("1- Mekanik", "3- Optik", null, "4- Dalgalar"), rows.map { text(it, R.id.titletxt) })
        assertTrue(isAd(rows[2]))
        rows[2].performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        // Row 1 is the second listed book, Optik, with folder f2.
        rows[1].performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Show_Activity::class.java.name, started.component?.className)
        assertEquals("News", started.getStringExtra("Type"))
        assertEquals("Optik", started.getStringExtra("Title"))
        assertEquals("f2", started.getStringExtra("FolderName"))
    }

    @Test
    fun lecturesTabGeneratesTheScheduleFromStartToEndDateAndOpensALecture() {
        val activity = openCourse()

        // Opening the course writes the schedule under Notes/0 to Notes/8.
        val dates = (0..8).map { (read("$course/Notes/$it") as Map<*, *>)["Date"] }
        // Two lectures a week from Monday 01-01-2024 alternate gaps of 3 and 4 days up to
        // 29-01-2024, giving nine dates and nothing at index 9.
        assertEquals(listOf("01-01-2024", "04-01-2024", "08-01-2024", "11-01-2024", "15-01-2024", "18-01-2024",
                "22-01-2024", "25-01-2024", "29-01-2024"), dates)
        assertNull(read("$course/Notes/9"))
        // Each generated lecture starts with zero notes.
        assertEquals(0L, read("$course/Notes/4/NumberOfNotes"))
        // Reads the stored course image back, capped at 1 MiB.
        val image = FirebaseStorage.getInstance().getReference("University/uni1/fac1/4/Fizik/Notes/01-01-2024/Fizik.jpg").getBytes(1L shl 20)
        idle()
        assertTrue(image.result.isNotEmpty())

        val rows = rows(activity, R.id.lecturefragmentrecycle)
        // Nine lectures with an ad after every two give 13 rows, with ads at positions 2, 5, 8 and
        // 11.
        assertEquals(13, rows.size)
        assertEquals("1-    Bahar Dönemi", text(rows[0], R.id.lecturedatetxt))
        assertEquals("0", text(rows[0], R.id.numberofnotestxt))
        assertTrue(isAd(rows[2]))
        // Row 3 is the third lecture, order 2, dated 08-01-2024.
        rows[3].performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Notes_Activtiy::class.java.name, started.component?.className)
        assertEquals("2", started.getStringExtra("LectureOrder"))
        assertEquals("08-01-2024", started.getStringExtra("Date"))
        assertEquals("uni1", started.getStringExtra("InstituationById"))
    }

    @Test
    fun questionsTabListsTheApprovedQuestionsSolvedOrNotAndOpensOne() {
        // Question record with approval and WithSolution flags; the shown name is prefixed with
        // QuestionOrder + 1.
        fun question(order: Int, approved: Boolean, solved: Boolean) = mapOf("Id" to "u$order", "StudentById" to "Ayşe",
                "IsApproved" to approved, "IsRejected" to false, "QuestionOrder" to order, "WithSolution" to solved,
                "Evaluation" to 2.0, "UploadedDate" to "2024-05-01 10:00:00", "FolderName" to "q$order", "NumberOfPages" to 1,
                "NumberOfSolutionPages" to 0, "NumberOfDownloads" to 0, "Verified" to false, "InstitutionById" to "uni1",
                "FacultyById" to "fac1", "CourseById" to "Fizik", "Semester" to "3", "Path" to "University/q$order",
                "Url" to "https://files.example/q$order.pdf")
        db.child("$course/Questions/q0").setValue(question(0, true, true))
        db.child("$course/Questions/q1").setValue(question(1, false, false))
        db.child("$course/Questions/q2").setValue(question(2, true, false))
        val activity = openCourse()
        // Switches the pager to the questions tab at index 2 before its list is read.
        activity.findViewById<ViewPager>(R.id.coursetabPageViewer).currentItem = 2

        val rows = rows(activity, R.id.questionfragmentrecycle)
        // q1 is unapproved and left out, so q0 and q2 show as 1- and 3-, followed by an ad.
        assertEquals(listOf("1- Ayşe", "3- Ayşe", null), rows.map { text(it, R.id.qsdatetxt) })
        // WithSolution decides which solved label each row shows.
        assertEquals(listOf("Çözülmüş", "Çözülmedi", null), rows.map { text(it, R.id.solvedtxt) })
        assertTrue(isAd(rows[2]))
        rows[1].performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Show_Activity::class.java.name, started.component?.className)
        assertEquals("Question", started.getStringExtra("Type"))
        assertEquals("q2", started.getStringExtra("FolderName"))
    }

    /**
     * Notes_Activtiy intent for lecture order 1; only the university varies, which tests the
     * add-note check.
     */
    private fun lecture(university: String = "uni1") = Intent(RuntimeEnvironment.getApplication(), Notes_Activtiy::class.java)
            .putExtra("Id", "c1").putExtra("Name", "Fizik").putExtra("FacultyById", "fac1").putExtra("Semester", "3")
            .putExtra("InstituationById", university).putExtra("StartDate", "01-01-2024").putExtra("Date", "04-01-2024")
            .putExtra("LectureOrder", "1").putExtra("NumberOfNotes", 2)

    /**
     * Note record; in the tests below, its NoteList slot and uploader id form its path.
     */
    private fun note(uid: String, approved: Boolean) = mapOf("Id" to uid, "StudentById" to "Öğrenci $uid",
            "IsApproved" to approved, "IsRejected" to false, "Isdeleted" to false, "NoteOrder" to 0, "LectureOrder" to "1",
            "Evaluation" to 4.0, "UploadedDate" to "Thu Jan 04 10:00:00 GMT 2024", "NumberOfPages" to 2,
            "NumberOfDownloads" to 0, "InstitutionById" to "uni1", "FacultyById" to "fac1", "CourseById" to "Fizik",
            "Semester" to "3", "Path" to "University/$uid", "Url" to "https://files.example/$uid.pdf")

    @Test
    fun notesOfALectureListTheApprovedNotesWithTheirUploadersPhotosAndOpenOne() {
        // Three notes in two list slots, with uB unapproved: only uA and uC are listed, then an
        // ad.
        db.child("$course/Notes/1/NoteList/0/uA").setValue(note("uA", true))
        db.child("$course/Notes/1/NoteList/0/uB").setValue(note("uB", false))
        db.child("$course/Notes/1/NoteList/1/uC").setValue(note("uC", true))
        // Only uA has a stored profile photo, yet both listed notes must carry a userImage.
        FirebaseStorage.getInstance().getReference("ProfileImages/uA.jpg").putBytes(png())
        idle()
        val activity = Robolectric.buildActivity(Notes_Activtiy::class.java, lecture()).setup().get()
        idle()

        val items = (0 until activity.adapterView.itemCount).map { activity.adapterView.getItem(it) }
        assertEquals(listOf("uA", "uC"), items.filterIsInstance<Notes_Activtiy.NoteItem>().map { it.item.id })
        assertTrue(items[2] is Notes_Activtiy.AdsItem)
        items.filterIsInstance<Notes_Activtiy.NoteItem>().forEach { assertNotNull(it.item.userImage) }
        // After loading, the window must not have FLAG_NOT_TOUCHABLE set.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        val rows = rows(activity, R.id.NotesRecycle)
        assertEquals("Öğrenci uC", text(rows[1], R.id.notenametxt))
        rows[2].performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        // The second row is uC; clicking it opens the viewer with Type Note and its id.
        rows[1].performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Show_Activity::class.java.name, started.component?.className)
        assertEquals("Note", started.getStringExtra("Type"))
        assertEquals("uC", started.getStringExtra("Id"))
    }

    @Test
    fun addingANoteIsOpenOnlyToStudentsOfTheCoursesUniversity() {
        // The lecture's university matches currentUser's, so Add opens Add_Note_Activity with the
        // lecture's order and note count.
        val own = Robolectric.buildActivity(Notes_Activtiy::class.java, lecture()).setup().get()
        own.onOptionsItemSelected(RoboMenuItem(R.id.Add))
        val started = shadowOf(own).nextStartedActivity
        assertEquals(Add_Note_Activity::class.java.name, started.component?.className)
        assertEquals("Note", started.getStringExtra("Type"))
        assertEquals("1", started.getStringExtra("LectureOrder"))
        assertEquals(2, started.getIntExtra("NumberOfNotes", 0))

        // A lecture of uni2 starts nothing and shows the refusal dialog instead.
        val other = Robolectric.buildActivity(Notes_Activtiy::class.java, lecture("uni2")).setup().get()
        other.onOptionsItemSelected(RoboMenuItem(R.id.Add))
        assertNull(shadowOf(other).nextStartedActivity)
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("You can not update News,Notes,Questions"))
    }
}
