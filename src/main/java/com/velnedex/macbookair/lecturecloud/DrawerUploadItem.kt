/*
 * Configures the upload drawer entry with its icon and a click handler that calls UploadItem on
 * the menu's activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class DrawerUploadItem(private val menu: DrawerMenu):((PrimaryDrawerItemKt)->Unit){
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.uploadbaricon
        item.onClick { _ ->
            menu.activity.UploadItem()
            true
        }

    }

}
