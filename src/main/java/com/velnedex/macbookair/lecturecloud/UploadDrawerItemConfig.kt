/*
 * Sets up a drawer item with the upload icon; clicking it calls the outer activity's UploadItem
 * and reports the click as handled.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class UploadDrawerItemConfig(private val outer: OptionsDrawerBuilder) : (PrimaryDrawerItemKt) -> Unit {



    override fun  invoke(it: PrimaryDrawerItemKt) {
        it.icon = R.drawable.uploadbaricon
        it.onClick { view ->
            outer.activity.UploadItem()

            true

        }
    }

}
