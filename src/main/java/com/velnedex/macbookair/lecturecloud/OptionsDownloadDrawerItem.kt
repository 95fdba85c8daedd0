/*
 * Sets the download-bar icon and a click that calls DownloadItem on the OptionsDrawerBuilder's
 * activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class OptionsDownloadDrawerItem( val block : OptionsDrawerBuilder) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.downloadbaricon

        item.onClick { _ ->

            block.activity.DownloadItem()

            // The lambda's result marks the click as handled.
            true
        }
    }
}
