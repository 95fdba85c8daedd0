/*
 * Drawer item setup for the help entry: sets the icon and routes each click to Help on the block's
 * activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class PrepareNavigationHelp( val block : PrepareNavigationBlock) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.helpicon

        item.onClick { _ ->

            block.activity.Help()

            // Reports the click as handled to the drawer.
            true
        }
    }
}
