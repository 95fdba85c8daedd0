/*
 * Drawer item setup for the download entry: sets the icon and routes each click to DownloadItem on
 * the block's activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class PrepareNavigationDownload( val block : PrepareNavigationBlock) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.downloadbaricon

        item.onClick { _ ->
            block.activity.DownloadItem()
            // Reports the click as handled to the drawer.
            true
        }
    }
}
