/*
 * Receives Firebase Cloud Messaging events and turns each incoming message into a system
 * notification that reopens the app at SplashScreenActivity when tapped. onMessageReceived builds
 * the tap intent and hands the payload's title and body to a private ShowNotification overload.
 * Both overloads share the same steps: on Android 8.0 and later they first register the channel
 * that the builder targets, then build the notification and post it under a random id. The
 * overload taking a map reads "title" and "body" keys but attaches no tap action.
 */
package com.velnedex.macbookair.lecturecloud

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlin.random.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * FCM calls this whenever a registration token is issued or refreshed; the token is only
     * written to the debug log here.
     */
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.d("MyFirebaseMesseging", token)
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            var intent = Intent(this, SplashScreenActivity::class.java)
            // NEW_TASK together with CLEAR_TASK discards any existing task of the app, so a tap
            // always starts fresh from the splash screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one PendingIntent
            // slot, updating it with this intent.
            var pendingIntent: PendingIntent =
                    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            // Each !! throws NullPointerException if the message, its notification payload, title
            // or body is null.
            ShowNotification(message!!.notification!!.title!!, message.notification!!.body!!, pendingIntent)
        }

    private fun ShowNotification(data: Map<String, String>) {

        try {
            // toString() on a missing key yields the text "null" rather than failing.
            var title = data["title"].toString();
            var body = data["body"].toString();

            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Channels exist only from API 26; re-creating one with the same id updates its name
            // and description but keeps importance and other settings the user already has.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val adminChannelName = "Notification";
                val adminChannelDescription = "COM Channel";

                val adminChannel = NotificationChannel(
                        "com.velnedex.macbookair.lecturecloud.test",
                        adminChannelName,
                        NotificationManager.IMPORTANCE_DEFAULT

                );

                adminChannel.setDescription(adminChannelDescription);
                adminChannel.enableLights(true);
                adminChannel.setLightColor(Color.BLUE);
                // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
                adminChannel.setVibrationPattern(longArrayOf(0, 1000, 500, 1000))
                notificationManager.createNotificationChannel(adminChannel);
            }
            // The channel id must match the one registered above; below API 26 it is ignored.
            var builder =
                    NotificationCompat.Builder(
                            this,
                            "com.velnedex.macbookair.lecturecloud.test"
                    )
            builder
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.searchicon)
                    .setContentTitle(title)
                    .setContentInfo("Info")
                    .setContentText(body);

                // A fresh random id per call makes notifications stack instead of replacing the
                // previous one.
                notificationManager.notify(Random.nextInt(), builder.build())
        } catch (e: Exception) { }

    }
    /**
     * Same steps as the map overload, plus a content intent so tapping opens the app.
     */
    private fun ShowNotification(title: String, body: String, pendingIntent: PendingIntent) {

        try {

            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val adminChannelName = "Notification";
                val adminChannelDescription = "COM Channel";

                val adminChannel = NotificationChannel(
                        "com.velnedex.macbookair.lecturecloud.test",
                        adminChannelName,
                        NotificationManager.IMPORTANCE_DEFAULT

                );

                adminChannel.setDescription(adminChannelDescription);
                adminChannel.enableLights(true);
                adminChannel.setLightColor(Color.BLUE);
                adminChannel.setVibrationPattern(longArrayOf(0, 1000, 500, 1000))
                notificationManager.createNotificationChannel(adminChannel);
            }
            var builder =
                    NotificationCompat.Builder(
                            this,
                            "com.velnedex.macbookair.lecturecloud.test"
                    )
            // setAutoCancel removes the notification once the user taps it.
            builder
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.searchicon)
                    .setContentTitle(title)
                    .setContentInfo("Info")
                    .setContentText(body)
                    .setContentIntent(pendingIntent);

            notificationManager.notify(Random.nextInt(), builder.build())
        } catch (e: Exception) { }

    }
}
