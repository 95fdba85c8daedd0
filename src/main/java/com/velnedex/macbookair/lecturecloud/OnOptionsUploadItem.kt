/*
 * Gives one drawer item the upload icon; a click calls UploadItem on the
 * OnOptionsItemSelectedBuilder's activity and reports the click consumed.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class OnOptionsUploadItem(private val builder: OnOptionsItemSelectedBuilder): (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.uploadbaricon
        item.onClick { _ ->
            builder.activity.UploadItem()
            true
        }
    }
}
