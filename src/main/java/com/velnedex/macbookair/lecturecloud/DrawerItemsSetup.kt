/*
 * Builds the navigation drawer's entries by being applied to a DrawerBuilderKt, adding eight
 * primary items in the order of the calls below. Each item's click handler calls one method on the
 * Show_Activity given to the constructor, and the last four items also set a drawable icon.
 */
package com.velnedex.macbookair.lecturecloud

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

// Drawer items built from Show_Activity's options menu; each item calls back into the activity
class DrawerItemsSetup(private  val activity :Show_Activity): (DrawerBuilderKt) -> Unit {
    /**
     * Because the class implements the function type (DrawerBuilderKt) -> Unit, an instance can be
     * passed wherever a drawer-configuring lambda is expected; `with` makes each primaryItem call
     * below add to that builder.
     */
    override fun invoke(builder: DrawerBuilderKt) {
        with(builder) {primaryItem("Favorim") {
            onClick{ _ ->
                this@DrawerItemsSetup.activity.HomeClicked()
                // Each handler runs its activity method and then returns true as the listener's
                // result; no handler uses the clicked view argument.
                true
            }
        }
            primaryItem("Favoriye not/soru/kitap ekleyin") {
                onClick{_ ->
                     this@DrawerItemsSetup.activity.DownloadItem()
                    true
                }
            }

            primaryItem("Not, soru ve kitap yükleyin") {
                onClick{ _ ->
                     this@DrawerItemsSetup.activity.UploadItem()
                    true
                }
            }

            primaryItem("Ayarlar") {
                onClick { view ->
                    this@DrawerItemsSetup.activity.SettingClicked()
                    true
                }
            }

            // From this item on, each entry sets an icon; the four items above use the default
            // look.
            primaryItem("Bakiye görüntüle") {
                icon = R.drawable.moneyicon
                onClick{ view ->
                    this@DrawerItemsSetup.activity.BalanceInfo()
                    true
                }

            }

            primaryItem("sıkça sorulan sorular") {
                icon = R.drawable.helpicon
                onClick{ view ->
                     this@DrawerItemsSetup.activity.Help()
                    true
                }
            }

            primaryItem("Bize ulaşın") {
                icon = R.drawable.contacticon
                onClick{ view ->
                     this@DrawerItemsSetup.activity.Contactus()
                    true
                }
            }

            primaryItem("Çıkış yap") {
                icon = R.drawable.logoutico
                onClick{view ->
                     this@DrawerItemsSetup.activity.LogOut()
                    true
                }
            }
        }
    }
}
