/*
 * Configures a drawer item with the settings icon and a click handler that calls the activity's
 * SettingClicked, logs a debug message under the tag "DRAWER", and returns true.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class NavigationSettingItem(private val activity: Notes_Activtiy) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(settingItem: PrimaryDrawerItemKt) {
        settingItem.icon = R.drawable.settingico
        settingItem.onClick { view ->
            activity.SettingClicked()
            Log.d("DRAWER","Click.")
            true
        }
    }
}
