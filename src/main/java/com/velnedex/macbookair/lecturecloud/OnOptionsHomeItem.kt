/*
 * Gives one drawer item the home icon; a click calls HomeClicked on the builder's activity, logs
 * under DRAWER, then reports it consumed.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class OnOptionsHomeItem(private val builder: OnOptionsItemSelectedBuilder): (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.icon = R.drawable.home
        item.onClick { _ ->
            builder.activity.HomeClicked()
            Log.d("DRAWER", "Click.")
            true
        }
    }
}
