/*
 * Sets up the settings drawer item; clicking it calls the outer activity's SettingClicked, writes
 * a debug log under the DRAWER tag, then reports the click handled.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class SettingsDrawerItemConfig(private val outer: OptionsDrawerBuilder) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(it: PrimaryDrawerItemKt) {
        it.icon = R.drawable.settingico

        it.onClick { view ->
            outer.activity.SettingClicked()
            Log.d("DRAWER", "Click.")
            true
        }
    }

}
