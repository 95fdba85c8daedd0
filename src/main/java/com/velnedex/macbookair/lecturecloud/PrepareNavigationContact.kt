/*
 * Drawer item setup for the contact entry: sets the icon and routes each click to Contactus on the
 * block's activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class PrepareNavigationContact( val block : PrepareNavigationBlock) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.contacticon

        item.onClick { _ ->

            block.activity.Contactus()

            // Reports the click as handled to the drawer.
            true
        }
    }
}
