/*
 * Configures the balance drawer entry with its icon and a click handler that calls BalanceInfo on
 * the menu's activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class DrawerBalanceItem(private val menu:DrawerMenu):((PrimaryDrawerItemKt)->Unit){
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.moneyicon
        item.onClick { _ ->
            menu.activity.BalanceInfo()
            true
        }

    }

}
