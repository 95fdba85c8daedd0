/*
 * Finds the MaterialDrawer lists in an activity's view tree and reads or taps their rows by the
 * name label, for the drawer tests to drive.
 */
package com.velnedex.macbookair.lecturecloud

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The MaterialDrawer lists on the screen, in the order they were built, laid out. */
internal fun drawerLists(activity: Activity): List<RecyclerView> {
    // Idling one second of simulated time lets posted drawer setup run before the tree is
    // searched.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val lists = ArrayList<RecyclerView>()
    fun collect(view: View) {
        // Only lists with MaterialDrawer's own recycler id are kept; other RecyclerViews on the
        // screen are ignored.
        if (view is RecyclerView && view.id == com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view) lists.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
    }
    collect(activity.window.decorView)
    return lists
}

/**
 * Only rows already laid out are counted, and rows without a name view are dropped by mapNotNull.
 */
internal fun RecyclerView.entries(): List<String> = (0 until childCount).mapNotNull {
    getChildAt(it).findViewById<TextView>(com.mikepenz.materialdrawer.R.id.material_drawer_name)?.text?.toString()
}

/**
 * Throws NoSuchElementException when no laid-out row has that name; the looper is idled afterwards
 * so the click's work runs.
 */
internal fun RecyclerView.tap(entry: String) {
    (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(com.mikepenz.materialdrawer.R.id.material_drawer_name)?.text == entry }
        .performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
