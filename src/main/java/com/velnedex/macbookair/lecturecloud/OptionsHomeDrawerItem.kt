package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Same item shape as the PrepareNavigation items, but bound to OptionsDrawerBuilder's
 * activity.
 */
class OptionsHomeDrawerItem( val block : OptionsDrawerBuilder) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.home

        item.onClick { _ ->

            block.activity.HomeClicked()
            Log.d("DRAWER","Click.")

            true
        }
    }
}
