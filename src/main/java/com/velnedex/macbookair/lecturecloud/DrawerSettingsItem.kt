package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class DrawerSettingsItem(private val menu :DrawerMenu): ((PrimaryDrawerItemKt)->Unit){
    override fun invoke(p1: PrimaryDrawerItemKt) {
        p1.icon = R.drawable.settingico
        p1.onClick { _ ->
            menu.activity.SettingClicked()
            // This runs only after SettingClicked returns, so a throw there skips the log.
            Log.d("DRAWER","Click.")
            true
        }

    }

}
