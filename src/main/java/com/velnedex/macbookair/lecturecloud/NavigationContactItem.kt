/*
 * Configures a drawer item with the contact icon and a click handler that calls the activity's
 * Contactus and returns true, marking the click handled.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class NavigationContactItem(private val activity: Notes_Activtiy) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(contactItem: PrimaryDrawerItemKt) {
        contactItem.icon = R.drawable.contacticon
        contactItem.onClick { view ->
            activity.Contactus()
            true
        }
    }
}
