/*
 * Checks that MyFirebaseMessagingService turns a received message into one shown notification on
 * its own channel, and that tapping it opens SplashScreenActivity. The service is created with
 * Robolectric, and its onMessageReceived is called directly.
 */
package com.velnedex.macbookair.lecturecloud

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Receiving and opening a push (issue 21). Sending one through the push server is checked where an
 * upload sends it (UploadJobsTest) and by the payout (SettingsJobsTest).
 */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    @Test
    fun aReceivedMessageIsShownAndItsTapOpensTheSplashScreen() {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
                .onMessageReceived(RemoteMessage("onaylandı", "Tebrikler", emptyMap()))
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // single() fails unless exactly one notification was posted.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals(listOf("onaylandı", "Tebrikler"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { shown.extras.getCharSequence(it).toString() })
        // The notification's channel must be the only one registered.
        assertEquals(shown.channelId, manager.notificationChannels.single().id)
        // The pending intent's saved intent shows which activity a tap would open.
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }
}
