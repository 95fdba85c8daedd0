/*
 * Adds the primary entries of a MaterialDrawerKt navigation drawer for ShowAudition_Activity, in
 * the order they appear here. Each entry's click is handed to a method of the activity, so the
 * activity passed in owns all drawer behaviour.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

/**
 * As a Function1 over DrawerBuilderKt, an instance can be passed wherever a builder lambda with
 * that receiver is expected.
 */
internal class DrawerBuilderLambda(private val activity : ShowAudition_Activity):Function1<DrawerBuilderKt, Unit> {
    override fun invoke(builder: DrawerBuilderKt) {
        // These three items take their icon and click handler from the activity's Options* items.
        builder.primaryItem("Favorim", setup = activity.OptionsHomeDrawerItem())
        builder.primaryItem("Favoriye not/soru/kitap ekleyin", setup = activity.OptionsDownloadDrawerItem())
        builder.primaryItem("Not, soru ve kitap y\u00fckleyin", setup = activity.OptionsUploadDrawerItem())
        builder.primaryItem("Ayarlar") {
            icon = R.drawable.settingico
            // Returning true marks the click as consumed for the drawer library; every handler
            // here does the same.
            onClick { _ ->
                activity.SettingClicked()
                // Only the settings entry logs its click.
                Log.d("DRAWER","Click.")
                true
            }
        }
        builder.primaryItem("Bakiye g\u00f6r\u00fcnt\u00fcle")
        {
            icon = R.drawable.moneyicon
            onClick { _ ->
                activity.BalanceInfo()
                true
            }
        }
        builder.primaryItem("s\u0131k\u00e7a sorulan sorular")
        {
            icon = R.drawable.helpicon
            onClick { _ ->
                activity.Help()
                true
            }

        }
        builder.primaryItem("Bize ula\u015f\u0131n")
        {
            icon = R.drawable.contacticon
            onClick { _ ->
                activity.Contactus()
                true
            }
        }
        builder.primaryItem("\u00c7\u0131k\u0131\u015f yap")
        {
            icon = R.drawable.logoutico
            onClick { _ ->
                activity.LogOut()
                true
            }
        }

    }
}
