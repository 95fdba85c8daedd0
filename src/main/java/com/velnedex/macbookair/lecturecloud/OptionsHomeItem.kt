/*
 * Configures a drawer item with the home icon and routes its clicks to the activity's HomeClicked
 * method.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class OptionsHomeItem(private val activity:Add_Note_Activity) : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.apply {
            icon=R.drawable.home
            onClick { _ ->
                activity.HomeClicked()
                true
            }
        }
    }
}
