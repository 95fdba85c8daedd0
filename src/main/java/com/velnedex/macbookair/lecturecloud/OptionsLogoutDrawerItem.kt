/*
 * Gives one drawer item the logout icon; a click calls LogOut on the OptionsDrawerBuilder's
 * activity, and true marks it consumed.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

class OptionsLogoutDrawerItem(val outer: OptionsDrawerBuilder): (PrimaryDrawerItemKt) -> Unit {
    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.logoutico
        item.onClick { _ ->
            outer.activity.LogOut()
            true
        }


    }
}
