package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Gives one drawer item the home icon; a click calls HomeClicked on the OptionsDrawerBuilder's
 * activity.
 */
class FavoritesDrawerItem(private val options: OptionsDrawerBuilder) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.home
        // Returning true reports the click as consumed to the drawer.
        item.onClick { _ -> (options.activity).HomeClicked(); true }
    }
}
