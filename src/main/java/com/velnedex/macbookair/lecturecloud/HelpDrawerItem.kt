/*
 * Sets the help icon on a drawer item and makes its click call the navigation activity's Help.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class HelpDrawerItem(private val navigation: NavigationDrawerInit) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.helpicon
        item.onClick { _ -> (navigation.activity).Help(); true }
    }
}
