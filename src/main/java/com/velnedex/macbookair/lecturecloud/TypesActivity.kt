/*
 * Shows a screen with two banner ads and a tappable area that opens Universities_Activity. During
 * onCreate it fixes the locale to English and then starts a one-shot database read of the
 * registered-institution count. The window ignores touches until that read stores the count in the
 * shared UserInformation.res or is cancelled. The click handler forwards that shared value.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.UserInformation

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.util.Locale

class TypesActivity : AppCompatActivity() {
 var res = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The English locale is applied before setContentView, so the layout and its resources are
        // inflated under that configuration.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
        setContentView(R.layout.typeslayout)
        // This call starts an asynchronous read and returns at once; touch blocking begins here,
        // before the ads load and the click listener is set.
        GetNumberOfUniversitiesRegisteredInApp()

        // Both banners load with a default AdRequest that adds no targeting or extras.
        val adview1 = findViewById<AdView>(R.id.typeads1)
        val adRequest1 = AdRequest.Builder().build()
        adview1.loadAd(adRequest1)

        val adview2 = findViewById<AdView>(R.id.typeads2)
        val adRequest2 = AdRequest.Builder().build()
        adview2.loadAd(adRequest2)

        val typesId = findViewById<ConstraintLayout>(R.id.typeview)
        typesId.setOnClickListener {
            val intent = Intent(this, Universities_Activity::class.java)
            // Sends the shared UserInformation.res, not this activity's res field. Touches stay
            // blocked until the count is stored, so a tap here sends the loaded value unless the
            // read was cancelled.
            intent.putExtra("num",UserInformation.res)
            startActivity(intent)
        }
    }

    /**
     * These lifecycle overrides only forward to super and add no behavior.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    fun GetNumberOfUniversitiesRegisteredInApp() {
        // Blocks all touches on the window until the count has been read from the database, or
        // the read is cancelled.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val reference = FirebaseDatabase.getInstance().getReference("/Instituations")
        // A single-value listener fires once with the current snapshot of the path and is then
        // detached, so later changes in the database are not picked up.
        reference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Only the child whose key matches is read. If no child matches, this method ends
                // without clearing the flag and touches stay blocked.
                val numOfUniv: Iterable<DataSnapshot> = dataSnapshot.children
                for (univ in numOfUniv) {
                    if (univ.key == "NumberOfIntituationsRegisteredInApp") {
                       // If the stored value is null, `!!` throws a NullPointerException inside
                       // the callback.
                       UserInformation.res = univ.getValue(Int::class.java)!!
                        // Touch is restored after the count has been stored.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    }
                }
            }

            // The flag is cleared on cancel as well, and UserInformation.res keeps whatever value
            // it held before.
            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        })
    }
}
