/*
 * Gives the balance drawer entry its money icon and sends each click to BalanceInfo on the
 * activity held by the parent builder, returning true.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt
import kotlin.jvm.internal.Lambda

internal class OnOptionsBalanceItem(private val parent: OnOptionsItemSelectedBuilder) : Lambda<Unit>(1), Function1<PrimaryDrawerItemKt, Unit> {
    override fun invoke(primaryDrawerItemKt: PrimaryDrawerItemKt) {
        primaryDrawerItemKt.icon = R.drawable.moneyicon
        // The activity is read from the parent when the click happens, so the item needs no own
        // reference to it.
        primaryDrawerItemKt.onClick { view -> parent.activity.BalanceInfo(); true }
    }
}
