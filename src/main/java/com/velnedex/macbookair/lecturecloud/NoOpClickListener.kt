/*
 * A single shared click listener that ignores every click.
 */
package com.velnedex.macbookair.lecturecloud

import android.view.View

object NoOpClickListener : View.OnClickListener {

    override fun onClick(view: View?) {
        // No-op policy.
    }
}
