/*
 * Gives a drawer item the settings icon and a click that calls SettingClicked, then logs it.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class SettingDrawerItem(private val navigation: NavigationDrawerInit) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.settingico
        item.onClick { _ ->
            (navigation.activity).SettingClicked()
            // Logs under the DRAWER tag after the activity call.
            Log.d("DRAWER", "Click.")
            true
        }
    }
}
