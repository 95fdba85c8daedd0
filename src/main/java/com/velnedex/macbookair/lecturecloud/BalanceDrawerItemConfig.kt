/*
 * Sets up a drawer item with the money icon; clicking it calls the outer activity's BalanceInfo
 * and reports the click as handled.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class BalanceDrawerItemConfig(private val outer: OptionsDrawerBuilder) : (PrimaryDrawerItemKt) -> Unit {



    override fun  invoke(it: PrimaryDrawerItemKt) {
        it.icon = R.drawable.moneyicon
        it.onClick { view ->
            outer.activity.BalanceInfo()

            // Returning true tells the drawer library the click was consumed by this handler.
            true

        }
    }

}
