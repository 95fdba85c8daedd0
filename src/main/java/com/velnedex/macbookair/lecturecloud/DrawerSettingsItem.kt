/*
 * Configures the settings drawer entry with its icon; a click calls SettingClicked on the menu's
 * activity, then logs under the DRAWER tag.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class DrawerSettingsItem(private val menu :DrawerMenu): ((PrimaryDrawerItemKt)->Unit){
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.settingico
        item.onClick { _ ->
            menu.activity.SettingClicked()
            Log.d("DRAWER","Click.")
            // Returning true reports the click as handled.
            true
        }

    }

}
