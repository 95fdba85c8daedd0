/*
 * Gives the settings drawer entry its settings icon and sends each click to SettingClicked on the
 * parent builder's activity, then logs the click.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt
import kotlin.jvm.internal.Lambda

internal class OnOptionsSettingsItem(private val parent: OnOptionsItemSelectedBuilder) : Lambda<Unit>(1), Function1<PrimaryDrawerItemKt, Unit> {
    override fun invoke(primaryDrawerItemKt: PrimaryDrawerItemKt) {
        primaryDrawerItemKt.icon = R.drawable.settingico
        // The debug log under the DRAWER tag runs after SettingClicked returns, and only then does
        // the handler return true.
        primaryDrawerItemKt.onClick { view -> parent.activity.SettingClicked(); Log.d("DRAWER", "Click."); true }
    }
}
