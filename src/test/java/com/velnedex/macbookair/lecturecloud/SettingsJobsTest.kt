/*
 * Drives the balance, profile, university-choice, settings, FAQ and contact screens under
 * Robolectric, and checks both what each shows and what it writes to the database. Before each
 * test the database is wiped and a new auth user is created, with a record that mirrors
 * currentUser, so tests share no stored data. Helpers lay out a RecyclerView at a fixed size
 * before its rows are tapped. Results are read back through read, the latest alert dialog and the
 * latest started intent.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Instituation
import BaseClasses.User
import BaseClasses.UserInformation
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import pushserver.PushServer
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/** Balance and payout, profile, my university, settings, FAQ and contact (issue 20). */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * Root reference: setValue(null) on it in setup removes everything an earlier test wrote.
     */
    private val db = FirebaseDatabase.getInstance().reference
    /**
     * Set anew in each setup from the user that setup creates.
     */
    private lateinit var uid: String
    /**
     * A new server is started before and stopped after each test, so its received queue only ever
     * holds this test's pushes.
     */
    private lateinit var push: PushServer

    /**
     * The order matters. The push server comes first so its url property is set before any screen
     * sends. signOut comes before createUser so the new account becomes the current user. The idle
     * after createUser lets that call complete before currentUser is read.
     */
    @Before
    fun signIn() {
        push = pushServer()
        FirebaseAuth.getInstance().signOut()
        db.setValue(null)
        // nanoTime makes the address unique, so creating an account again in the same run does not
        // collide with an earlier one.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("p${System.nanoTime()}@mail.com", "secret1")
        idle()
        uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The payout test expects its push to be addressed to this token.
        adminId = "admin-token"
        // These static lists outlive a single test in the same process, so they are emptied to
        // keep one test's universities and faculties out of the next.
        UserInformation.universities.clear()
        UserInformation.faculties.clear()
        // The name, email and registration date here are the values the profile and settings tests
        // read back on screen.
        currentUser = User(uid, "Ali", "", "ali@mail.com", "2024-01-01", 0, 0f, 0f, 0, "0", "", "", "", 0, "", false, "555", 0f, 0f, 0f, false, "ali-token")
        // Stores the same user under users/$uid, so screens that load the record from the database
        // agree with the in-memory currentUser.
        db.child("users/$uid").setValue(currentUser!!.ToMap())
        idle()
    }

    @After
    fun stopPush() = push.stop()




    /**
     * A RecyclerView creates no child views until it is measured and laid out. A 600×3000 px pass
     * binds enough rows for getChildAt to reach every row these tests tap.
     */
    private fun rows(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 3000)
        return list
    }

    /**
     * Returns null when the click started nothing. nextStartedActivity also removes the intent it
     * returns, so each call sees only what that click started.
     */
    private fun tap(activity: Activity, list: Int, row: Int): Intent? {
        rows(activity.findViewById(list)).getChildAt(row).performClick()
        idle()
        return shadowOf(activity).nextStartedActivity
    }

    private fun dialog() = shadowOf(ShadowAlertDialog.getLatestAlertDialog())

    /**
     * Both balances are written in one update, then idle lets the change reach the database before
     * the screen is opened or refreshed.
     */
    private fun balances(notes: Float, auditing: Float) =
            db.child("users/$uid").updateChildren(mapOf("NotesBalance" to notes, "AuditingBalance" to auditing)).also { idle() }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * 30 + 20 gives exactly 50. That is accepted, while 49.5 in the next test is refused.
     * MoneyAmount reads back as 50L because the database returns whole numbers as Long.
     */
    @Test
    fun balance_showsTheTotalAndAPayoutFromFiftyIsFiledAndPushedToTheAdmin() {
        balances(30f, 20f)
        val screen = open(Finance_Activity::class.java)
        assertEquals(listOf("30.0", "20.0", "50.0"), listOf(R.id.notesbalance, R.id.auditionbalance, R.id.totalbalance).map { text(screen, it) })

        screen.findViewById<View>(R.id.GetMoneybtn).performClick()
        idle()
        assertTrue(dialog().message.toString().startsWith("İsteğinizi aldık"))
        // Payments/$uid should hold one child under a generated key. single() fails if the click
        // filed no request or filed two.
        val payment = (read("Payments/$uid") as Map<*, *>).values.single() as Map<*, *>
        assertEquals(listOf(uid, "Ali", 50L), listOf(payment["Id"], payment["Name"], payment["MoneyAmount"]))
        // Waits up to five seconds for the body the server received. On timeout poll returns null
        // and the !! fails the test.
        val sent = JSONObject(push.received.poll(5, TimeUnit.SECONDS)!!)
        assertEquals("admin-token", sent.getString("to"))
        assertEquals("Ali wants to get paid", sent.getJSONObject("notification").getString("body"))

        // refresh reloads the record
        balances(40f, 20f)
        // After the balances change to 40 and 20, refreshing must read the record again and show
        // 40 + 20 = 60.
        screen.onOptionsItemSelected(RoboMenuItem(R.id.refresh))
        idle()
        assertEquals("60.0", text(screen, R.id.totalbalance))
    }

    @Test
    fun balance_payoutUnderFiftyIsRefused() {
        // 30 + 19.5 = 49.5, just under the 50 the payout requires.
        balances(30f, 19.5f)
        val screen = open(Finance_Activity::class.java)
        screen.findViewById<View>(R.id.GetMoneybtn).performClick()
        idle()
        assertTrue(dialog().message.toString().startsWith("Bakiyeniz 50 TL olduğunda"))
        // The whole Payments node must still be absent, not just this user's entry.
        assertNull(read("Payments"))
    }

    @Test
    fun profile_savesTheFieldsAndUploadsThePickedPhoto() {
        val screen = open(Profile_Activity::class.java)
        assertEquals("Ali", text(screen, R.id.profilenametxt))
        screen.findViewById<EditText>(R.id.profilenametxt).setText("Ayşe")
        screen.findViewById<EditText>(R.id.phonetxt).setText("0555 111")
        screen.findViewById<View>(R.id.profileimage).performClick()
        // The photo click must start an ACTION_PICK for a result. The intent it started is needed
        // to deliver the result back to the same request.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = File(screen.cacheDir, "me.png")
        // A real 4×4 PNG is written to the cache dir so that the Uri handed back points at a file
        // that can be read and uploaded.
        FileOutputStream(photo).use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        screen.findViewById<View>(R.id.saveprofile).performClick()
        idle()
        assertEquals(listOf("Ayşe", "ali@mail.com", "0555 111"), listOf("Name", "Email", "PhoneNumber").map { read("users/$uid/$it") })
        assertEquals("ProfileImages/$uid.jpg", read("users/$uid/Path"))
        // Files uploaded through Firebase Storage in these tests land under
        // filesDir/firebase-storage. Finding the file there shows the picked photo was uploaded
        // under the user's id.
        assertTrue(File(screen.filesDir, "firebase-storage/ProfileImages/$uid.jpg").exists())
        assertEquals("Profiliniz güncellendi", dialog().message.toString())
        // OK on the success dialog must close the profile screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun profile_anEmptyFieldIsRefused() {
        val screen = open(Profile_Activity::class.java)
        screen.findViewById<EditText>(R.id.profilenametxt).setText("Ayşe")
        // An empty phone number alone is enough to refuse the save, even though the name was
        // changed.
        screen.findViewById<EditText>(R.id.phonetxt).setText("")
        screen.findViewById<View>(R.id.saveprofile).performClick()
        idle()
        assertEquals("Lütfen tüm alanları doldurun.", dialog().message.toString())
        // The refused save must leave the stored name as it was.
        assertEquals("Ali", read("users/$uid/Name"))
        // OK on the warning leaves the screen open so the field can be filled in
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(screen.isFinishing)
        assertEquals("Ayşe", text(screen, R.id.profilenametxt))
    }

    @Test
    fun profile_aUserWithoutAnEmailCanFillItInAndSave() {
        // The email is cleared both in the database and in memory, so the screen opens with no
        // email from either source.
        db.child("users/$uid/Email").setValue(null)
        currentUser!!.email = null
        val screen = open(Profile_Activity::class.java)
        assertEquals("Ali", text(screen, R.id.profilenametxt))
        screen.findViewById<EditText>(R.id.profilemailtxt).setText("ali@mail.com")
        screen.findViewById<View>(R.id.saveprofile).performClick()
        idle()
        assertEquals("ali@mail.com", read("users/$uid/Email"))
        assertEquals("Profiliniz güncellendi", dialog().message.toString())
    }

    @Test
    fun profile_uploadBeforeTheUniversityIsLoadedAsksToChooseIt() {
        // updated = true with no loaded university: the upload entry must warn rather than start a
        // screen.
        currentUser!!.updated = true
        UserInformation.userUniversity = null
        val screen = open(Profile_Activity::class.java)
        drawerLists(screen).first().tap("Not, soru ve kitap yükleyin")
        assertNull(shadowOf(screen).nextStartedActivity)
        assertTrue(dialog().message.toString().contains("önce üniversitenizi seçiniz"))
    }

    /**
     * Each university gets exactly one faculty, Tıp, with a registered count of 1 that matches it.
     * The out-of-step test then sets the count to 0.
     */
    private fun university(name: String) {
        db.child("Instituations/$name").setValue(mapOf("Id" to name, "Name" to name, "NumberOfFacultiesRegisteredInApp" to 1,
                "Faculties" to mapOf("Tıp" to mapOf("Id" to "0", "Name" to "Tıp", "InstituationById" to name))))
        idle()
    }

    /** Opens the picker that the info screen started for the tapped row, taps the row named [choice] and hands the result back. */
    private fun pick(info: UniversityInformation_Activity, row: Int, choice: String) {
        rows(info.findViewById(R.id.UnInfoRecycle)).getChildAt(row).performClick()
        // The info screen starts the picker for a result. The intent it started is needed both to
        // open the picker and to return the result to the same request.
        val started = shadowOf(info).nextStartedActivityForResult
        // The picker is opened with a copy of that intent, so it reads the same extras that the
        // info screen put there.
        val picker = open(UniversitiesAndFaculties_Activity::class.java, Intent(started.intent))
        val list = rows(picker.findViewById(R.id.UnivandFacrecycle))
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == choice }.performClick()
        idle()
        assertTrue(picker.isFinishing)
        // Result code 20 is handed back with null data, then idle lets the info screen update its
        // rows.
        shadowOf(info).receiveResult(started.intent, 20, null)
        idle()
    }

    /**
     * Row 0 of the info list picks the university and row 1 the faculty. The faculty list is only
     * filled after the university is chosen.
     */
    @Test
    fun myUniversity_picksUniversityAndFacultyAndSavesThem() {
        university("Ankara")
        university("Ege")
        val info = open(UniversityInformation_Activity::class.java)
        pick(info, 0, "Ege")
        pick(info, 1, "Tıp")
        val labels = rows(info.findViewById(R.id.UnInfoRecycle))
        assertEquals(listOf("Ege", "Tıp"), (0..1).map { labels.getChildAt(it).findViewById<TextView>(R.id.universitylbl).text.toString() })

        info.onOptionsItemSelected(RoboMenuItem(R.id.savesettings))
        idle()
        // The three fields are read back in the order given: Updated, University, Faculty.
        assertEquals(listOf(true, "Ege", "Tıp"), listOf("Updated", "University", "Faculty").map { read("users/$uid/$it") })
        // The save must also mark the in-memory user, not only the stored record.
        assertTrue(currentUser!!.updated!!)
        assertEquals("Üniversite Bilgileriniz kaydedildi", dialog().message.toString())
    }

    @Test
    fun myUniversity_savedUniversityIsLockedAndCheckedInTheList() {
        university("Ankara")
        university("Ege")
        // The universities are loaded into the static list first, so the picker opened below finds
        // them without waiting.
        UserInformation.GetUniverities()
        currentUser!!.university = "Ege"
        val info = open(UniversityInformation_Activity::class.java)
        val universityRow = rows(info.findViewById(R.id.UnInfoRecycle)).getChildAt(0)
        // Once a university is saved, its label is disabled and tapping the row starts no picker.
        assertFalse(universityRow.findViewById<TextView>(R.id.universitylbl).isEnabled)
        universityRow.performClick()
        assertNull(shadowOf(info).nextStartedActivityForResult)

        val picker = open(UniversitiesAndFaculties_Activity::class.java, Intent().putExtra("Type", "Üniversiteler"))
        rows(picker.findViewById(R.id.UnivandFacrecycle))
        // Ankara and Ege are loaded in key order, so the saved Ege is at index 1. lastposition
        // must point at it when the picker opens.
        assertEquals(1, picker.lastposition)
    }

    @Test
    fun myUniversity_aFacultyCountOutOfStepStillEndsThePick() {
        university("Ege")
        // The count is set to 0 while one faculty still exists under Faculties. pick still asserts
        // that the picker finishes, and the faculty list must hold Tıp.
        db.child("Instituations/Ege/NumberOfFacultiesRegisteredInApp").setValue(0)
        val info = open(UniversityInformation_Activity::class.java)
        pick(info, 0, "Ege")
        assertEquals(listOf("Tıp"), UserInformation.faculties.map { it.name })
    }

    @Test
    fun myUniversity_checkMarksStayOnTheirRowsWhileScrolling() {
        (0 until 40).forEach { n -> UserInformation.universities.add(Instituation().apply { name = "U$n" }) }
        currentUser!!.university = "U0"
        val picker = open(UniversitiesAndFaculties_Activity::class.java, Intent().putExtra("Type", "Üniversiteler"))
        val list = picker.findViewById<RecyclerView>(R.id.UnivandFacrecycle)
        fun layout() {
            list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 600, 300)
        }
        // A row counts as checked only when its check-mark drawable was created from
        // R.drawable.checked.
        fun checked() = (0 until list.childCount).map { list.getChildAt(it) as CheckedTextView }
                .filter { shadowOf(it.checkMarkDrawable).createdFromResId == R.drawable.checked }.map { it.text.toString() }
        layout()
        assertEquals(listOf("U0"), checked())
        // Twenty scrolls of 50 px move the list by 1000 px, taking U0 off screen. The reused views
        // must not carry its check mark along.
        repeat(20) { list.scrollBy(0, 50) }
        assertEquals(listOf<String>(), checked())
        // the checked row is off screen when another is picked
        list.getChildAt(1).performClick()
        idle()
        // Only the tapped row may show the mark, even though the previously checked row had no
        // view when the tap happened.
        assertEquals(listOf((list.getChildAt(1) as TextView).text.toString()), checked())
    }

    @Test
    fun settings_showsTheUserAndItsRowsOpenTheirScreens() {
        val screen = open(Settings_Activity::class.java)
        assertEquals(listOf("Adı: Ali", "Öğrenci", "Kayıt Tarihi: 2024-01-01"),
                listOf(R.id.settingsNamelbl, R.id.settingsRolelbl, R.id.settingsRgdatelbl).map { text(screen, it) })
        // The three general rows, tapped in order, must start the profile, university and finance
        // screens.
        assertEquals(listOf(Profile_Activity::class.java, UniversityInformation_Activity::class.java, Finance_Activity::class.java).map { it.name },
                (0..2).map { tap(screen, R.id.generalSettingsRecycle, it)!!.component!!.className })
        // a student's audit row opens nothing
        assertNull(tap(screen, R.id.ExtraSettingsRecycle, 0))
        assertEquals(listOf(HotQuestions_Activity::class.java, ContactUs_Activity::class.java).map { it.name },
                (1..2).map { tap(screen, R.id.ExtraSettingsRecycle, it)!!.component!!.className })

        // The rows are built when the screen opens, so a new Settings screen is opened after the
        // role change. With role "2" the audit row must start Audition_Activity.
        currentUser!!.role = "2"
        assertEquals(Audition_Activity::class.java.name, tap(open(Settings_Activity::class.java), R.id.ExtraSettingsRecycle, 0)!!.component!!.className)
    }

    @Test
    fun faq_aQuestionOpensItsAnswer() {
        val faq = open(HotQuestions_Activity::class.java)
        // Row 5 is tapped, and the answer screen opened with the resulting intent must show the
        // description at the same index.
        val next = tap(faq, R.id.hotquestionsrecycle, 5)!!
        assertEquals(QuestionDescription_Activity::class.java.name, next.component!!.className)
        val answer = open(QuestionDescription_Activity::class.java, next)
        assertEquals(faq.descriptions[5], text(answer, R.id.questiondescriptiontxt))
    }

    @Test
    fun contact_eachRowOpensItsAddress() {
        val screen = open(ContactUs_Activity::class.java)
        // Each of the four rows must start a VIEW intent. The hosts are checked in row order.
        val opened = (0..3).map { tap(screen, R.id.contactusrecycle, it)!! }
        assertTrue(opened.all { it.action == Intent.ACTION_VIEW })
        assertEquals(listOf("www.facebook.com", "www.youtube.com", "twitter.com", "www.instagram.com"), opened.map { it.data!!.host })
    }
}
