/*
 * Configures a drawer item with the help icon and a click handler that calls the activity's Help
 * and returns true, marking the click handled.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class NavigationHelpItem(private val activity: Notes_Activtiy) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(helpItem: PrimaryDrawerItemKt) {
        helpItem.icon = R.drawable.helpicon
        helpItem.onClick { view ->
            activity.Help()
            true
        }
    }
}
