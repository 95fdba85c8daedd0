/*
 * Drawer item setup for the settings entry: sets the icon, and on each click calls SettingClicked
 * on the block's activity, then writes a debug log line.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class PrepareNavigationSettings( val block : PrepareNavigationBlock) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.settingico

        item.onClick { _ ->

            block.activity.SettingClicked()
            // Runs only after SettingClicked returns.
            Log.d("DRAWER","Click.")

            true
        }
    }
}
