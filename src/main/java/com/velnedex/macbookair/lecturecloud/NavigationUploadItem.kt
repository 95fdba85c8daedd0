/*
 * Configures a drawer item with the upload icon and a click handler that calls the activity's
 * UploadItem and returns true, marking the click handled.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class NavigationUploadItem(private val activity: Notes_Activtiy) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(uploadItem: PrimaryDrawerItemKt) {
        uploadItem.icon = R.drawable.uploadbaricon
        uploadItem.onClick { view ->
            activity.UploadItem()
            true
        }
    }
}
