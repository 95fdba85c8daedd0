/*
 * Sets up the home drawer item; clicking it calls the outer activity's HomeClicked, writes a debug
 * log line under the DRAWER tag, then reports the click handled.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class HomeDrawerItemConfig(private val outer: OptionsDrawerBuilder) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(it: PrimaryDrawerItemKt) {
        it.icon = R.drawable.home
        it.onClick { view ->
            outer.activity.HomeClicked()
            Log.d("DRAWER", "Click.")
            true
        }
    }

}
