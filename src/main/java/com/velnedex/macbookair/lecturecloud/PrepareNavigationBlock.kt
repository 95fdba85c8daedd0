/*
 * Fills a drawer with eight primary items when invoked on a DrawerBuilderKt, adding them top to
 * bottom in the order written. Each item after the first gets its own setup object holding this
 * block, so its click handler can reach the activity.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

class PrepareNavigationBlock(val activity: AddQuestion_Activity):(DrawerBuilderKt) -> Unit {

    override fun invoke(drawer: DrawerBuilderKt) {
        drawer.apply {
            // Favorites uses a shared singleton setup that adds no click handler, so it needs no
            // block.
            drawer.primaryItem("Favorim", setup=PrepareNavigationFavorites)
            drawer.primaryItem("Favoriye not/soru/kitap ekleyin",setup=PrepareNavigationDownload(this@PrepareNavigationBlock))
            drawer.primaryItem("Not, soru ve kitap yükleyin",setup=PrepareNavigationUpload(this@PrepareNavigationBlock))
            drawer.primaryItem("Ayarlar",setup=PrepareNavigationSettings(this@PrepareNavigationBlock))
            drawer.primaryItem("Bakiye görüntüle",setup=PrepareNavigationBalance(this@PrepareNavigationBlock))
            drawer.primaryItem("sıkça sorulan sorular",setup=PrepareNavigationHelp(this@PrepareNavigationBlock))
            drawer.primaryItem("Bize ulaşın",setup=PrepareNavigationContact(this@PrepareNavigationBlock))
            drawer.primaryItem("Çıkış yap",setup=PrepareNavigationLogout(this@PrepareNavigationBlock))
        }
    }
}
