/*
 * Lists the eight drawer entries. Each setup object except the first receives this instance and
 * reaches AddCourse_Activity through its activity property.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

/**
 * Fills the drawer for AddCourse_Activity. The order of the primaryItem calls below sets the order
 * of the entries in the drawer.
 */
class NavigationDrawerInit(val activity: AddCourse_Activity) : (DrawerBuilderKt) -> Unit {

    override fun invoke(drawer: DrawerBuilderKt) {
        // Unlike the seven entries below, HomeIconItem is passed without a reference to this
        // object.
        drawer.primaryItem("Favorim", setup = HomeIconItem)
        drawer.primaryItem("Favoriye not/soru/kitap ekleyin", setup = DownloadDrawerItem(this@NavigationDrawerInit))
        drawer.primaryItem("Not, soru ve kitap yükleyin", setup = UploadDrawerItem(this@NavigationDrawerInit))
        drawer.primaryItem("Ayarlar", setup = SettingDrawerItem(this@NavigationDrawerInit))
        drawer.primaryItem("Bakiye görüntüle", setup = BalanceDrawerItem(this@NavigationDrawerInit))
        drawer.primaryItem("sıkça sorulan sorular", setup = HelpDrawerItem(this@NavigationDrawerInit))
        drawer.primaryItem("Bize ulaşın", setup = ContactDrawerItem(this@NavigationDrawerInit))
        drawer.primaryItem("Çıkış yap", setup = LogoutDrawerItem(this@NavigationDrawerInit))
    }
}
