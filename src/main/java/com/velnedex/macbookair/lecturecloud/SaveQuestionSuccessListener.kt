/*
 * Stateless singleton success callback for an upload task that only writes a debug log line when
 * the upload succeeds.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.UploadTask

object SaveQuestionSuccessListener : OnSuccessListener<UploadTask.TaskSnapshot> {
    override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot) {
        Log.d("Add Note Activity", "Image has been uploaded seccessfully")
    }
}
