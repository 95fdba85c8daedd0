/*
 * Builds the activity's navigation drawer by adding eight primary items in a fixed order, and the
 * drawer lists them in that order. Each item gets an icon. Every item except the first also gets a
 * click handler that calls one activity method and returns true to mark the click consumed.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

internal class PrepareNavigationDrawer(private val activity:Add_Note_Activity) : (DrawerBuilderKt) -> Unit {

    override fun invoke(builder: DrawerBuilderKt) {
        // This item has an icon but no click handler, so selecting it calls no activity method.
        builder.primaryItem("Favorim"){
            icon=R.drawable.home
        }
        builder.primaryItem("Download Question/Note/News") {
            icon = R.drawable.downloadbaricon
            onClick { _ ->
                activity.DownloadItem()
                true
            }
        }
        builder.primaryItem ("Not, soru ve kitap yükleyin"){
            icon=R.drawable.uploadbaricon
            onClick { _ ->
                activity.UploadItem()
                true
            }
        }
        builder.primaryItem("Ayarlar"){
            icon=R.drawable.settingico
            onClick { _ ->
                activity.SettingClicked()
               // Logs a debug entry under the DRAWER tag only after SettingClicked returns.
               Log.d("DRAWER","Click.")
                true
            }
        }
        builder.primaryItem("Bakiye görüntüle"){
            icon=R.drawable.moneyicon
            onClick { _ ->
                activity.BalanceInfo()
                true
            }
        }
        builder.primaryItem("sıkça sorulan sorular"){
            icon=R.drawable.helpicon
            onClick { _ ->
                activity.Help()
                true
            }
        }
        builder.primaryItem("Bize ulaşın"){
            icon=R.drawable.contacticon
            onClick { _ ->
                activity.Contactus()
                true
            }
        }
        // The logout item is added last, so it sits at the bottom of the list.
        builder.primaryItem("Çıkış yap"){
            icon=R.drawable.logoutico
            onClick { _ ->
                activity.LogOut()
                true
            }
        }

    }
}
