/*
 * A stateless singleton that only sets the home icon; it adds no click handler, unlike the other
 * drawer item configurators.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

object NavigationHomeItem : (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(homeItem: PrimaryDrawerItemKt) {
        homeItem.icon = R.drawable.home
    }
}
