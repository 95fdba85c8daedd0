package com.velnedex.macbookair.lecturecloud

import com.google.android.gms.tasks.OnFailureListener

/**
 * A single shared object, so any upload task can reuse it.
 */
object UploadFailureListener : OnFailureListener {
    override fun onFailure(it: Exception) {
    }
}
