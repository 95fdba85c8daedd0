/*
 * Drives the auditor's inbox and review screen under Robolectric, against Firebase database and
 * storage data that each test seeds itself. Setup signs in a new account, makes it the current
 * user and the auditor of fac1, and gives it and uploader U1 starting balances. file() then writes
 * one pending upload into the three places the screens read, and openFirst() goes from the first
 * inbox card to ShowAudition_Activity. Each test picks approve or reject through the options menu,
 * then checks the course item, the uploader's record, both balances, the counters and the dialog
 * text. A local push server records notifications and is stopped after each test.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.AuditionNote
import BaseClasses.User
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.json.JSONObject
import pushserver.PushServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The auditing jobs (issue 19): the inbox, approve, reject and the fee rules. */
@RunWith(RobolectricTestRunner::class)
class AuditionJobsTest {
    private val db = FirebaseDatabase.getInstance().reference
    /**
     * Course node that every seeded item, counter and expected path in these tests sits under.
     */
    private val course = "Instituations/uni1/Faculties/fac1/Semesters/3/Courses/Fizik"
    /**
     * Upload date used as the key under users/<uploader>/<kind>, so tests can read the uploader's
     * record back by it.
     */
    private val date = "2024-05-01 10:00:00"
    private lateinit var uid: String
    private lateinit var auditor: String
    /**
     * Created before each test and stopped after it; the self-approval test reads posted
     * notifications from its received queue.
     */
    private lateinit var push: PushServer

    @Before
    fun signInAsAuditor() {
        push = pushServer()
        FirebaseAuth.getInstance().signOut()
        // Clears the whole tree so counts and balances start from the values seeded below in every
        // test.
        db.setValue(null)
        // A nanoTime-based email gives each test a new account, so creating it does not clash with
        // one made by an earlier test.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("a${System.nanoTime()}@mail.com", "secret1")
        idle()
        // This uid is both the auditor id and, in the self-approval test, the uploader.
        uid = FirebaseAuth.getInstance().currentUser!!.uid
        auditor = "Instituations/uni1/Faculties/fac1/Auditors/$uid"
        currentUser = User().apply { id = uid; name = "Deniz"; role = "2"; registrationDate = "2024" }
        // Starting balances the fee checks add to: auditor AuditingBalance 1, uploader U1
        // NotesBalance 2. A 4-page question approved at 0.75 and 0.5 per page ends with both at 4.
        db.child("users/$uid").setValue(mapOf("AuditingBalance" to 1, "NotesBalance" to 0))
        db.child("users/U1").setValue(mapOf("AuditingBalance" to 0, "NotesBalance" to 2))
        // Pending count under the auditor; approving one upload takes it from 3 to 2.
        db.child("$auditor/NumberofNotesUnderAudition").setValue(3)
        // Links the uid to its auditor node through the path value stored under Audtiors.
        db.child("Audtiors/$uid/uni1-fac1/path").setValue(auditor)
        // Course counters the approve tests expect to rise: a question takes NumberOfQuestions
        // from 2 to 3, and a book takes NumberOfNews from 1 to 2.
        db.child(course).setValue(mapOf("NumberOfQuestions" to 2, "NumberOfNews" to 1))
    }

    @After
    fun stopPush() = push.stop()



    /**
     * Reads a value as Double, so whole and fractional balances compare the same way; it fails if
     * the path holds no number.
     */
    private fun num(path: String) = (read(path) as Number).toDouble()

    /**
     * Checks whether an uploaded page still exists as a file under the app's files directory, in
     * the firebase-storage folder.
     */
    private fun stored(path: String) = File(RuntimeEnvironment.getApplication().filesDir, "firebase-storage/$path").exists()

    /** Files an upload for audition in the layout the upload screens write. */
    private fun file(type: String, pages: Int, solutionPages: Int = 0, uploader: String = "U1", notes: Int = 1, token: String = "tok"): AuditionNote {
        // News and Note keep their own folders; any other type, Question and Solution included,
        // files under Questions.
        val kind = mapOf("News" to "News", "Note" to "Notes").getOrDefault(type, "Questions")
        val note = type == "Note"
        // Notes sit under lecture 4 and list slot 1, keyed by uploader; other kinds sit directly
        // under the course with the key k<type>.
        val item = if (note) "$course/Notes/4/NoteList/1/$uploader" else "$course/$kind/k$type"
        val entry = if (note) "$auditor/Courses/Fizik/Notes/4/$uploader" else "$auditor/Courses/Fizik/$kind/k$type"
        val audition = AuditionNote("Fizik", "", pages, item, "University/fac1/$kind/k$type", date, uploader, entry,
                if (note) "$course/Notes/4" else course)
        audition.url = "https://files.example/$type.pdf"
        audition.auditionType = type
        audition.uploaderToken = token
        audition.numberOfSolutionPages = solutionPages
        // The entry under the auditor is what the inbox lists and what a decision removes.
        db.child(entry).setValue(audition.ToMap())
        // The course item starts unapproved, and WithSolution is true only when solution pages
        // exist.
        db.child(item).setValue(mapOf("IsApproved" to false, "NumberOfPages" to pages, "WithSolution" to (solutionPages > 0)))
        db.child("users/$uploader/$kind/$date").setValue(mapOf("IsApproved" to false))
        // Seeds the lecture's note count; the over-the-limit test passes 4 and expects automatic
        // rejection, while the default of 1 does not trigger it.
        if (note) db.child("$course/Notes/4/NumberOfNotes").setValue(notes)
        // Stores 1.pdf plus one jpg per solution page, numbered from pages - solutionPages. For
        // example, 5 pages with 2 solution pages gives 1.pdf, 3.jpg and 4.jpg.
        for (page in listOf("1.pdf") + (pages - solutionPages until pages).map { "$it.jpg" })
            FirebaseStorage.getInstance().getReference("University/fac1/$kind/k$type/$page").putBytes(byteArrayOf(1))
        idle()
        return audition
    }

    /**
     * Gives the list a fixed 600 by 3000 size and lays it out, so getChildAt returns bound rows.
     */
    private fun inbox(): Pair<Audition_Activity, RecyclerView> {
        val activity = Robolectric.buildActivity(Audition_Activity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.AuditionRecycle)
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 3000)
        return Pair(activity, list)
    }

    /** Taps the first card of the inbox and opens the screen it starts. */
    private fun openFirst(): ShowAudition_Activity {
        val (activity, list) = inbox()
        list.getChildAt(0).performClick()
        // Builds the review screen from the intent the card click started.
        val intent = shadowOf(activity).nextStartedActivity
        val screen = Robolectric.buildActivity(ShowAudition_Activity::class.java, intent).setup().get()
        idle()
        return screen
    }

    /**
     * Sends the menu choice straight to the screen's handler, then idles so its writes and dialog
     * are done before the asserts.
     */
    private fun choose(screen: ShowAudition_Activity, id: Int) {
        screen.onOptionsItemSelected(RoboMenuItem(id))
        idle()
    }

    /**
     * Text of the most recently shown alert dialog, where each decision reports its outcome.
     */
    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun inboxListsEveryPendingUploadWithAnAdAfterTwo() {
        file("Question", 4)
        file("News", 3)
        file("Note", 2)
        val (activity, list) = inbox()
        // Three uploads plus one ad after the second card give four items, with the ad at position
        // 2.
        assertEquals(4, list.adapter!!.itemCount)
        assertTrue(activity.adapterView.getItem(2) is Audition_Activity.AdsItem)
        list.getChildAt(2).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        list.getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ShowAudition_Activity::class.java.name, intent.component?.className)
        assertTrue(intent.getStringExtra("AuditionType") in listOf("Question", "News", "Note"))
    }

    @Test
    fun auditRowIsClosedToStudents() {
        // The user has role "0" and no id; for this user the settings list's first row must show
        // the audit entry disabled.
        currentUser = User().apply { name = "Ayşe"; role = "0"; registrationDate = "2024" }
        val activity = Robolectric.buildActivity(Settings_Activity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.ExtraSettingsRecycle)
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 2000)
        val row = list.getChildAt(0) as TextView
        assertEquals("Denetleme", row.text.toString())
        assertFalse(row.isEnabled)
        row.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun approveQuestionPublishesItAndPaysAuditorAndUploader() {
        file("Question", 4)
        val screen = openFirst()
        choose(screen, R.id.approve)
        assertEquals(true, read("$course/Questions/kQuestion/IsApproved"))
        assertEquals(uid, read("$course/Questions/kQuestion/AuditorById"))
        assertEquals(true, read("users/U1/Questions/$date/IsApproved"))
        assertNull(read("users/U1/Notes"))
        // The auditor earns 0.75 per page, so 1 + 4 * 0.75 = 4; the uploader earns 0.5 per page,
        // so 2 + 4 * 0.5 = 4.
        assertEquals(1 + 4 * 0.75, num("users/$uid/AuditingBalance"), 1e-6)
        assertEquals(2 + 4 * 0.5, num("users/U1/NotesBalance"), 1e-6)
        // The published question takes the next order: the count goes from 2 to 3 and becomes its
        // QuestionOrder.
        assertEquals(3L, read("$course/NumberOfQuestions"))
        assertEquals(3L, read("$course/Questions/kQuestion/QuestionOrder"))
        // The auditor's whole Courses node is gone once its only entry is removed.
        assertNull(read("$auditor/Courses"))
        assertEquals(2L, read("$auditor/NumberofNotesUnderAudition"))
        assertEquals("sizin tarafınızdan onaylandı", dialogMessage())
    }

    @Test
    fun approveSolutionPublishesTheQuestionAtTheSolutionRate() {
        file("Solution", 5, solutionPages = 2)
        val screen = openFirst()
        choose(screen, R.id.approve)
        assertEquals(true, read("$course/Questions/kSolution/IsApproved"))
        assertEquals(true, read("users/U1/Questions/$date/IsApproved"))
        // A solution pays both sides only for its solution pages: 2 * 0.5 = 1, so each balance
        // rises by 1.
        assertEquals(1 + 2 * 0.5, num("users/$uid/AuditingBalance"), 1e-6)
        assertEquals(2 + 2 * 0.5, num("users/U1/NotesBalance"), 1e-6)
        // Approving a solution does not add to NumberOfQuestions.
        assertEquals(2L, read("$course/NumberOfQuestions"))
        assertEquals("sizin tarafınızdan onaylandı.", dialogMessage())
    }

    @Test
    fun rejectSolutionDeletesOnlyItsPagesAndRestoresTheQuestion() {
        file("Solution", 5, solutionPages = 2)
        val screen = openFirst()
        choose(screen, R.id.reject)
        // Rejection removes 3.jpg and 4.jpg but keeps 1.pdf. The item then reads as an approved
        // 3-page question (5 - 2) without a solution.
        assertFalse(stored("University/fac1/Questions/kSolution/3.jpg"))
        assertFalse(stored("University/fac1/Questions/kSolution/4.jpg"))
        assertTrue(stored("University/fac1/Questions/kSolution/1.pdf"))
        assertEquals(true, read("$course/Questions/kSolution/IsApproved"))
        assertEquals(3L, read("$course/Questions/kSolution/NumberOfPages"))
        assertEquals(0L, read("$course/Questions/kSolution/NumberOfSolutionPages"))
        assertEquals(false, read("$course/Questions/kSolution/WithSolution"))
        // The auditor is still paid for the 2 solution pages, while U1 gets nothing.
        assertEquals(1 + 2 * 0.5, num("users/$uid/AuditingBalance"), 1e-6)
        assertEquals(2.0, num("users/U1/NotesBalance"), 1e-6)
        assertNull(read("$auditor/Courses"))
        assertEquals("sizin tarafınızdan reddedildi", dialogMessage())
    }

    @Test
    fun rejectNoteDeletesItsFileAndPaysOnlyTheAuditor() {
        file("Note", 4)
        val screen = openFirst()
        choose(screen, R.id.reject)
        assertEquals(true, read("$course/Notes/4/NoteList/1/U1/IsRejected"))
        assertEquals(true, read("users/U1/Notes/$date/IsRejected"))
        assertFalse(stored("University/fac1/Notes/kNote/1.pdf"))
        // A rejected 4-page note still pays the auditor 4 * 0.75 = 3, while U1 stays at 2.
        assertEquals(1 + 4 * 0.75, num("users/$uid/AuditingBalance"), 1e-6)
        assertEquals(2.0, num("users/U1/NotesBalance"), 1e-6)
        assertNull(read("$auditor/Courses"))
        // NumberOfNotes keeps its seeded value of 1.
        assertEquals(1L, read("$course/Notes/4/NumberOfNotes"))
    }

    @Test
    fun approvingABookPaysNoFees() {
        file("News", 4)
        val screen = openFirst()
        choose(screen, R.id.approve)
        assertEquals(true, read("users/U1/News/$date/IsApproved"))
        // A book raises NumberOfNews but changes neither balance.
        assertEquals(2L, read("$course/NumberOfNews"))
        assertEquals(1.0, num("users/$uid/AuditingBalance"), 1e-6)
        assertEquals(2.0, num("users/U1/NotesBalance"), 1e-6)
    }

    @Test
    fun approvingOnesOwnUploadPaysNoAuditorFeeAndPushesToTheRefreshedToken() {
        // Rewrites the auditor's user node as a full User map. After UserMainPage starts,
        // currentUser must carry a token, which file() stores as the uploaderToken.
        db.child("users/$uid").setValue(User(uid, "Deniz", "", "d@mail.com", "2024", 0, 0f, 0f, 0, "2", "", "", "", 0, "", false, "", 1f, 0f, 0f, false, "").ToMap())
        Robolectric.buildActivity(UserMainPage::class.java).setup()
        idle()
        file("Question", 4, uploader = uid, token = currentUser!!.token!!)
        val screen = openFirst()
        // Drops pushes sent while the screens opened, so the poll below sees the approval push.
        push.received.clear()
        choose(screen, R.id.approve)
        // Waits up to 5 seconds; a null poll fails here through !!.
        val sent = JSONObject(push.received.poll(5, TimeUnit.SECONDS)!!)
        assertEquals("onaylandı", sent.getJSONObject("notification").getString("title"))
        val token = read("users/$uid/Token") as String
        assertTrue(token.isNotEmpty())
        // The push goes to the Token stored under users/uid.
        assertEquals(token, sent.getString("to"))
        assertEquals(true, read("$course/Questions/kQuestion/IsApproved"))
        // No auditor fee is added for one's own upload, and NotesBalance ends at 4 * 0.5 = 2.
        assertEquals(1.0, num("users/$uid/AuditingBalance"), 1e-6)
        assertEquals(4 * 0.5, num("users/$uid/NotesBalance"), 1e-6)
    }

    @Test
    fun noteOverTheLimitIsRejectedByItselfWithoutFee() {
        file("Note", 4, notes = 4)
        // Opening the review screen alone rejects the note; no menu choice is made.
        openFirst()
        assertEquals(true, read("$course/Notes/4/NoteList/1/U1/IsRejected"))
        assertFalse(stored("University/fac1/Notes/kNote/1.pdf"))
        // AuditingBalance stays at its seeded 1, so no fee is paid for an automatic rejection.
        assertEquals(1.0, num("users/$uid/AuditingBalance"), 1e-6)
        assertNull(read("$auditor/Courses"))
        assertEquals("sınıra ulaşıldığından notunuzu yükleyemezsiniz", dialogMessage())
    }
}
