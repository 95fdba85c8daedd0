/*
 * Fills a drawer builder with eight primary entries, and each entry's click calls one method on
 * the held Add_Note_Activity. The first three set their click handlers inline, while the last five
 * hand setup to separate item classes. Those classes get this builder so they can reach its
 * activity later. Entries appear in the order they are added here.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem
import kotlin.jvm.internal.Lambda

internal class OnOptionsItemSelectedBuilder(val activity: Add_Note_Activity) : Lambda<Unit>(1), Function1<DrawerBuilderKt, Unit> {
    override fun invoke(drawerBuilderKt: DrawerBuilderKt) {
        drawerBuilderKt.primaryItem("Favorim") {

            onClick { view -> activity.HomeClicked(); true }
        }
        drawerBuilderKt.primaryItem("Favoriye not/soru/kitap ekleyin") {
            onClick { view -> activity.DownloadItem(); true }
        }
        drawerBuilderKt.primaryItem("Not, soru ve kitap y\u00fckleyin") {
            onClick { view -> activity.UploadItem(); true }
        }
        // The null argument leaves the description empty, and the item class sets the icon and the
        // click handler.
        drawerBuilderKt.primaryItem("Ayarlar", null, OnOptionsSettingsItem(this))
        drawerBuilderKt.primaryItem("Bakiye g\u00f6r\u00fcnt\u00fcle", null, OnOptionsBalanceItem(this))
        drawerBuilderKt.primaryItem("s\u0131k\u00e7a sorulan sorular", null, OnOptionsHelpItem(this))
        drawerBuilderKt.primaryItem("Bize ula\u015f\u0131n", null, OnOptionsContactItem(this))
        drawerBuilderKt.primaryItem("\u00c7\u0131k\u0131\u015f yap", null, OnOptionsLogoutItem(this))
    }
}
