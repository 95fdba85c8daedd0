/*
 * Shows a list of entries (questions, news and notes) read from the Firebase Realtime Database,
 * with an ad card inserted after every two entry cards, plus a toolbar and a side drawer that open
 * the app's other screens. LoadDate first reads the user ids stored under the signed-in user's
 * "/Audtiors/<uid>" node. For each of those users it then reads "<userId>/Courses" and appends one
 * AuditionItem per entry to the shared adapterView. Tapping an entry starts ShowAudition_Activity
 * with request code 1, and returning from it clears the adapter and runs LoadDate again. The
 * upload drawer item needs a chosen university, otherwise a dialog leads to
 * UniversityInformation_Activity with request code 40.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.AuditionNote
import BaseClasses.UserInformation

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.google.android.gms.ads.AdRequest
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import kotlinx.android.synthetic.main.adsticket.view.*
import kotlinx.android.synthetic.main.audition_layout.*
import kotlinx.android.synthetic.main.audition_ticket.view.*

import java.util.ArrayList
import java.util.Locale

/**
 * Most methods wrap their bodies in an empty catch, so a failure inside them ends that method
 * silently instead of crashing. Callbacks passed to Firebase or to the drawer run later, outside
 * those try blocks.
 */
class Audition_Activity : AppCompatActivity() {
    val BackFromRegisteration: Int = 1
    /**
     * Built when the activity object is constructed, before onCreate. The !! on uid means no user
     * being signed in at that moment throws here.
     */
    val ref =
            FirebaseDatabase.getInstance().getReference("/Audtiors/"+FirebaseAuth.getInstance().currentUser?.uid!!)
    /**
     * Database root. LoadDate resolves each user id found under ref against it as
     * "<userId>/Courses".
     */
    val auditionref = FirebaseDatabase.getInstance().getReference()
    /**
     * The one adapter behind AuditionRecycle. LoadDate only adds to it, so anything that reloads
     * must clear it first, as onActivityResult does.
     */
    val adapterView = GroupAdapter<ViewHolder>()
    /**
     * Receives every entry LoadDate parses, in the order the callbacks deliver them, and is
     * emptied at the start of each LoadDate call.
     */
    var AuditionNotes = ArrayList<AuditionNote>()
    override fun onCreate(savedInstanceState: Bundle?) {
        try{
            super.onCreate(savedInstanceState)
            // Forces the English locale into the resource configuration before setContentView, so
            // the layout inflates with it whatever the device language is.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config, resources.displayMetrics)
            setContentView(R.layout.audition_layout)

            // Banner ad at the top of the screen, separate from the AdsItem cards inside the list.
            audtionads.loadAd(AdRequest.Builder().build())
            AuditionRecycle.layoutManager = LinearLayoutManager(this)
            AuditionRecycle.adapter = adapterView
            // Safe to call before the click listener is set, because LoadDate only starts
            // asynchronous reads and adds items later.
            LoadDate()
            // Ad cards fail the AuditionItem cast and return without doing anything, so only entry
            // cards open the detail screen.
            adapterView.setOnItemClickListener { item, view ->
                val item = item as? AuditionItem ?: return@setOnItemClickListener
                // Passes every AuditionNote field as a separate string-keyed extra, so
                // ShowAudition_Activity needs no database read to show the entry.
                val intent = Intent(view.context, ShowAudition_Activity::class.java)
                intent.putExtra("CourseName", item.item.courseName)
                intent.putExtra("AuditionPath", item.item.auditionPath)
                intent.putExtra("AuditionType", item.item.auditionType)
                intent.putExtra("DataBasePath", item.item.dataBasePath)
                intent.putExtra("LectureDate", item.item.lectureDate)
                intent.putExtra("NumberOfNotesPath", item.item.numberOfNotesPath)
                intent.putExtra("NumberOfPages", item.item.numberOfPages)
                intent.putExtra("NumberOfSolutionPages", item.item.numberOfSolutionPages)
                intent.putExtra("PagesPath", item.item.pagesPath)
                intent.putExtra("SolutionPages", item.item.solutionPages)
                intent.putExtra("UploadedDate", item.item.uploadedDate)
                intent.putExtra("UploaderToken", item.item.uploaderToken)
                intent.putExtra("UserId", item.item.userId)
                intent.putExtra("Url", item.item.url)
                // Request code 1 makes onActivityResult rebuild the list whenever this screen
                // comes back, whatever resultCode is.
                startActivityForResult(intent, 1)
            }

            PrepareToolbar()

            PrepareNavigation()


        }
        catch (e:Exception){}
    }

    /**
     * Reads entries in two levels, first the user ids under ref and then each user's courses,
     * adding cards as each callback arrives. Cards from different users appear in the order their
     * reads complete, which need not match the order of the ids. A closure captures numberofcards,
     * so one counter runs across all users and all sections of a single call. For example, with
     * three questions and two news entries the list becomes Q, Q, ad, Q, N, ad, N, and the second
     * pair straddles the section change.
     */
    fun LoadDate() {
        try{
            // counts cards since the last ad; an ad item follows every two cards
            var numberofcards = 0

            // Clears only AuditionNotes. Old cards stay in adapterView unless the caller has
            // cleared it.
            AuditionNotes.clear()

            // Single-value read: the list does not update by itself when the database changes
            // later.
            ref.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Expected shape is /Audtiors/<uid>/<k>/<j>, where each j holds a user id as a
                    // plain string value.
                    for (k in dataSnapshot.children) {

                        for (j in k.children) {
                            val UserId: String? = j.getValue(String::class.java)

                            // One extra read per user id found, each with its own callback. A null
                            // value at j makes the !! throw inside this callback.
                            auditionref.child(UserId!!).child("Courses").addListenerForSingleValueEvent(object :
                                    ValueEventListener {
                                override fun onDataChange(cdataSnapshot: DataSnapshot) {
                                    // Under Courses/<course>, the child key decides the icon and
                                    // how deep entries sit. Questions and News hold entries
                                    // directly, Notes holds groups of entries. Any other key is
                                    // skipped.
                                    for (coursesnap in cdataSnapshot.children) {
                                        for (choiceSnap in coursesnap.children) {
                                            if (choiceSnap.key == "Questions") {
                                                for (qsnap in choiceSnap.children) {
                                                    val aItem = qsnap.getValue(AuditionNote::class.java)
                                                    AuditionNotes.add(aItem!!)
                                                    // The icon bitmap is decoded again for each entry
                                                    // rather than once for the whole list.
                                                    val qimage = BitmapFactory.decodeResource(resources, R.drawable.qs)
                                                    val QuestionItem = AuditionItem(aItem, qimage)
                                                    adapterView.add(QuestionItem)
                                                    numberofcards++
                                                    if (numberofcards == 2) {
                                                        val adsitem = AdsItem()
                                                        adapterView.add(adsitem)
                                                        numberofcards = 0
                                                    }
                                                    // Refreshes the whole list after each single entry
                                                    // is added.
                                                    adapterView.notifyDataSetChanged()

                                                }

                                            } else if (choiceSnap.key == "News") {
                                                for (newssnap in choiceSnap.children) {
                                                    val aItem = newssnap.getValue(AuditionNote::class.java)
                                                    AuditionNotes.add(aItem!!)
                                                    val nimage = BitmapFactory.decodeResource(resources, R.drawable.news)
                                                    val newsitem = AuditionItem(aItem, nimage)
                                                    adapterView.add(newsitem)
                                                    numberofcards++
                                                    if (numberofcards == 2) {
                                                        val adsitem = AdsItem()
                                                        adapterView.add(adsitem)
                                                        numberofcards = 0
                                                    }
                                                    adapterView.notifyDataSetChanged()

                                                }

                                            } else if (choiceSnap.key == "Notes") {
                                                for (notesSnap in choiceSnap.children) {

                                                    // Notes entries sit one level deeper, at
                                                    // Notes/<group>/<entry>, hence this extra loop.
                                                    for (noteSnap in notesSnap.children) {
                                                        val aItem = noteSnap.getValue(AuditionNote::class.java)
                                                        AuditionNotes.add(aItem!!)
                                                        val oimage = BitmapFactory.decodeResource(resources, R.drawable.note)
                                                        val otheritem = AuditionItem(aItem, oimage)
                                                        adapterView.add(otheritem)
                                                        numberofcards++
                                                        if (numberofcards == 2) {
                                                            val adsitem = AdsItem()
                                                            adapterView.add(adsitem)
                                                            numberofcards = 0
                                                        }
                                                        adapterView.notifyDataSetChanged()

                                                    }

                                                }

                                            }
                                        }

                                    }
                                }

                                override fun onCancelled(databaseError: DatabaseError) {
                                    // A failed read only writes a warning to the log, so the list
                                    // stays as far as it was filled.
                                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())

                                }
                            })

                        }

                    }
                }

                // Failure of the first read leaves the list empty, apart from the warning in the
                // log.
                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())

                }
            })

        }
        catch (e:Exception){}
    }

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
    /**
     * Puts the drawer icon in the up/home slot. Tapping it goes through onOptionsItemSelected as
     * android.R.id.home.
     */
    fun PrepareToolbar() {
        try{
            setSupportActionBar(toolbar)
            // The !! assumes setSupportActionBar has just installed an action bar. If none is
            // present, this throws into the empty catch.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)
        }
        catch (e:Exception){}
    }
    /**
     * Passes UserInformation.res under the key "num" to Universities_Activity.
     */
    fun DownloadItem() {
        val intent = Intent(this, Universities_Activity::class.java)
        intent.putExtra("num", UserInformation.res)
        startActivity(intent)
    }
    /**
     * Builds the drawer once during onCreate. Here the "Favorim" item has no click handler, while
     * the copy built in onOptionsItemSelected gives it HomeClicked. Each of the other items calls
     * the method of the same purpose.
     */
    fun  PrepareNavigation(){
        try{
            drawer {
                primaryItem("Favorim") {
                    icon = R.drawable.home


                }

                primaryItem("Favoriye not/soru/kitap ekleyin") {
                    icon = R.drawable.downloadbaricon
                    onClick { _ ->
                        DownloadItem()
                        true
                    }


                }


                primaryItem("Not, soru ve kitap yükleyin") {
                    icon = R.drawable.uploadbaricon

                    onClick { _ ->
                        UploadItem()
                        true
                    }


                }

                primaryItem("Ayarlar") {
                    icon = R.drawable.settingico

                    onClick { _ ->
                        SettingClicked()
                        Log.d("DRAWER", "Click.")
                        true
                    }


                }
                primaryItem("Bakiye görüntüle") {
                    icon = R.drawable.moneyicon

                    onClick { _ ->
                        BalanceInfo()
                        true
                    }


                }

                primaryItem("sıkça sorulan sorular") {
                    icon = R.drawable.helpicon

                    onClick { _ ->
                        Help()
                        true
                    }


                }
                primaryItem("Bize ulaşın") {
                    icon = R.drawable.contacticon

                    onClick { _ ->
                        Contactus()
                        true
                    }


                }

                primaryItem("Çıkış yap") {
                    icon = R.drawable.logoutico

                    onClick { _ ->
                        LogOut()
                        true
                    }


                }
            }

        }
        catch (e:Exception){}
    }

    /**
     * Signs out before starting UserMainPage in a fresh task, so that screen finds no current user
     * and opens MainActivity; the earlier screens leave the back stack.
     */
    fun LogOut() {
        try{
            FirebaseAuth.getInstance().signOut()
            // finish() only marks this activity to close, so HomeClicked can still start
            // UserMainPage from it right afterwards.
            finish()
            HomeClicked()
        }
        catch (e:Exception){}

    }

    /**
     * Settings_Activity, HotQuestions_Activity, Finance_Activity and ContactUs_Activity are
     * started without extras or a request code, so nothing here handles their return.
     */
    fun SettingClicked() {
        startActivity(Intent(this, Settings_Activity::class.java))
    }

    fun Help() {
        startActivity(Intent(this, HotQuestions_Activity::class.java))

    }

    fun BalanceInfo() {

        startActivity(Intent(this, Finance_Activity::class.java))

    }

    fun Contactus() {

        startActivity(Intent(this, ContactUs_Activity::class.java))

    }

    /**
     * Code 1 comes back from ShowAudition_Activity and code 40 from
     * UniversityInformation_Activity. Any other code does nothing beyond super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try{
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 1) {
                // Needed because LoadDate never clears the adapter. Without this, every return
                // would append a second copy of all cards.
                adapterView.clear()
                LoadDate()
                // Runs before the new asynchronous reads return, so at this point it only shows
                // the emptied list.
                adapterView.notifyDataSetChanged()
            } else if (requestCode == 40) {
                // After the user has picked a university in the screen opened from
                // ShowDialogForUniv, this refreshes UserInformation.
                UserInformation.GetUniversity()

            }
        }
        catch (e:Exception){}
    }
    fun UploadItem() {
        // Upload needs currentUser.updated to be true and UserInformation.userUniversity to be
        // set. Otherwise the user is asked to choose a university first.
        if (currentUser?.updated!!) {
            // Forwards the four university fields from UserInformation.userUniversity. The !!
            // throws if that value is null even though the updated check passed.
            val intent = Intent(this, University_Activity::class.java)
            intent.putExtra("Id", UserInformation.userUniversity!!.id)
            intent.putExtra("Name", UserInformation.userUniversity!!.name)
            intent.putExtra("City", UserInformation.userUniversity!!.city)
            intent.putExtra("NumberOfFacultiesRegisteredInApp", UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp)
            startActivity(intent)


        } else {
            ShowDialogForUniv("Uyarı!!", "bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")
        }

    }
    /**
     * The dialog has only an OK button, and OK opens UniversityInformation_Activity with request
     * code 40 so onActivityResult can refresh the university. Dismissing the dialog any other way
     * does nothing.
     */
    fun ShowDialogForUniv(title: String, Messaeg: String) {
        try{
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(Messaeg)
            builder.setPositiveButton("OK", DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                val intent = Intent(this, UniversityInformation_Activity::class.java)

                startActivityForResult(intent, 40)
            })

            val dialog = builder.create()
            dialog.show()
        }
        catch (e:Exception){}

    }

    fun HomeClicked() {
        val intent = Intent(this, UserMainPage::class.java)
        // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so
        // UserMainPage becomes the only screen on the back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * Each tap on the home icon builds a brand-new drawer with the same items as
     * PrepareNavigation, except that "Favorim" calls HomeClicked, and opens it at once. Other menu
     * items get no handling of their own.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try{
            if (item != null) {
                when {

                    item.itemId == android.R.id.home -> drawer {
                        primaryItem("Favorim") {
                            icon = R.drawable.home

                            onClick { _ ->
                                HomeClicked()
                                true
                            }


                        }

                        primaryItem("Favoriye not/soru/kitap ekleyin") {
                            icon = R.drawable.downloadbaricon
                            onClick { _ ->
                                DownloadItem()
                                true
                            }


                        }


                        primaryItem("Not, soru ve kitap yükleyin") {
                            icon = R.drawable.uploadbaricon

                            onClick { _ ->
                                UploadItem()
                                true
                            }


                        }

                        primaryItem("Ayarlar") {
                            icon = R.drawable.settingico

                            onClick { _ ->
                                SettingClicked()
                                Log.d("DRAWER", "Click.")
                                true
                            }


                        }
                        primaryItem("Bakiye görüntüle") {
                            icon = R.drawable.moneyicon

                            onClick { _ ->
                                BalanceInfo()
                                true
                            }


                        }

                        primaryItem("sıkça sorulan sorular") {
                            icon = R.drawable.helpicon

                            onClick { _ ->
                                Help()
                                true
                            }


                        }
                        primaryItem("Bize ulaşın") {
                            icon = R.drawable.contacticon

                            onClick { _ ->
                                Contactus()
                                true
                            }


                        }

                        primaryItem("Çıkış yap") {
                            icon = R.drawable.logoutico

                            onClick { _ ->
                                LogOut()
                                true
                            }


                        }
                    }.openDrawer()
                }

            }
        }
        catch (e:Exception){}
        // Returns the superclass result even after the drawer has been opened, instead of
        // reporting the home tap as handled.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Card for one entry showing course name, upload date, page count and the section icon chosen
     * in LoadDate. The full AuditionNote is kept so the click listener can copy all its fields
     * into the intent.
     */
    class AuditionItem( val item: AuditionNote, val image:Bitmap) : Item<ViewHolder>() {
        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.itemView.auditioncoursename.text = item.courseName
            viewHolder.itemView.auditionuploadeddate.text = item.uploadedDate
            viewHolder.itemView.auditionnumberofpages.text = item.numberOfPages.toString()
            // The same decoded bitmap stays attached to the item, so rebinding after scrolling
            // needs no new decode.
            viewHolder.itemView.auditionimage.setImageBitmap(image)


        }

        override fun getLayout(): Int {
            return R.layout.audition_ticket
        }
    }

    /**
     * Stateless ad card. LoadDate creates a new one after every second entry card.
     */
    class AdsItem() : Item<ViewHolder>() {
        override fun bind(viewHolder: ViewHolder, position: Int) {

            // Each bind sends a new ad request, so an ad card that scrolls back into view loads a
            // fresh ad.
            viewHolder.itemView.newsads.loadAd(AdRequest.Builder().build())


        }

        override fun getLayout(): Int {
            return R.layout.adsticket

        }
    }

}
