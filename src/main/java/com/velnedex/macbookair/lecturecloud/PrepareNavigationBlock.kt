package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.Builder
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

/**
 * Holds the activity that every item handler calls into; items get this block rather than the
 * activity itself.
 */
class PrepareNavigationBlock(val activity: AddQuestion_Activity):(DrawerBuilderKt) -> Unit {

    override fun invoke(p1: DrawerBuilderKt) {
        (p1 as Builder).apply {
            // Call order sets the drawer order. Only Favorim uses a shared object, since it needs
            // no block.
            p1.primaryItem("Favorim", setup=PrepareNavigationFavorites)
            p1.primaryItem("Favoriye not/soru/kitap ekleyin",setup=PrepareNavigationDownload(this@PrepareNavigationBlock))
            p1.primaryItem("Not, soru ve kitap yükleyin",setup=PrepareNavigationUpload(this@PrepareNavigationBlock))
            p1.primaryItem("Ayarlar",setup=PrepareNavigationSettings(this@PrepareNavigationBlock))
            p1.primaryItem("Bakiye görüntüle",setup=PrepareNavigationBalance(this@PrepareNavigationBlock))
            p1.primaryItem("sıkça sorulan sorular",setup=PrepareNavigationHelp(this@PrepareNavigationBlock))
            p1.primaryItem("Bize ulaşın",setup=PrepareNavigationContact(this@PrepareNavigationBlock))
            p1.primaryItem("Çıkış yap",setup=PrepareNavigationLogout(this@PrepareNavigationBlock))
        }
    }
}
