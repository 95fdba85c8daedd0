/*
 * Fills a drawer with eight primary items in a fixed order, each with a label and an icon; all but
 * the first pass a click to a method on the Show_Activity given to the constructor. The class is
 * itself a function taking the drawer builder, so it can be handed to the drawer DSL as its
 * configuration block.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

internal class NavigationDrawerBuilder(private val activity: Show_Activity): (DrawerBuilderKt) -> Unit {

    /**
     * Items show in the drawer in the order they are added here.
     */
    override fun invoke(drawer: DrawerBuilderKt) {

        // This item has no click handler, so selecting it calls nothing on the activity.
        drawer.primaryItem("Favorim") {
            icon = R.drawable.home
        }
        drawer.primaryItem("Favoriye not/soru/kitap ekleyin") {
            icon = R.drawable.downloadbaricon
            // Each handler returns true, which tells the drawer library that the click was
            // handled.
            onClick { _ ->
                activity.DownloadItem()
                true
            }
        }
        drawer.primaryItem("Not, soru ve kitap yükleyin") {
            icon = R.drawable.uploadbaricon
            onClick { _ ->
                activity.UploadItem()
                true
            }
        }
        drawer.primaryItem("Ayarlar") {
            icon = R.drawable.settingico
            onClick { _ ->
                activity.SettingClicked()
                Log.d("DRAWER", "Click.")
                true
            }
        }
        drawer.primaryItem("Bakiye görüntüle") {
            icon = R.drawable.moneyicon
            onClick { _ ->
                activity.BalanceInfo()
                true
            }
        }
        drawer.primaryItem("sıkça sorulan sorular") {
            icon = R.drawable.helpicon
            onClick { _ ->
                activity.Help()
                true
            }
        }
        drawer.primaryItem("Bize ulaşın") {
            icon = R.drawable.contacticon
            onClick { _ ->
                activity.Contactus()
                true
            }
        }
        drawer.primaryItem("Çıkış yap") {
            icon = R.drawable.logoutico
            onClick { _ ->
                activity.LogOut()
                true
            }
        }
    }
}
