/*
 * Configures a drawer item with the download icon and routes its clicks to the activity's
 * DownloadItem method.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class OptionsDownloadItem(private val activity:Add_Note_Activity) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.apply {
            icon= R.drawable.downloadbaricon
            onClick { _ ->
                activity.DownloadItem()
                // Returning true marks the click as consumed.
                true
            }
        }
    }
}
