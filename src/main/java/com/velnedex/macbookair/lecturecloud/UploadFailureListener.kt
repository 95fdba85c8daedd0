/*
 * A shared Tasks failure listener whose handler leaves the exception unused.
 */
package com.velnedex.macbookair.lecturecloud

import com.google.android.gms.tasks.OnFailureListener

object UploadFailureListener : OnFailureListener {

    override fun onFailure(error: Exception) {
        // Upload failures are ignored.
    }
}
