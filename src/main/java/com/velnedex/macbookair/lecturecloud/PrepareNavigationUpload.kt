/*
 * Drawer item setup for the upload entry: sets the icon and routes each click to UploadItem on the
 * block's activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class PrepareNavigationUpload( val block : PrepareNavigationBlock) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.uploadbaricon

        item.onClick { _ ->

            block.activity.UploadItem()

            // Reports the click as handled to the drawer.
            true
        }
    }
}
