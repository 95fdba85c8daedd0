/*
 * Fills a navigation drawer with eight primary items when the materialdrawerkt DSL invokes this
 * object with its DrawerBuilderKt. Each item's setup object is built from this builder, which
 * exposes the activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

class OptionsDrawerBuilder(val activity: AddFaculty_Activity): (DrawerBuilderKt) -> Unit {
    override fun invoke(builder: DrawerBuilderKt) {
        // Inside with, primaryItem resolves on builder, and call order sets item order.
        with(builder) {


            // Qualified this is needed because plain this here means the builder.
            primaryItem("Favorim", setup = FavoritesDrawerItem(this@OptionsDrawerBuilder))

            primaryItem("Favoriye not/soru/kitap ekleyin", setup = AddFavoriteDrawerItem(this@OptionsDrawerBuilder))

            primaryItem("Not, soru ve kitap yükleyin", setup = UploadDrawerItemConfig(this@OptionsDrawerBuilder))

            primaryItem("Ayarlar", setup = SettingsDrawerItemConfig(this@OptionsDrawerBuilder))

            primaryItem("Bakiye görüntüle", setup = BalanceDrawerItemConfig(this@OptionsDrawerBuilder))

            primaryItem("sıkça sorulan sorular", setup = FaqDrawerItem(this@OptionsDrawerBuilder))

            primaryItem("Bize ulaşın", setup = OptionsContactDrawerItem(this@OptionsDrawerBuilder))

            primaryItem("Çıkış yap", setup = OptionsLogoutDrawerItem(this@OptionsDrawerBuilder))

        }
    }
}
