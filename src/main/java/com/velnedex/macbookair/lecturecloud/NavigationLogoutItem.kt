package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Configures a drawer item with the logout icon and a click handler that calls the activity's
 * LogOut and returns true, marking the click handled.
 */
class NavigationLogoutItem(private val activity: Notes_Activtiy) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(logoutItem: PrimaryDrawerItemKt) {
        logoutItem.icon = R.drawable.logoutico
        logoutItem.onClick { view ->
            activity.LogOut()
            true
        }
    }
}
