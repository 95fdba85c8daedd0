/*
 * Inflates every layout and menu file found under src/main/res in the splash screen's context. It
 * fails with the resource's name when a layout inflates to nothing, or when a menu other than
 * emptymenu comes out with no items.
 */
package com.velnedex.macbookair.lecturecloud

import android.widget.FrameLayout
import androidx.appcompat.view.menu.MenuBuilder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    /**
     * Each file name loses its extension (main.xml becomes main) and is read back as the static
     * int field of that name on the R class. A file with no matching field makes getField throw,
     * and a missing folder fails on the !!.
     */
    private fun ids(type: Class<*>, folder: String) = File("src/main/res/$folder").list()!!.sorted()
        .map { it.substringBefore('.') to type.getField(it.substringBefore('.')).getInt(null) }

    @Test
    fun everyLayoutAndMenuInflatesUnderTheAppTheme() {
        // every screen runs under the application's theme, so its host context stands for each of them
        val screen = Robolectric.buildActivity(SplashScreenActivity::class.java).create().get()
        for ((name, id) in ids(R.layout::class.java, "layout")) {
            assertTrue(name, screen.layoutInflater.inflate(id, FrameLayout(screen), false) != null)
        }
        for ((name, id) in ids(R.menu::class.java, "menu")) {
            val menu = MenuBuilder(screen)
            screen.menuInflater.inflate(id, menu)
            assertTrue(name, menu.size() > 0 || name == "emptymenu")
        }
    }
}
