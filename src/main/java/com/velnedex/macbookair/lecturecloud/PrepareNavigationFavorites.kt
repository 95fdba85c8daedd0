/*
 * Singleton setup for the favorites drawer item that only sets its icon and adds no click handler.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

object PrepareNavigationFavorites : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(favorim: PrimaryDrawerItemKt) {
        favorim.icon = R.drawable.home

    }
}
