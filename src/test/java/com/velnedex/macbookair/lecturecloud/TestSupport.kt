package com.velnedex.macbookair.lecturecloud

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pushserver.PushServer

/** Runs what the stand-ins and the screens posted to the main thread. */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The value stored at path, as the app would read it. */
internal fun read(path: String): Any? {
    var value: Any? = null
    FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
        override fun onCancelled(error: DatabaseError) {}
    })
    idle()
    return value
}

/** Starts the screen with intent, as Android would, and lets its first reads answer. */
internal fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T {
    val activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()
    idle()
    return activity
}

/** A push server stand-in on a free port, with the app's push endpoint pointed at it. */
internal fun pushServer() = PushServer(0).also { System.setProperty("lecturecloud.push.url", it.url()) }
