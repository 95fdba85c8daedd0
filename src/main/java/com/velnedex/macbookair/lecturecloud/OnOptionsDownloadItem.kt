/*
 * Gives one drawer item the download icon; a click calls DownloadItem on the
 * OnOptionsItemSelectedBuilder's activity and reports the click consumed.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class OnOptionsDownloadItem(private val builder: OnOptionsItemSelectedBuilder): (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.downloadbaricon
        item.onClick { _ ->
            builder.activity.DownloadItem()
            true
        }
    }
}
