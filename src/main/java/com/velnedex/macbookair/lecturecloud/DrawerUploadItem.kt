package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class DrawerUploadItem(private val menu: DrawerMenu):((PrimaryDrawerItemKt)->Unit){
    override fun invoke(p1: PrimaryDrawerItemKt) {
        p1.icon = R.drawable.uploadbaricon
        p1.onClick { _ ->
            menu.activity.UploadItem()
            // Returning true tells the drawer library the click was consumed by this handler.
            true
        }

    }

}
