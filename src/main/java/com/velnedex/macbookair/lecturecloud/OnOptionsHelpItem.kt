/*
 * Gives the help drawer entry its help icon and sends each click to Help on the parent builder's
 * activity, returning true.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt
import kotlin.jvm.internal.Lambda

internal class OnOptionsHelpItem(private val parent: OnOptionsItemSelectedBuilder) : Lambda<Unit>(1), Function1<PrimaryDrawerItemKt, Unit> {
    override fun invoke(primaryDrawerItemKt: PrimaryDrawerItemKt) {
        primaryDrawerItemKt.icon = R.drawable.helpicon
        // The activity is reached through the parent, which must outlive the drawer item.
        primaryDrawerItemKt.onClick { view -> parent.activity.Help(); true }
    }
}
