/*
 * Runs the app's launch path as a user meets it. SplashScreenActivity finishes and hands its next
 * intent to UserMainPage. UserMainPage either sends a signed-out user to MainActivity or loads the
 * signed-in user's record and shows the three tabs. reset signs out, wipes the database and clears
 * currentUser, so each test starts from the signed-out case.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.User
import android.os.Looper
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun reset() {
        FirebaseAuth.getInstance().signOut()
        FirebaseDatabase.getInstance().reference.setValue(null)
        currentUser = null
    }

    private fun launch(): UserMainPage {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The splash screen must finish itself during setup.
        assertTrue(splash.isFinishing)
        // Home is built from the exact intent the splash started, so its extras and flags carry
        // over.
        val home = Robolectric.buildActivity(UserMainPage::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    @Test
    fun nobodySignedInEndsOnSignUp() {
        val home = launch()
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun signedInUserEndsOnHomeWithThreeTabs() {
        val auth = FirebaseAuth.getInstance()
        auth.createUserWithEmailAndPassword("launch@example.com", "secret1")
        shadowOf(Looper.getMainLooper()).idle()
        val uid = auth.currentUser!!.uid
        FirebaseDatabase.getInstance().getReference("/users").child(uid).setValue(
            User(uid, "Ali", "", "launch@example.com", "2024-01-01 10:00:00", 0, 0f, 0f, 0, "0", "", "", "", 0, "", false, "", 0f, 0f, 0f, false, "").ToMap())

        val home = launch()
        // No further activity starts when a signed-in user has a record.
        assertEquals(null, shadowOf(home).nextStartedActivity)
        val tabs = home.findViewById<TabLayout>(R.id.tabLayout)
        // Exactly three tabs are expected, with their labels read in order.
        assertEquals(listOf("Kitaplar", "Ders notları", "Önemli Sorular"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Ali", currentUser!!.name)
    }
}
