/*
 * invoke adds eight primary items to the builder in a fixed order. The drawer then runs each
 * item's onClick, which ignores the clicked view. Every handler returns true, so each click is
 * reported as consumed. Only the home and settings handlers also write a DRAWER debug log, after
 * the activity call.
 */
package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

/**
 * Builds the same eight labels in the same order as NavigationDrawerBlock, but inline: each item
 * sets its icon and forwards its click to one Notes_Activtiy method.
 */
internal class OptionsDrawerBlock(private val activity : Notes_Activtiy):(DrawerBuilderKt) -> Unit{
    /**
     * Items appear in the order they are added, so reordering these calls reorders the drawer.
     * Keep it in step with NavigationDrawerBlock if both drawers should match.
     */
    override fun invoke(builder: DrawerBuilderKt){
        builder.primaryItem("Favorim") {icon = R.drawable.home
            onClick {
                _ ->
                activity.HomeClicked()
                // The log is written only after HomeClicked returns, so an exception there skips
                // it.
                Log.d("DRAWER","Click.")

                true
            }}
        builder.primaryItem("Favoriye not/soru/kitap ekleyin") {icon = R.drawable.downloadbaricon
            onClick {
                _ ->
                activity.DownloadItem()
                true
            }}
        builder.primaryItem("Not, soru ve kitap yükleyin") {icon = R.drawable.uploadbaricon
            onClick {
                _ ->
                activity.UploadItem()
               true
            }}
        builder.primaryItem("Ayarlar") {icon = R.drawable.settingico
            onClick {
            _ ->
            activity.SettingClicked()
            Log.d("DRAWER","Click.")
            true
        }}
        builder.primaryItem("Bakiye görüntüle") {icon = R.drawable.moneyicon
            onClick {
                _ ->
                activity.BalanceInfo()
                true
            }}
        // The label is the same as in NavigationDrawerBlock, so a change here should be made in
        // both.
        builder.primaryItem("sıkça sorulan sorular") {icon = R.drawable.helpicon
            onClick {
                _ ->
                activity.Help()
                true
            }}
        builder.primaryItem("Bize ulaşın") {icon = R.drawable.contacticon
            onClick {
                _ ->
                activity.Contactus()
                true
            }}
        // LogOut is the last call in this handler, and the click is reported consumed right after
        // it.
        builder.primaryItem("Çıkış yap") {icon = R.drawable.logoutico
            onClick {
                _ ->
                activity.LogOut()
               true
            }}
    }
}
