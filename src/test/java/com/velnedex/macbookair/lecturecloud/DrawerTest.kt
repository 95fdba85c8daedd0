/*
 * Checks the MaterialDrawer menus on many screens with Robolectric: which entries each drawer
 * lists and which activity each tapped entry starts. signIn creates a fresh Firebase account,
 * stores a User record for it and sets the global currentUser before any screen is built. Each
 * screen is expected to build one drawer at start-up and another when the toolbar home item is
 * pressed. drawerLists returns them in tree order, so first or single is the start-up drawer and
 * last is the newer one. Activity launches are read from Robolectric's started-intent queue, one
 * entry per check.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Instituation
import BaseClasses.User
import BaseClasses.UserInformation
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog

/**
 * A 1000dp tall screen leaves room for the drawer rows, which matters because entries() and tap()
 * only see rows the list has laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class DrawerTest {
    /**
     * Row labels, in order, of the drawer that the home page and several helper-built screens
     * share.
     */
    private val standard = listOf("Favorim", "Favoriye not/soru/kitap ekleyin", "Not, soru ve kitap yükleyin", "Ayarlar",
        "Bakiye görüntüle", "sıkça sorulan sorular", "Bize ulaşın", "Çıkış yap")

    @Before
    fun signIn() {
        val auth = FirebaseAuth.getInstance()
        auth.signOut()
        FirebaseDatabase.getInstance().reference.setValue(null)
        // nanoTime keeps each test's address unique.
        auth.createUserWithEmailAndPassword("drawer" + System.nanoTime() + "@example.com", "secret1")
        idle()
        val uid = auth.currentUser!!.uid
        currentUser = User(uid, "Ayşe", "", "drawer@example.com", "2024-01-01 10:00:00", 0, 0f, 0f, 0, "0", "", "", "", 0, "", false, "", 0f, 0f, 0f, false, "")
        // Writes the same User to /users/uid through ToMap, so screens that load the record find
        // it.
        FirebaseDatabase.getInstance().getReference("/users").child(uid).setValue(currentUser!!.ToMap())
        idle()
    }


    @Test
    fun logOutFromAnotherScreenClearsTheTaskAndSignsInAgainThroughTheHomePage() {
        val settings = open(Settings_Activity::class.java)
        // Logging out through the drawer must sign out of FirebaseAuth before the next activity
        // starts.
        drawerLists(settings).first().tap("Çıkış yap")
        assertNull(FirebaseAuth.getInstance().currentUser)
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(UserMainPage::class.java.name, next.component!!.className)
        // assertEquals on the whole flags value means no flag other than NEW_TASK and CLEAR_TASK
        // may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        val home = open(UserMainPage::class.java, next)
        // With nobody signed in, the home page is expected to start MainActivity for a result.
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivityForResult.intent.component!!.className)
    }

    /**
     * Pops the next started intent, so each call sees only launches made since the last one;
     * returns null when nothing was started.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun homePageDrawersOpenEachEntrysScreen() {
        val home = Robolectric.buildActivity(UserMainPage::class.java).setup().get()
        idle()
        // single() fails if more than one drawer exists before the home item is pressed.
        val startUp = drawerLists(home).single()
        assertEquals(standard, startUp.entries())
        val targets = mapOf("Favoriye not/soru/kitap ekleyin" to Universities_Activity::class.java, "Ayarlar" to Settings_Activity::class.java,
            "Bakiye görüntüle" to Finance_Activity::class.java, "sıkça sorulan sorular" to HotQuestions_Activity::class.java,
            "Bize ulaşın" to ContactUs_Activity::class.java)
        // Each tap is checked straight away, so started() returns the launch that tap caused; the
        // failure message names the entry.
        for ((entry, target) in targets) {
            startUp.tap(entry)
            assertEquals(entry, target.name, started(home))
        }
        // upload without a chosen university: the dialog leads to choosing one
        startUp.tap("Not, soru ve kitap yükleyin")
        // With no university set, the tap shows a dialog; confirming it is expected to start the
        // university chooser with request code 40.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val choose = shadowOf(home).nextStartedActivityForResult
        assertEquals(UniversityInformation_Activity::class.java.name, choose.intent.component!!.className)
        assertEquals(40, choose.requestCode)

        // Pressing the home item builds a second drawer, which last() picks.
        home.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        val homeButton = drawerLists(home).last()
        assertEquals(standard, homeButton.entries())
        // Marking the user updated and setting a university makes the upload entry go straight to
        // University_Activity, with the university name as the Name extra.
        currentUser!!.updated = true
        UserInformation.userUniversity = Instituation().apply { id = "7"; name = "Ankara"; city = "Ankara" }
        homeButton.tap("Not, soru ve kitap yükleyin")
        val upload = shadowOf(home).nextStartedActivity
        assertEquals(University_Activity::class.java.name, upload.component!!.className)
        assertEquals("Ankara", upload.getStringExtra("Name"))
    }

    @Test
    fun helperBuiltDrawersShowTheirEntriesAndOpenTheirScreens() {
        // Course extras shared by the course-level screens.
        val course = Intent().putExtra("Id", "c1").putExtra("Name", "Fizik").putExtra("FacultyById", "Tıp")
            .putExtra("InstituationById", "Ankara").putExtra("Semester", "3").putExtra("StartDate", "01-01-2024")
            .putExtra("NumberOfNews", 0).putExtra("NumberOfQuestions", 0)
        // Intent(course) copies the course extras, and the lecture's own extras are added on top.
        val lecture = Intent(course).putExtra("Date", "08-01-2024").putExtra("LectureOrder", "1").putExtra("NumberOfNotes", 0)
        val document = Intent().putExtra("Type", "News").putExtra("Id", "n1").putExtra("Title", "Mekanik")
            .putExtra("InstitutionById", "Ankara").putExtra("FacultyById", "Tıp").putExtra("Semester", "3").putExtra("CourseById", "Fizik")
            .putExtra("FolderName", "f1").putExtra("Path", "f1").putExtra("UploadedDate", "2024-05-01 10:00:00").putExtra("StudentById", "Ayşe")
            .putExtra("Evaluation", 3.0).putExtra("NumberOfDownloads", 1).putExtra("NumberOfPages", 1).putExtra("Url", "file:///f1.pdf")
        val audition = Intent().putExtra("CourseName", "Fizik").putExtra("AuditionType", "News").putExtra("UploadedDate", "2024-05-01 10:00:00")
            .putExtra("UserId", "u2").putExtra("Url", "file:///f1.pdf").putExtra("NumberOfPages", 1)
        // Three label sets besides standard, for screens that build their own drawers.
        val addNote = listOf("Ana Sayfa", "İndir", "Yükle", "Bakiye", "Ayarlar", "Yardım", "Bize Ulaşın", "Çıkış")
        val show = listOf("Kullanıcı Sayfası", "Ders Yükle", "Ders İndir", "Bakiye Durumu", "Ayarlar", "Yardım", "Bize Ulaşın", "Çıkış Yap")
        val addQuestion = listOf("Profile", "Upload", "Settings", "Help", "Contact Us", "LogOut")
        // screen, its intent, its entries, the entry tapped in the start-up drawer and in the home-button drawer
        val screens = listOf(
            listOf(Notes_Activtiy::class.java, lecture, standard, "Ayarlar", "Bize ulaşın"),
            listOf(AddCourse_Activity::class.java, Intent().putExtra("FName", "Tıp").putExtra("Semester", 2).putExtra("InstituationById", "Ankara"), standard, "Ayarlar", "Bize ulaşın"),
            listOf(AddFaculty_Activity::class.java, Intent().putExtra("UnivName", "Ankara"), standard, "Ayarlar", "Bize ulaşın"),
            listOf(ShowAudition_Activity::class.java, audition, standard, "Ayarlar", "Bize ulaşın"),
            listOf(Add_Note_Activity::class.java, Intent(lecture).putExtra("Type", "Note"), addNote, "Ayarlar", "Bize Ulaşın"),
            listOf(AddQuestion_Activity::class.java, Intent(course).putExtra("Type", "Question"), addQuestion, "Settings", "Contact Us"),
            listOf(Show_Activity::class.java, document, show, "Ayarlar", "Bize Ulaşın"))
        // Each row is a List<Any> destructured through List's component1 to component5, so its
        // items are cast back below.
        for ((type, intent, entries, startUpTap, homeTap) in screens) {
            @Suppress("UNCHECKED_CAST")
            val screen = type as Class<Activity>
            // setClass points the shared intent at the screen before setup runs.
            val activity = Robolectric.buildActivity(screen, (intent as Intent).setClass(RuntimeEnvironment.getApplication(), screen)).setup().get()
            idle()
            val startUp = drawerLists(activity).single()
            // The simple name is the failure message, so a failing row names its screen.
            assertEquals(screen.simpleName, entries, startUp.entries())
            startUp.tap(startUpTap as String)
            // Across all rows, the start-up tap is expected to open Settings_Activity and the
            // home-button tap ContactUs_Activity.
            assertEquals(screen.simpleName, Settings_Activity::class.java.name, started(activity))
            activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
            val homeButton = drawerLists(activity).last()
            assertEquals(screen.simpleName, entries, homeButton.entries())
            homeButton.tap(homeTap as String)
            assertEquals(screen.simpleName, ContactUs_Activity::class.java.name, started(activity))
        }
    }
}
