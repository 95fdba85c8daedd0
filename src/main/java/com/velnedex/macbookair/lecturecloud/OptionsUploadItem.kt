/*
 * Configures a drawer item with the upload icon and routes its clicks to the activity's UploadItem
 * method.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class OptionsUploadItem(private val activity:Add_Note_Activity) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.apply {
            icon=R.drawable.uploadbaricon
            onClick { _ ->
                activity.UploadItem()
                true
            }
        }
    }
}
