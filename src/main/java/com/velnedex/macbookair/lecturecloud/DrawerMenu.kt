/*
 * Adds the drawer entries in the order they appear, each with a hard-coded Turkish label and a
 * setup callback; most setups take this menu and reach the activity through its activity property.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

// Fills the navigation drawer opened from the options menu.
internal class DrawerMenu(val activity: AddQuestion_Activity):((DrawerBuilderKt)->Unit){
    override fun invoke(builder: DrawerBuilderKt) {
        builder.primaryItem("Favorim", setup = PrepareNavigationFavorites)
        // Unlike the entries below, this setup is built from the activity directly, wrapped in
        // PrepareNavigationBlock and then PrepareNavigationDownload, not from this menu.
        builder.primaryItem("Favoriye not/soru/kitap ekleyin",setup= PrepareNavigationDownload(PrepareNavigationBlock(activity)))
        builder.primaryItem("Not, soru ve kitap y\u00fckleyin", setup = DrawerUploadItem(this))
        builder.primaryItem("Ayarlar",setup =DrawerSettingsItem(this))
        builder.primaryItem("Bakiye g\u00f6r\u00fcnt\u00fcle", setup = DrawerBalanceItem(this))
        builder.primaryItem("s\u0131k\u00e7a sorulan sorular", setup = DrawerHelpItem(this))
        builder.primaryItem("Bize ula\u015f\u0131n", setup = DrawerContactItem(this))
        builder.primaryItem("\u00c7\u0131k\u0131\u015f yap", setup = DrawerLogoutItem(this))



    }


}
