/*
 * Gives one drawer item the download icon; a click calls DownloadItem on the builder's activity
 * and returns true, marking it consumed.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Used as the setup block of a primary drawer item.
 */
class AddFavoriteDrawerItem(private val options: OptionsDrawerBuilder) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.downloadbaricon
        item.onClick { _ -> (options.activity).DownloadItem(); true }
    }
}
