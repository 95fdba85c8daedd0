package com.velnedex.macbookair.lecturecloud

import android.util.Log
import co.zsmb.materialdrawerkt.builders.Builder
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem
import com.google.android.gms.tasks.OnSuccessListener

class AddFaculty_Activity {

    private inner class PrepareNavigationBuilder : (DrawerBuilderKt) -> Unit {
        override fun invoke(drawerBuilder: DrawerBuilderKt) {
            // Throws ClassCastException if the drawer builder is not a Builder.
            val builder = drawerBuilder as Builder
            builder.primaryItem("Favorim") {
                icon = R.drawable.home
            }
            builder.primaryItem("Favoriye not/soru/kitap ekleyin") {
                icon = R.drawable.downloadbaricon
                onClick { _ ->
                    DownloadItem()
                    // Returning true marks the click as handled by this listener.
                    true
                }
            }
            builder.primaryItem("Not, soru ve kitap yükleyin") {
                icon = R.drawable.uploadbaricon
                onClick { _ ->
                    UploadItem()
                    true
                }
            }
            builder.primaryItem("Ayarlar") {
                icon = R.drawable.settingico
                onClick { _ ->
                    SettingClicked()
                    Log.d("DRAWER", "Click.")
                    true
                }
            }
            builder.primaryItem("Bakiye görüntüle") {
                icon = R.drawable.moneyicon
                onClick { _ ->
                    BalanceInfo()
                    true
                }
            }
            builder.primaryItem("sıkça sorulan sorular") {
                icon = R.drawable.helpicon
                onClick { _ ->
                    Help()
                    true
                }
            }
            builder.primaryItem("Bize ulaşın") {
                icon = R.drawable.contacticon
                onClick { _ ->
                    Contactus()
                    true
                }
            }
            builder.primaryItem("Çıkış yap") {
                icon = R.drawable.logoutico
                onClick { item ->
                    LogOut()
                    true
                }
            }
        }
    }


    /**
     * Runs only after the task it listens to succeeds, so a failed task leaves every semester
     * without a course counter.
     */
    private class SemesterCoursesForEachListener(private val save: SaveListener) :
        OnSuccessListener<Void> {
        override fun onSuccess(p0: Void?) {

            var x = 0
            // Runs x from 0 to numberOfSemesters - 1, so 8 semesters write keys 0 through 7. Zero
            // or a negative count writes nothing, and a null count throws before any write.
            while (x <= save.newitem.numberOfSemesters!!-1) {

                // Each setValue is started but never awaited, so some counters may be stored while
                // others fail. A null name throws partway through the loop.
                save.activity.ref.child(
                    "Instituations/" + save.activity.univName + "/Faculties/" + save.newitem.name!! + "/Semesters/" + x + "/NumberOfCourses"
                ).setValue(0)


                x++
            }


        }
    }

    private inner class SemesterCoursesListener<TResult>(private val save: SaveListener) :
        OnSuccessListener<Void> {
        override fun onSuccess(p0: Void?) {
            var x = 0
            while (x <= save.newitem.numberOfSemesters!!-1) {

                save.activity.ref.child(
                    "Instituations/" + save.activity.univName + "/Faculties/" + save.newitem.name!!
                            + "/Semesters/" + x + "/NumberOfCourses"
                )
                    .setValue(0)
                x++
            }
        }
    }
}
