package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

/**
 * Implements the drawer builder's function type so an instance can serve as its configuration
 * block; items appear in the order added.
 */
internal class PrepareNavigationDrawer(private val activity:Add_Note_Activity) : (DrawerBuilderKt) -> Unit {

    override fun invoke(p1: DrawerBuilderKt) {
        // No click handler here, so this item gets only the drawer's default click handling.
        p1.primaryItem("Favorim"){
            icon=R.drawable.home
        }
        p1.primaryItem("Download Question/Note/News") {
            icon = R.drawable.downloadbaricon
            // Returning true marks the click consumed, so the drawer skips its default close;
            // every handler below does the same.
            onClick { _ ->
                activity.DownloadItem()
                true
            }
        }
        p1.primaryItem ("Not, soru ve kitap yükleyin"){
            icon=R.drawable.uploadbaricon
            onClick { _ ->
                activity.UploadItem()
                true
            }
        }
        p1.primaryItem("Ayarlar"){
            icon=R.drawable.settingico
            onClick { _ ->
                activity.SettingClicked()
               Log.d("DRAWER","Click.")
                true
            }
        }
        p1.primaryItem("Bakiye görüntüle"){
            icon=R.drawable.moneyicon
            onClick { _ ->
                activity.BalanceInfo()
                true
            }
        }
        p1.primaryItem("sıkça sorulan sorular"){
            icon=R.drawable.helpicon
            onClick { _ ->
                activity.Help()
                true
            }
        }
        p1.primaryItem("Bize ulaşın"){
            icon=R.drawable.contacticon
            onClick { _ ->
                activity.Contactus()
                true
            }
        }
        p1.primaryItem("Çıkış yap"){
            icon=R.drawable.logoutico
            onClick { _ ->
                activity.LogOut()
                true
            }
        }

    }
}
