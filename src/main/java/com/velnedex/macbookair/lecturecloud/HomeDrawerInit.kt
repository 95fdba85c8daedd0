/*
 * Fills a drawer builder with eight primary items for AddCourse_Activity, in a fixed order, and
 * each item's click calls one activity method. The first two items set no icon and return false,
 * which leaves the click to the drawer's default handling. The other six set an icon and return
 * true, which reports the click as consumed. Only the settings handler writes a debug log.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

/**
 * All eight handlers call into this one activity instance, held for the lifetime of the block.
 */
class HomeDrawerInit(private val activity: AddCourse_Activity) : (DrawerBuilderKt) -> Unit {
    override operator fun invoke(builder: DrawerBuilderKt) {

        // Items appear in the order they are added, so reordering these calls reorders the drawer.
        builder.primaryItem("Favorim") {
            onClick { _ ->
                activity.HomeClicked()
                // False lets the drawer go on with its own click handling after HomeClicked
                // returns.
                return@onClick false }
        }
        builder.primaryItem("Favoriye not/soru/kitap ekleyin") {
            onClick { _ ->
                activity.DownloadItem()
                return@onClick false }
        }
        builder.primaryItem("Not, soru ve kitap yükleyin") {
            icon = R.drawable.uploadbaricon

            onClick { _ ->
                activity.UploadItem()
                return@onClick true
            }
        }
        builder.primaryItem("Ayarlar") {
            icon = R.drawable.settingico

            onClick { _ ->
                activity.SettingClicked()
                // The log is written only after SettingClicked returns, so an exception there
                // skips it.
                android.util.Log.d("DRAWER", "Click.")

                return@onClick true
            }
        }
            builder.primaryItem("Bakiye görüntüle") {
            icon = R.drawable.moneyicon

            onClick { _ ->
                activity.BalanceInfo()
                return@onClick true
            }
        }

        builder.primaryItem("s\u0131k\u00e7a sorulan sorular") {
            icon = R.drawable.helpicon

            onClick { _ ->


                activity.Help()
                return@onClick true
            }
        }

        builder.primaryItem("Bize ulaşın") {
            icon = R.drawable.contacticon

            onClick { _ ->

                activity.Contactus()
                return@onClick true
            }
        }

        builder.primaryItem("Çıkış yap") {
            icon = R.drawable.logoutico

            onClick { _ ->

                activity.LogOut()
                return@onClick true
            }
        }


    }
}
