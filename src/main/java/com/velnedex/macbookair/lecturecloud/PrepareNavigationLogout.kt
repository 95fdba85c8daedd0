/*
 * Drawer item setup for the logout entry: sets the icon and routes each click to LogOut on the
 * block's activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class PrepareNavigationLogout( val block : PrepareNavigationBlock) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.logoutico

        item.onClick { _ ->

            block.activity.LogOut()
            // Reports the click as handled to the drawer.
            true
        }
    }
}
