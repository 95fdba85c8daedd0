/*
 * Gives a drawer item the settings icon and a click handler that calls SettingClicked on the
 * builder's activity, logs the click and returns true.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class OptionsSettingsItem(private val builder: OnOptionsItemSelectedBuilder): (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.settingico
        item.onClick { _ ->
            builder.activity.SettingClicked()
            Log.d("DRAWER", "Click.")
            true
        }
   }
}
