/*
 * Configures a drawer item with the money icon and a click handler that calls the activity's
 * BalanceInfo and returns true, marking the click handled.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class NavigationBalanceItem(private val activity: Notes_Activtiy) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(balanceItem: PrimaryDrawerItemKt) {
        balanceItem.icon = R.drawable.moneyicon
        balanceItem.onClick { view ->
            activity.BalanceInfo()
            true
        }
    }
}
