/*
 * Gives the logout drawer entry its logout icon and sends each click to LogOut on the parent
 * builder's activity, returning true.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt
import kotlin.jvm.internal.Lambda

internal class OnOptionsLogoutItem(private val parent: OnOptionsItemSelectedBuilder) : Lambda<Unit>(1), Function1<PrimaryDrawerItemKt, Unit> {
    override fun invoke(primaryDrawerItemKt: PrimaryDrawerItemKt) {
        primaryDrawerItemKt.icon = R.drawable.logoutico
        // Returning true reports the click as handled to the drawer library.
        primaryDrawerItemKt.onClick { view -> parent.activity.LogOut(); true }
    }
}
