package com.velnedex.macbookair.lecturecloud

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.UploadTask

/**
 * Holds no state, so one instance can serve any number of uploads.
 */
object UploadSuccessListener : OnSuccessListener<UploadTask.TaskSnapshot> {

    override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot?) {
        // Nothing to do after a successful upload.
    }
}
