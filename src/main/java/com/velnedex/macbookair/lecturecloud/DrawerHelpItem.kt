/*
 * Configures the help drawer entry with its icon and a click handler that calls Help on the menu's
 * activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class DrawerHelpItem(private val menu:DrawerMenu): ((PrimaryDrawerItemKt)->Unit){
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.helpicon
        item.onClick { _ ->
            menu.activity.Help()
            true
        }

    }

}
