/*
 * Tests UserMainPage, the home page whose three tabs list items the user saved, against a fresh
 * Firebase account per test. signIn wipes the database, stores a count of registered institutions,
 * creates the account and writes its User record. Each test then seeds saved items with save(),
 * builds the page with open() and reads the tab lists through rows(). Saved items live under
 * /users/uid/Downloads/Ankara/<type>/<key>. The assertions check how the page loads, formats,
 * filters, removes and opens them, and how it copes with missing data.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.User
import BaseClasses.UserInformation
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class HomePageTest {
    /**
     * Shared FirebaseDatabase instance; the tests write and clear data through it directly.
     */
    private val db = FirebaseDatabase.getInstance()
    private lateinit var uid: String

    @Before
    fun signIn() {
        val auth = FirebaseAuth.getInstance()
        auth.signOut()
        // The whole tree is cleared and currentUser reset, so nothing carries over from a prior
        // test.
        db.reference.setValue(null)
        currentUser = null
        // This count of 1 is the value that UserInformation.res and the browse screen's num extra
        // are later expected to equal.
        db.getReference("/Instituations/NumberOfIntituationsRegisteredInApp").setValue(1)
        auth.createUserWithEmailAndPassword("home" + System.nanoTime() + "@example.com", "secret1")
        idle()
        uid = auth.currentUser!!.uid
        db.getReference("/users").child(uid).setValue(
            User(uid, "Ayşe", "", "home@example.com", "2024-01-01 10:00:00", 0, 0f, 0f, 0, "0", "", "", "", 0, "", false, "", 0f, 0f, 0f, false, "").ToMap())
    }

    /**
     * Runs main-looper tasks due within one second of simulated time, so delayed work on the page
     * finishes.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))


    /**
     * The defaults describe a complete saved item, and fields are put afterwards so they override
     * them; for example, the Notes call in the first test keeps its long key while setting Id to
     * note1.
     */
    private fun save(type: String, key: String, vararg fields: Pair<String, Any>) {
        val item = hashMapOf<String, Any>("Id" to key, "InstitutionById" to "Ankara", "FacultyById" to "Tıp", "CourseById" to "Anatomi",
            "UploadedDate" to "12-Mar-2020 10:00", "Evaluation" to 4.0, "FolderName" to key, "StudentById" to "Ayşe", "Url" to "file:///$key.pdf",
            "NumberOfPages" to 2, "NumberOfDownloads" to 1, "WithSolution" to false, "Semester" to "1")
        item.putAll(fields)
        db.getReference("/users/$uid/Downloads/Ankara/$type/$key").setValue(item)
    }

    private fun open(): UserMainPage {
        val home = Robolectric.buildActivity(UserMainPage::class.java).setup().get()
        idle()
        return home
    }

    /**
     * Switches the pager to the tab, idles so that tab's list is built, then finds the list by id
     * inside the pager.
     */
    private fun rows(home: UserMainPage, tab: Int, list: Int): RecyclerView {
        home.findViewById<ViewPager>(R.id.tabPageViewer).currentItem = tab
        idle()
        return home.findViewById<ViewPager>(R.id.tabPageViewer).findViewById(list)
    }

    /**
     * Reads one TextView per laid-out row; rows lacking that id are skipped.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun openLoadsTheUserAdminsTokensAndSavedItems() {
        // Seeds the admin values the page loads into adminId and adminIdToAsignForAudition, plus
        // an old auditor token that the asserts below expect to be overwritten.
        db.getReference("/Admins/Robin").setValue("admin-token")
        db.getReference("/Admins/Id").setValue("admin-uid")
        db.getReference("/Instituations/Ankara/Faculties/Tıp/Auditors/$uid/Token").setValue("old")
        // This entry holds the path of the auditor record whose Token the page is expected to
        // refresh.
        db.getReference("/Audtiors/$uid/Ankara-Tıp/path").setValue("Instituations/Ankara/Faculties/Tıp/Auditors/$uid")
        save("News", "book1", "Title" to "Fizik")
        save("Notes", "note1---12-Mar-2020 10:00", "Id" to "note1")
        save("Questions", "q1", "WithSolution" to true)

        val home = open()
        assertEquals("Ayşe", currentUser!!.name)
        assertEquals(1, UserInformation.res)
        assertEquals("admin-token", adminId)
        assertEquals("admin-uid", adminIdToAsignForAudition)
        // The touch block must be cleared once loading completes.
        assertEquals(0, home.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        var token: String? = null
        // Fetches the instance token that the page should have saved in both places.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { token = it.token }
        idle()
        assertEquals(token, read("/users/$uid/Token"))
        assertEquals(token, read("/Instituations/Ankara/Faculties/Tıp/Auditors/$uid/Token"))

        assertEquals(listOf("Fizik"), rows(home, 0, R.id.newsrecycleview).texts(R.id.titletxt))
        val notes = rows(home, 1, R.id.notefragmentrecycle)
        assertEquals(listOf("Ayşe"), notes.texts(R.id.notenametxt))
        // The stored date, written with a month name by save(), is expected as day-month-year in
        // digits with the time dropped.
        assertEquals(listOf("12-03-2020"), notes.texts(R.id.notecoursename))
        val questions = rows(home, 2, R.id.questionfragmentrecycle)
        // WithSolution set to true is expected to show the solved label.
        assertEquals(listOf("Çözülmüş"), questions.texts(R.id.solvedtxt))
        assertEquals(listOf("12-03-2020"), questions.texts(R.id.questioncoursename))
    }

    @Test
    fun emptyTabsShowTheEmptyStateThatOpensBrowsing() {
        val home = open()
        for ((tab, list) in listOf(0 to R.id.newsrecycleview, 1 to R.id.notefragmentrecycle, 2 to R.id.questionfragmentrecycle)) {
            val empty = rows(home, tab, list)
            // With nothing saved, a tab has exactly one row, the empty-state view.
            assertEquals(1, empty.childCount)
            empty.getChildAt(0).findViewById<View>(R.id.additem).performClick()
            val browse = shadowOf(home).nextStartedActivity
            assertEquals(Universities_Activity::class.java.name, browse.component!!.className)
            // num carries the institution count stored in signIn.
            assertEquals(1, browse.getIntExtra("num", 0))
        }
    }

    @Test
    fun tapOpensASavedItemAndLongPressRemovesIt() {
        save("Questions", "q1")
        save("Questions", "q2")
        save("Questions", "q3")
        val home = open()
        val list = rows(home, 2, R.id.questionfragmentrecycle)
        // Three questions give four rows, so one row besides the items is inserted.
        assertEquals(4, list.childCount)
        list.getChildAt(1).performClick()
        val show = shadowOf(home).nextStartedActivity
        assertEquals(Show_Activity::class.java.name, show.component!!.className)
        // The page opens the item with its Id, the singular type and FromUserPage set.
        assertEquals("q2", show.getStringExtra("Id"))
        assertEquals("Question", show.getStringExtra("Type"))
        assertTrue(show.getBooleanExtra("FromUserPage", false))

        // Row 2 is not an item: its long press removes nothing and the count stays 4.
        list.getChildAt(2).performLongClick()
        idle()
        assertEquals(4, list.childCount)
        // Long-pressing q2 deletes it from the user's Downloads, and the list drops to three rows.
        list.getChildAt(1).performLongClick()
        idle()
        assertNull(read("/users/$uid/Downloads/Ankara/Questions/q2"))
        assertEquals(listOf("q1", "q3"), (read("/users/$uid/Downloads/Ankara/Questions") as Map<*, *>).keys.map { it.toString() }.sorted())
        assertEquals(3, rows(home, 2, R.id.questionfragmentrecycle).childCount)
    }

    @Test
    fun tappingABannerRowOpensNothing() {
        // Two items per type; with two items, row index 2 is the extra row.
        for (type in listOf("News", "Questions")) { save(type, "${type}1"); save(type, "${type}2") }
        val home = open()
        for ((tab, list) in listOf(0 to R.id.newsrecycleview, 2 to R.id.questionfragmentrecycle)) {
            val rows = rows(home, tab, list)
            assertEquals(3, rows.childCount)
            rows.getChildAt(2).performClick()
            // Tapping that row must start no activity.
            assertNull(shadowOf(home).nextStartedActivity)
        }
    }

    @Test
    fun leavingWhileANoteIsLoadingWithoutItsPhotoDoesNotCrash() {
        save("Notes", "note1---12-Mar-2020 10:00", "Id" to "note1")
        val home = Robolectric.buildActivity(UserMainPage::class.java).setup()
        idle()
        // Refresh starts a reload, and the activity is torn down right after, while the note is
        // still loading.
        home.get().onOptionsItemSelected(RoboMenuItem(R.id.mainrefresh))
        home.pause().stop().destroy()
        idle()
        // The page is expected to have counted the note even though it was destroyed.
        assertEquals(1, home.get().notesfragment.actualnotes)
    }

    @Test
    fun searchFiltersTheTabInViewAndRefreshReloads() {
        save("News", "book1", "Title" to "Fizik")
        save("News", "book2", "Title" to "Kimya")
        val home = open()
        val books = rows(home, 0, R.id.newsrecycleview)
        // The search text goes to the page directly; only titles containing Kim are expected to
        // remain in the visible tab.
        home.onQueryTextChange("Kim")
        idle()
        assertEquals(listOf("Kimya"), books.texts(R.id.titletxt))

        // The new item appears only after refresh, and the refreshed list shows all three titles,
        // so the earlier filter no longer applies.
        save("News", "book3", "Title" to "Biyoloji")
        home.onOptionsItemSelected(RoboMenuItem(R.id.mainrefresh))
        idle()
        assertEquals(listOf("Fizik", "Kimya", "Biyoloji"), rows(home, 0, R.id.newsrecycleview).texts(R.id.titletxt))
    }

    @Test
    fun aRecordWithoutUniversityOrTokenOpensAndSavesTheToken() {
        // Drops University and Token from the record written in signIn.
        db.getReference("/users/$uid/University").setValue(null)
        db.getReference("/users/$uid/Token").setValue(null)
        val home = open()
        assertEquals("Ayşe", currentUser!!.name)
        // The pager still gets its three tabs.
        assertEquals(3, home.findViewById<ViewPager>(R.id.tabPageViewer).adapter!!.count)
        var token: String? = null
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { token = it.token }
        idle()
        assertEquals(token, read("/users/$uid/Token"))
    }

    @Test
    fun noCountOfUniversitiesStillReleasesTheScreen() {
        // Removes the count that signIn stored; the page must still clear the touch block.
        db.getReference("/Instituations/NumberOfIntituationsRegisteredInApp").setValue(null)
        val home = open()
        assertEquals(0, home.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    @Test
    fun uploadBeforeTheUniversityIsLoadedAsksToChooseIt() {
        // Clears any university another test left in this global.
        UserInformation.userUniversity = null
        val home = open()
        // the university was chosen after the page loaded (Ayarlar > Üniversite bilgileri), so it was never fetched
        currentUser!!.updated = true
        drawerLists(home).first().tap("Not, soru ve kitap yükleyin")
        // No activity starts; instead, a dialog asks the user to choose the university first.
        assertNull(shadowOf(home).nextStartedActivity)
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().contains("önce üniversitenizi seçiniz"))
    }
}
