/*
 * Gives the contact drawer entry its contact icon and sends each click to Contactus on the parent
 * builder's activity, returning true.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt
import kotlin.jvm.internal.Lambda

internal class OnOptionsContactItem(private val parent: OnOptionsItemSelectedBuilder) : Lambda<Unit>(1), Function1<PrimaryDrawerItemKt, Unit> {
    override fun invoke(primaryDrawerItemKt: PrimaryDrawerItemKt) {
        primaryDrawerItemKt.icon = R.drawable.contacticon
        // Returning true tells the drawer library that the click was handled here.
        primaryDrawerItemKt.onClick { view -> parent.activity.Contactus(); true }
    }
}
