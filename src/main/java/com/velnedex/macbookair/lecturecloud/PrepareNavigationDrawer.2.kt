package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

/**
 * Implements the builder lambda type so an instance can be passed wherever the drawer DSL expects
 * a (DrawerBuilderKt) -> Unit block.
 */
internal class PrepareNavigationDrawer(private val activity:Notes_Activtiy):(DrawerBuilderKt) -> Unit{
    override fun invoke(builder: DrawerBuilderKt){
        // Items appear in call order. This first item's setup takes no activity, unlike the other
        // seven.
        builder.primaryItem("Favorim", setup = PrepareNavigationItem1)
        builder.primaryItem("Favoriye not/soru/kitap ekleyin", setup = PrepareNavigationItem2(activity))
        builder.primaryItem("Not, soru ve kitap yükleyin", setup = PrepareNavigationItem3(activity))
        builder.primaryItem("Ayarlar", setup = PrepareNavigationItem4(activity))
        builder.primaryItem("Bakiye görüntüle", setup = PrepareNavigationItem5(activity))
        builder.primaryItem("sıkça sorulan sorular", setup = PrepareNavigationItem6(activity))
        builder.primaryItem("Bize ulaşın", setup = PrepareNavigationItem7(activity))
        builder.primaryItem("Çıkış yap", setup = PrepareNavigationItem8(activity))
    }
}
