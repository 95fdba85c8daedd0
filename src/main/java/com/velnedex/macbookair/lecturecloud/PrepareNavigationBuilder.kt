package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.Builder
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

/**
 * Fills the drawer for AddCourse_Activity. The order of the primaryItem calls below sets the order
 * of the entries in the drawer.
 */
class PrepareNavigationBuilder(val activity: AddCourse_Activity) : (DrawerBuilderKt) -> Unit {

    override fun invoke(drawer: DrawerBuilderKt) {
        // The cast lets the primaryItem calls resolve on Builder. It throws ClassCastException if
        // the drawer is not a Builder.
        drawer as Builder

        drawer.primaryItem("Favorim", setup = HomeIconItem)
        drawer.primaryItem("Favoriye not/soru/kitap ekleyin", setup = DownloadDrawerItem(this@PrepareNavigationBuilder))
        drawer.primaryItem("Not, soru ve kitap yükleyin", setup = UploadDrawerItem(this@PrepareNavigationBuilder))
        drawer.primaryItem("Ayarlar", setup = SettingDrawerItem(this@PrepareNavigationBuilder))
        drawer.primaryItem("Bakiye görüntüle", setup = BalanceDrawerItem(this@PrepareNavigationBuilder))
        drawer.primaryItem("sıkça sorulan sorular", setup = HelpDrawerItem(this@PrepareNavigationBuilder))
        drawer.primaryItem("Bize ulaşın", setup = ContactDrawerItem(this@PrepareNavigationBuilder))
        drawer.primaryItem("Çıkış yap", setup = LogoutDrawerItem(this@PrepareNavigationBuilder))
    }
}
