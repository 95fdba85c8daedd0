/*
 * Sets up a drawer item with the download icon; clicking it calls the outer activity's
 * DownloadItem and reports the click as handled.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class DownloadDrawerItemConfig(private val outer: OptionsDrawerBuilder) : (PrimaryDrawerItemKt) -> Unit {

    override fun  invoke(it: PrimaryDrawerItemKt) {
        it.icon = R.drawable.downloadbaricon
        it.onClick { view ->
            outer.activity.DownloadItem()
            true
        }
    }

}
