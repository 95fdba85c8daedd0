/*
 * Singleton View.OnClickListener whose onClick takes no action on a click.
 */
package com.velnedex.macbookair.lecturecloud

import android.view.View

object AddFacultyClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
