package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

/**
 * Used as the drawer's setup block. It keeps the activity so each item's click handler can call
 * back into it.
 */
class OptionsDrawerBuilder(val activity: AddFaculty_Activity): (DrawerBuilderKt) -> Unit {
    override fun invoke(x: DrawerBuilderKt) {
        with(x) {


            // Items appear in the drawer in the order these calls run.
            primaryItem("Favorim", setup = FavoritesDrawerItem(this@OptionsDrawerBuilder))

            primaryItem("Favoriye not/soru/kitap ekleyin", setup = AddFavoriteDrawerItem(this@OptionsDrawerBuilder))

            primaryItem("Not, soru ve kitap yükleyin", setup = UploadDrawerItem(this@OptionsDrawerBuilder))

            primaryItem("Ayarlar", setup = SettingsDrawerItem(this@OptionsDrawerBuilder))

            primaryItem("Bakiye görüntüle", setup = BalanceDrawerItem(this@OptionsDrawerBuilder))

            primaryItem("sıkça sorulan sorular", setup = FaqDrawerItem(this@OptionsDrawerBuilder))

            primaryItem("Bize ulaşın", setup = ContactDrawerItem(this@OptionsDrawerBuilder))

            primaryItem("Çıkış yap", setup = LogoutDrawerItem(this@OptionsDrawerBuilder))

        }
    }
}
