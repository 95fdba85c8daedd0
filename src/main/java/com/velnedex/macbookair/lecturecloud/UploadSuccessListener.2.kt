package com.velnedex.macbookair.lecturecloud

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.UploadTask

/**
 * A single shared object, so any upload task can reuse it.
 */
object UploadSuccessListener : OnSuccessListener<UploadTask.TaskSnapshot> {
    override fun onSuccess(snapshot: UploadTask.TaskSnapshot?) {
    }
}
