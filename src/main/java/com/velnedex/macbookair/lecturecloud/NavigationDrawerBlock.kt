/*
 * Fills a drawer builder with eight primary items for Notes_Activtiy. Each item's icon and click
 * are left to a separate setup object, and the labels and order match OptionsDrawerBlock.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

internal class NavigationDrawerBlock(private val activity:Notes_Activtiy):(DrawerBuilderKt) -> Unit{
    override fun invoke(builder: DrawerBuilderKt){
        // NavigationHomeItem is passed as it stands, with no activity, unlike the seven setups
        // below.
        builder.primaryItem("Favorim", setup = NavigationHomeItem)
        builder.primaryItem("Favoriye not/soru/kitap ekleyin", setup = NavigationDownloadItem(activity))
        builder.primaryItem("Not, soru ve kitap yükleyin", setup = NavigationUploadItem(activity))
        builder.primaryItem("Ayarlar", setup = NavigationSettingItem(activity))
        builder.primaryItem("Bakiye görüntüle", setup = NavigationBalanceItem(activity))
        builder.primaryItem("sıkça sorulan sorular", setup = NavigationHelpItem(activity))
        builder.primaryItem("Bize ulaşın", setup = NavigationContactItem(activity))
        builder.primaryItem("Çıkış yap", setup = NavigationLogoutItem(activity))
    }
}
