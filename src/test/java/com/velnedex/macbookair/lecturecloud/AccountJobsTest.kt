/*
 * Runs the account screens end to end under Robolectric against the Firebase auth and database
 * instances: registration, password and Google sign-in, login refusals, password reset and logging
 * out from the drawer. Each test starts signed out, with an empty database holding one seeded
 * course path and with the shared currentUser cleared. Helpers type into fields, build accounts
 * with their /users records, read a path back and answer the Google sign-in request with a
 * prepared account. idle() is called after each asynchronous step, before its effects are read.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.User
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * getInstance returns the default app's instances, the same ones the activities use, so state
     * set here is the state they see.
     */
    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseDatabase.getInstance()

    @Before
    fun reset() {
        // Signs out, wipes the tree, then clears the shared currentUser, so no record from an
        // earlier test carries over.
        auth.signOut()
        // setValue(null) on the root deletes everything stored.
        db.reference.setValue(null)
        currentUser = null
        // one university with one faculty and a semester holding courses, for the dirty flags
        db.getReference("/Instituations/Ankara/Faculties/Tıp/Semesters/1/Courses/Anatomi/Name").setValue("Anatomi")
        idle()
    }


    /**
     * Registers a one-shot listener and returns the snapshot it delivered. The !! fails the test
     * if no snapshot arrived, including when the read is cancelled.
     */
    private fun read(path: String): DataSnapshot {
        var snapshot: DataSnapshot? = null
        db.getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) { snapshot = dataSnapshot }
            override fun onCancelled(databaseError: DatabaseError) {}
        })
        idle()
        return snapshot!!
    }

    /**
     * setText replaces the field's whole content, so a later call overwrites the earlier entry.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Only the most recent dialog is checked, so each assertion has to follow the action that
     * raised it.
     */
    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /** An account with its /users record, as registering and verifying leave it; signed out. */
    private fun account(email: String, password: String, verified: Boolean, university: String = ""): String {
        // Creating the account signs it in, which supplies the uid used as the record key.
        auth.createUserWithEmailAndPassword(email, password)
        idle()
        val uid = auth.currentUser!!.uid
        if (verified) auth.currentUser!!.sendEmailVerification()
        // A non-empty university fills the record's university and makes the 16th argument true;
        // an empty one leaves that argument false.
        db.getReference("/users").child(uid).setValue(
            User(uid, "Ayşe", "", email, "2024-01-01 10:00:00", 0, 0f, 0f, 0, "0", university, "", "", 0, "", university != "", "", 0f, 0f, 0f, false, "").ToMap())
        idle()
        auth.signOut()
        return uid
    }

    @Test
    fun registerCreatesTheUserRecordAndAsksForVerification() {
        // setup() drives the activity through its start-up lifecycle, so its views and listeners
        // exist.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        type(activity, R.id.notenametxt, "Ayşe")
        type(activity, R.id.emailtxt, "register@example.com")
        type(activity, R.id.passwordtxt, "secret1")
        activity.findViewById<TextView>(R.id.registerbtn).performClick()
        idle()

        // Registration ends signed out, with the verification dialog shown. The record keeps the
        // typed name and email, with role "0".
        assertEquals("Doğrulama linki e-postanıza gönderildi, lütfen etkinleştirin.", dialogMessage())
        assertNull(auth.currentUser)
        val user = read("/users").children.single()
        assertEquals("Ayşe", user.child("Name").value)
        assertEquals("register@example.com", user.child("Email").value)
        assertEquals("0", user.child("Role").value)
        // The flag paths follow the seed: university Ankara, semester 1, faculty Tıp.
        val flags = user.child("UpdatedInstituations")
        assertEquals(true, flags.child("UniversityUpdated").value)
        assertEquals(true, flags.child("Ankara/UpdatedFaculties").value)
        assertEquals(true, flags.child("Ankara/1/Tıp/UpdateCourses").value)
    }

    @Test
    fun registerRefusals() {
        account("taken@example.com", "secret1", true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With every field empty, the click is refused before anything is sent.
        activity.findViewById<TextView>(R.id.registerbtn).performClick()
        assertEquals("Lütfen tüm alanları doldurun.", dialogMessage())
        // The flags ANDed with FLAG_NOT_TOUCHABLE give 0 only when the window is not blocked for
        // touches.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        type(activity, R.id.notenametxt, "Ayşe")
        type(activity, R.id.emailtxt, "taken@example.com")
        type(activity, R.id.passwordtxt, "secret1")
        activity.findViewById<TextView>(R.id.registerbtn).performClick()
        idle()
        // The auth error message is shown as the dialog text.
        assertTrue(dialogMessage().startsWith("This email address is already in use by another account."))

        type(activity, R.id.emailtxt, "short@example.com")
        type(activity, R.id.passwordtxt, "abc")
        activity.findViewById<TextView>(R.id.registerbtn).performClick()
        idle()
        assertTrue(dialogMessage().startsWith("The password must be at least 6 characters long."))
        // Only the record made by account() exists, so neither refused registration wrote to
        // /users.
        assertEquals(1, read("/users").children.count())
    }

    /**
     * Clicks the Google button, takes the intent it started for a result and answers it with
     * RESULT_OK and a prepared account. The account has the id "google-" plus the email, the email
     * as its id token, and the given display name.
     */
    private fun googleSignIn(email: String, name: String = "Google Kullanıcı"): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.GooglesignInButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        val result = Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "google-$email").putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, email)
            .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, name)
        // receiveResult hands the answer to the activity's onActivityResult, as if the sign-in
        // screen had returned.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        idle()
        return activity
    }

    @Test
    fun googleSignInCreatesTheRecordOnceThenLoadsIt() {
        val first = googleSignIn("google@example.com")
        // A first sign-in finishes the activity and creates a record with role "0".
        assertTrue(first.isFinishing)
        val uid = auth.currentUser!!.uid
        assertEquals("0", read("/users/$uid/Role").value)

        // A University set between sign-ins has to survive the second sign-in: the uid is the
        // same, currentUser is loaded from the stored record, and there is still one record.
        db.getReference("/users/$uid/University").setValue("Ankara")
        auth.signOut()
        currentUser = null
        googleSignIn("google@example.com")
        assertEquals(uid, auth.currentUser!!.uid)
        assertEquals("Ankara", currentUser!!.university)
        assertEquals(1, read("/users").children.count())
    }

    @Test
    fun googleSignInStoresTheAccountsNameAndEmailAndReportsTheSignIn() {
        val first = googleSignIn("mehmet@example.com", "Mehmet")
        val uid = auth.currentUser!!.uid
        assertEquals("Mehmet", read("/users/$uid/Name").value)
        assertEquals("mehmet@example.com", read("/users/$uid/Email").value)
        // First and returning Google sign-ins both report result code 1.
        assertEquals(1, shadowOf(first).resultCode)

        auth.signOut()
        val again = googleSignIn("mehmet@example.com", "Mehmet")
        assertTrue(again.isFinishing)
        assertEquals(1, shadowOf(again).resultCode)
    }

    @Test
    fun aRecordWithoutAUniversityLogsInByPasswordAndByGoogle() {
        val uid = account("nouni@example.com", "secret1", true)
        // With University removed, the record still has to load, first by password.
        db.getReference("/users/$uid/University").setValue(null)
        val activity = Robolectric.buildActivity(LogInActivity::class.java).setup().get()
        type(activity, R.id.loginemailtxt, "nouni@example.com")
        type(activity, R.id.loginpasswordtxt, "secret1")
        activity.findViewById<TextView>(R.id.signinbtn).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(uid, currentUser!!.id)

        // A different email gives a separate Google uid, which is stripped of University the same
        // way and signed in again.
        googleSignIn("google-nouni@example.com")
        val googleUid = auth.currentUser!!.uid
        db.getReference("/users/$googleUid/University").setValue(null)
        auth.signOut()
        currentUser = null
        googleSignIn("google-nouni@example.com")
        assertEquals(googleUid, currentUser!!.id)
    }

    @Test
    fun logInWithoutAUserRecordReleasesTheScreen() {
        val uid = account("norecord@example.com", "secret1", true)
        // The account exists in auth, but its /users record is deleted before login.
        db.getReference("/users/$uid").setValue(null)
        idle()
        val activity = Robolectric.buildActivity(LogInActivity::class.java).setup().get()
        type(activity, R.id.loginemailtxt, "norecord@example.com")
        type(activity, R.id.loginpasswordtxt, "secret1")
        activity.findViewById<TextView>(R.id.signinbtn).performClick()
        idle()
        // The failure restores the screen: it stays touchable, the loading indicator is hidden,
        // the failure dialog shows, the user is signed out and the activity stays open.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.loginindicatorlayout).visibility)
        assertEquals("Giriş başarısız oldu, lütfen daha sonra tekrar deneyin", dialogMessage())
        assertNull(auth.currentUser)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun logInMakesTheRecordTheCurrentUserThatTheNextScreenReads() {
        val uid = account("login@example.com", "secret1", true, "Ankara")
        val signUp = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The already-have-account link starts LogInActivity for a result, and that same intent is
        // used to build the login screen.
        signUp.findViewById<TextView>(R.id.already_have_account).performClick()
        val request = shadowOf(signUp).nextStartedActivityForResult
        val activity = Robolectric.buildActivity(LogInActivity::class.java, request.intent).setup().get()
        type(activity, R.id.loginemailtxt, "login@example.com")
        type(activity, R.id.loginpasswordtxt, "secret1")
        activity.findViewById<TextView>(R.id.signinbtn).performClick()
        idle()

        assertTrue(activity.isFinishing)
        // A successful login returns result code 2 and makes the stored record currentUser.
        assertEquals(2, shadowOf(activity).resultCode)
        assertEquals(uid, currentUser!!.id)
        // Feeding result 2 back to the sign-up screen makes it finish with result 1.
        shadowOf(signUp).receiveResult(request.intent, 2, null)
        assertTrue(signUp.isFinishing)
        assertEquals(1, shadowOf(signUp).resultCode)
        val info = Robolectric.buildActivity(UniversityInformation_Activity::class.java).setup().get()
        val rows = info.findViewById<RecyclerView>(R.id.UnInfoRecycle)
        // Measuring and laying out the list makes it create its rows; without this, getChildAt(0)
        // would return null.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        // The first row shows the university from the logged-in record.
        assertEquals("Ankara", rows.getChildAt(0).findViewById<TextView>(R.id.universitylbl).text.toString())
    }

    @Test
    fun logInRefusals() {
        account("unverified@example.com", "secret1", false)
        account("known@example.com", "secret1", true)
        val activity = Robolectric.buildActivity(LogInActivity::class.java).setup().get()
        // Empty fields are refused before any sign-in attempt.
        activity.findViewById<TextView>(R.id.signinbtn).performClick()
        assertEquals("Lütfen tüm alanları doldurun.", dialogMessage())

        type(activity, R.id.loginemailtxt, "known@example.com")
        type(activity, R.id.loginpasswordtxt, "wrong12")
        activity.findViewById<TextView>(R.id.signinbtn).performClick()
        idle()
        // A wrong password for a known account shows the auth error text.
        assertEquals("The password is wrong.", dialogMessage())

        type(activity, R.id.loginemailtxt, "unverified@example.com")
        type(activity, R.id.loginpasswordtxt, "secret1")
        activity.findViewById<TextView>(R.id.signinbtn).performClick()
        idle()
        // An unverified account is refused and left signed out, with currentUser still null and
        // the screen still open.
        assertEquals("Hesabınız aktif değil, lütfen e-postanızı kontrol edin ve hesabınızı etkinleştirin", dialogMessage())
        assertNull(auth.currentUser)
        assertNull(currentUser)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun resetPasswordForAKnownEmailOnly() {
        account("reset@example.com", "secret1", true)
        val activity = Robolectric.buildActivity(ResetPassword_Activity::class.java).setup().get()
        type(activity, R.id.resetpasswordtxt, "nobody@example.com")
        activity.findViewById<TextView>(R.id.resetbtn).performClick()
        idle()
        // An unknown email is refused with a dialog.
        assertEquals("Geçerli bir e-posta adresi girin ve tekrar deneyin ...", dialogMessage())

        // A known email is accepted even with surrounding spaces, and the outcome is written to
        // resultxt rather than shown in a dialog.
        type(activity, R.id.resetpasswordtxt, " reset@example.com ")
        activity.findViewById<TextView>(R.id.resetbtn).performClick()
        idle()
        assertTrue(activity.findViewById<TextView>(R.id.resultxt).text.startsWith("E-postayı sıfırla"))
    }

    @Test
    fun logOutFromTheDrawer() {
        account("logout@example.com", "secret1", true)
        // Signs in directly before the home page opens, so the page starts with a signed-in user.
        auth.signInWithEmailAndPassword("logout@example.com", "secret1")
        idle()
        val home = Robolectric.buildActivity(UserMainPage::class.java).setup().get()
        idle()
        // Taps the logout row in the first drawer list that the home page built.
        drawerLists(home).first().tap("Çıkış yap")
        assertNull(auth.currentUser)
        // Logging out signs the user out and starts MainActivity next.
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
