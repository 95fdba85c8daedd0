/*
 * Configures a drawer item with the download icon and a click handler that calls the activity's
 * DownloadItem and returns true, marking the click handled.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class NavigationDownloadItem(private val activity: Notes_Activtiy) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(downloadItem: PrimaryDrawerItemKt) {
        downloadItem.icon = R.drawable.downloadbaricon
        downloadItem.onClick { view ->
            activity.DownloadItem()
            true
        }
    }
}
