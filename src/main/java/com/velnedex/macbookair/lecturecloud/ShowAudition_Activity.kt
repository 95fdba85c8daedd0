package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem
import com.google.android.gms.tasks.OnSuccessListener

class ShowAudition_Activity {

    // Entries of the navigation drawer
    private fun PrepareNavigationBuilder(): DrawerBuilderKt.() -> Unit = {
        primaryItem("Favorim", setup = FavoritesDrawerItem)
        primaryItem("Favoriye not/soru/kitap ekleyin", setup = DownloadDrawerItem())
        primaryItem("Not, soru ve kitap yükleyin", setup = UploadDrawerItem())
        primaryItem("Ayarlar", setup = SettingsDrawerItem())
        primaryItem("Bakiye görüntüle", setup = BalanceDrawerItem())
        primaryItem("sıkça sorulan sorular", setup = HelpDrawerItem())
        primaryItem("Bize ulaşın", setup = ContactDrawerItem())
        primaryItem("Çıkış yap", setup = LogOutDrawerItem())
    }

    /**
     * This is an object rather than an inner class because it only sets the icon and never reaches
     * the activity. One shared instance serves every build, and this entry gets no click handler.
     */
    private object FavoritesDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.home
        }
    }

    /**
     * This is an inner class so the click handler can call back into the enclosing activity
     * through this@ShowAudition_Activity. The builder creates a new instance each time it runs.
     */
    private inner class DownloadDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.downloadbaricon
            onClick { _ ->
                this@ShowAudition_Activity.DownloadItem()

                // Returning true reports the click as handled by this listener. The other drawer
                // handlers follow the same convention.
                true
            }
        }
    }

    private inner class UploadDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.uploadbaricon
            onClick { _ ->
                this@ShowAudition_Activity.UploadItem()

                true
            }
        }
    }

    private inner class SettingsDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.settingico
            onClick { _ ->
                this@ShowAudition_Activity.SettingClicked()
                Log.d("DRAWER", "Click.")
                true
            }
        }
    }

    private inner class BalanceDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.moneyicon
            onClick { _ ->
                this@ShowAudition_Activity.BalanceInfo()

                true
            }
        }
    }

    private inner class HelpDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.helpicon
            onClick { _ ->
                this@ShowAudition_Activity.Help()

                true
            }
        }
    }

    private inner class ContactDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.contacticon
            onClick { _ ->
                this@ShowAudition_Activity.Contactus()

                true
            }
        }
    }

    private inner class LogOutDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.logoutico
            onClick { _ ->
                this@ShowAudition_Activity.LogOut()

                true
            }
        }
    }

    private inner class OptionsHomeDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.home
            onClick { _ ->
                this@ShowAudition_Activity.HomeClicked()
                Log.d("DRAWER", "Click.")
                true
            }
        }
    }

    private inner class OptionsDownloadDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.downloadbaricon
            onClick { _ ->
                this@ShowAudition_Activity.DownloadItem()

                true
            }
        }
    }

    private inner class OptionsUploadDrawerItem: (PrimaryDrawerItemKt) -> Unit {
        override fun invoke(item: PrimaryDrawerItemKt) = item.run {
            icon = R.drawable.uploadbaricon
            onClick { _ ->
                this@ShowAudition_Activity.UploadItem()

                true
            }
        }
    }

    /**
     * The listener is kept in a property so one instance can be attached to every delete task
     * instead of a new object per call.
     */
    private val DeleteNotePagesSuccessListener = object : OnSuccessListener<Void> {
        // aVoid is always null because java.lang.Void has no instances, so being called at all is
        // the only success signal.
        override fun onSuccess(aVoid: Void?) {
            Log.w("Login Activity", "Deleted Seccessfully")
        }
    }
}
