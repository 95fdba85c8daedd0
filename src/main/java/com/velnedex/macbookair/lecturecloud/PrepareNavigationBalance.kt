/*
 * Drawer item setup for the balance entry: sets the icon and routes each click to BalanceInfo on
 * the block's activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class PrepareNavigationBalance( val block : PrepareNavigationBlock) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.moneyicon

        item.onClick { _ ->

            block.activity.BalanceInfo()

            // Reports the click as handled to the drawer.
            true
        }
    }
}
