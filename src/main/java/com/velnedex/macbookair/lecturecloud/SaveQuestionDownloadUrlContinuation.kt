/*
 * Runs after a file upload and asks storage for the download URL of the file at pdfPath under
 * storageReference. A failed upload is only logged, and the URL task is returned whether or not
 * the upload succeeded.
 */
package com.velnedex.macbookair.lecturecloud

import android.net.Uri
import android.util.Log
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

class SaveQuestionDownloadUrlContinuation(private val storageReference: StorageReference, val pdfPath: String) : Continuation<UploadTask.TaskSnapshot, Task<Uri>> {
    override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri> {
        if (!task.isSuccessful) {
            Log.d("Add Note Activity", "Erorr while uploading pdf ")
        }
        return storageReference.child(pdfPath).getDownloadUrl()
    }
}
