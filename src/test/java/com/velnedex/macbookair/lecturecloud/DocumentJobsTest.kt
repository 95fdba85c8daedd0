/*
 * Drives Show_Activity under Robolectric against FirebaseAuth and FirebaseDatabase. The tests
 * check what the document screen shows, how rating gates sharing and saving, which menu items are
 * enabled, and where the drawer's user page leads. Each test starts from signIn, which empties the
 * database and creates a fresh account. It then opens the screen through open() with the extras a
 * course tab would pass. Tests seed nodes under course or the user's tree beforehand and read them
 * back after the screen has written, so these paths must match the ones Show_Activity builds from
 * the Id, FolderName and course extras.
 */
package com.velnedex.macbookair.lecturecloud

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayOutputStream
import java.net.URLEncoder

/** Show_Activity (issue 18): view, rate and save to favourites, share, the solution menu, the drawer's user page. */
@RunWith(RobolectricTestRunner::class)
class DocumentJobsTest {
    /**
     * Root reference; signIn() sets it to null, so every test begins with an empty database.
     */
    private val db = FirebaseDatabase.getInstance().reference
    /**
     * Course node that the institution, faculty, semester and course extras in open() point at;
     * the document's own node sits below it under Questions, News or Notes.
     */
    private val course = "Instituations/uni1/Faculties/fac1/Semesters/3/Courses/Fizik"
    /**
     * Document link passed as the Url extra; the tests expect it URL-encoded inside the viewer
     * address and unchanged as the shared stream.
     */
    private val url = "https://files.example/doc.pdf?v=1"
    private lateinit var uid: String

    @Before
    fun signIn() {
        // Signing out first and wiping the tree keep one test's account and data out of the next.
        FirebaseAuth.getInstance().signOut()
        db.setValue(null)
        // nanoTime makes the address unique, so creation does not clash with an account made by an
        // earlier test.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("d${System.nanoTime()}@mail.com", "secret1")
        idle()
        // The !! throws if account creation has not completed by this point.
        uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Cleared so no user object from a previous test is left in the shared global, which the
        // drawer test later reads.
        currentUser = null
    }



    /** Opens a document as the course tabs do, with the extras they put. */
    private fun open(type: String, withSolution: Boolean = false, fromUserPage: Boolean = false): Show_Activity {
        // Builds the full extra set, including a 4x4 PNG as UserImage bytes and an Evaluation of
        // 3.0 with one download, then runs the activity through create, start and resume with
        // setup().
        val intent = Intent(RuntimeEnvironment.getApplication(), Show_Activity::class.java)
                .putExtra("Type", type).putExtra("Id", "u9").putExtra("Title", "Mekanik")
                .putExtra("InstitutionById", "uni1").putExtra("FacultyById", "fac1").putExtra("Semester", "3")
                .putExtra("CourseById", "Fizik").putExtra("FolderName", "f1").putExtra("Path", "University/f1")
                .putExtra("UploadedDate", "2024-05-01 10:00:00").putExtra("StudentById", "Ayşe")
                .putExtra("Evaluation", 3.0).putExtra("NumberOfDownloads", 1).putExtra("NumberOfPages", 2)
                .putExtra("Url", url).putExtra("WithSolution", withSolution).putExtra("LectureOrder", "1").putExtra("FromUserPage", fromUserPage)
                .putExtra("UserImage", ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        val activity = Robolectric.buildActivity(Show_Activity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /** Rates with the bar's arrow key, as a user does, one star a press. */
    private fun rate(activity: Show_Activity, stars: Int) {
        val bar = activity.findViewById<RatingBar>(R.id.contentratingBar)
        repeat(stars) { bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) }
    }

    /**
     * Reads the message of the most recently shown AlertDialog.
     */
    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun viewShowsTheDocumentAndLocksTheRatingRatedBefore() {
        // Marks this account as having rated the question already, so the bar must open disabled.
        db.child("$course/Questions/f1/RatedIds/$uid/Rated").setValue(true)
        val activity = open("Question")
        assertEquals("Öğrenci adı: Ayşe", activity.findViewById<TextView>(R.id.showusername).text.toString())
        assertEquals("Yüklenme tarihi: 2024-05-01 10:00:00", activity.findViewById<TextView>(R.id.UploadedDate).text.toString())
        assertEquals("Çözülmedi", activity.findViewById<TextView>(R.id.Title).text.toString())
        // The viewer address is the Google Docs gview prefix followed by the encoded Url; for
        // example, the ? and = in the link become %3F and %3D.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8"),
                shadowOf(activity.findViewById<WebView>(R.id.showwebview)).lastLoadedUrl)
        assertFalse(activity.findViewById<RatingBar>(R.id.contentratingBar).isEnabled)
    }

    @Test
    fun ratingThenShareAndDownloadCountsTheRatingOnceSavesToFavouritesAndCloses() {
        // Runs the same rate, share and download sequence for each document type, each on a
        // freshly opened screen, paired with the node it should update and the save message it
        // should show.
        for ((type, item, saved) in listOf(Triple("News", "News/f1", "Fevorate'inize kitap eklendi"),
                Triple("Question", "Questions/f1", "Fevorate'inize soru eklendi"),
                Triple("Note", "Notes/1/NoteList/0/u9", "Fevorate'inize ders notu eklendi"))) {
            val activity = open(type)
            rate(activity, 5)
            // Both Share and Download follow the rating, yet the asserts below expect the count,
            // Evaluation and rated flag to be written once.
            activity.onOptionsItemSelected(RoboMenuItem(R.id.Share))
            activity.onOptionsItemSelected(RoboMenuItem(R.id.Download))
            idle()
            // Downloads goes from the extra's 1 to 2, and Evaluation from 3.0 to 4, which is (3 +
            // 5) / 2 for the five stars given.
            assertEquals(2L, read("$course/$item/NumberOfDownloads"))
            assertEquals(4L, read("$course/$item/Evaluation"))
            assertEquals(true, read("$course/$item/RatedIds/$uid/Rated"))
            assertEquals(saved, dialogMessage())
            // Confirming the save dialog is what finishes the activity, as the next assert checks.
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(activity.isFinishing)
        }
        // Only the News save is checked in the user's Downloads tree, under the institution id
        // uni1.
        assertEquals("Mekanik", read("users/$uid/Downloads/uni1/News/f1/Title"))
    }

    @Test
    fun downloadFromTheUserPageSavesWithoutRatingAgain() {
        // FromUserPage is set, so the screen opens already showing the stored Evaluation of 3, and
        // Download saves without a new rating.
        for ((type, item) in listOf("News" to "News/f1", "Question" to "Questions/f1", "Note" to "Notes/1/NoteList/0/u9")) {
            val activity = open(type, fromUserPage = true)
            assertEquals(3f, activity.findViewById<RatingBar>(R.id.contentratingBar).rating)
            activity.onOptionsItemSelected(RoboMenuItem(R.id.Download))
            idle()
            // The course node was cleared in signIn and nothing here writes to it, so a null read
            // shows that no count or rating was updated.
            assertNull(read("$course/$item"))
            // Only the start of the message is checked, since the rest differs by type.
            assertTrue(dialogMessage().startsWith("Fevorate'inize"))
        }
        assertEquals("Mekanik", read("users/$uid/Downloads/uni1/News/f1/Title"))
    }

    @Test
    fun downloadWithoutRatingWarnsAndSavesNothing() {
        // With no rating and no earlier RatedIds entry, Download must show the warning, write
        // nothing under the user and leave the screen open.
        val activity = open("News")
        activity.onOptionsItemSelected(RoboMenuItem(R.id.Download))
        idle()
        assertEquals("İndirmeden önce kitap değerlendirmelisiniz", dialogMessage())
        assertNull(read("users/$uid/Downloads"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun shareAfterAnEarlierRatingOpensTheShareIntent() {
        // A rating from an earlier visit is enough to allow sharing without rating again.
        db.child("$course/Questions/f1/RatedIds/$uid/Rated").setValue(true)
        val activity = open("Question")
        activity.onOptionsItemSelected(RoboMenuItem(R.id.Share))
        // nextStartedActivityForResult returns the started intent together with its request code.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(100, started.requestCode)
        assertEquals(Intent.ACTION_SEND, started.intent.action)
        assertEquals(Uri.parse(url), started.intent.getParcelableExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun addSolutionIsOfferedOnlyForAnUnsolvedQuestion() {
        // Reads the enabled state of the toolbar menu's add item, which exists once setup has
        // built the options menu.
        fun addItem(activity: Show_Activity) = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.Show_Add)
        assertTrue(addItem(open("Question")).isEnabled)
        assertFalse(addItem(open("Question", withSolution = true)).isEnabled)
        assertFalse(addItem(open("News")).isEnabled)
    }

    @Test
    fun drawerUserPageReloadsTheUserAndGoesHome() {
        // Seeds the user record that the drawer's user page is expected to load into currentUser.
        db.child("users/$uid").setValue(mapOf("Name" to "Deniz", "Role" to "2", "University" to "uni1"))
        val activity = open("News")
        // The drawer list is the first RecyclerView in the window whose adapter is not a Groupie
        // GroupAdapter, so the screen's other lists are skipped.
        val drawerList = recyclers(activity.window.decorView).first { it.adapter !is com.xwray.groupie.GroupAdapter<*> }
        // Measuring and laying out at 600 by 2000 pixels makes the list create its row views,
        // which childCount and getChildAt need.
        drawerList.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        drawerList.layout(0, 0, 600, 2000)
        // Picks the row whose text views, searched at any depth, include the user page label.
        val row = (0 until drawerList.childCount).map { drawerList.getChildAt(it) }
                .first { texts(it).contains("Kullanıcı Sayfası") }
        row.performClick()
        idle()
        assertEquals("Deniz", currentUser?.name)
        assertEquals("2", currentUser?.role)
        assertEquals(UserMainPage::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    /**
     * Collects RecyclerViews depth first, with a view listed before its children.
     */
    private fun recyclers(view: View): List<RecyclerView> =
            (if (view is RecyclerView) listOf(view) else emptyList()) +
                    (if (view is ViewGroup) (0 until view.childCount).flatMap { recyclers(view.getChildAt(it)) } else emptyList())

    /**
     * Collects the text of every TextView in the subtree, depth first.
     */
    private fun texts(view: View): List<String> =
            (if (view is TextView) listOf(view.text.toString()) else emptyList()) +
                    (if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList())
}
