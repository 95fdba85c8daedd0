/*
 * Shows a list of four social contact entries and opens the matching web page in a viewer when one
 * is tapped. onCreate forces the English locale, inflates the layout, fills a GroupAdapter with
 * ContactusItem rows, then builds the side drawer and the toolbar. Drawer entries call small
 * helper methods that each start another screen. UploadItem can show a dialog that starts
 * university selection with request code 40, and onActivityResult reacts to that same code.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.UserInformation

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.google.firebase.auth.FirebaseAuth
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Locale

class ContactUs_Activity : AppCompatActivity() {
    val contactusWays: Array<String> = arrayOf("FaceBook")
    val backFromRegisteration : Int = 1
    /**
     * Created with the activity so onCreate can attach it to the RecyclerView first and add rows
     * afterwards; the adapter shows rows in the order they are added.
     */
    val adapterView = GroupAdapter<ViewHolder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // The default locale and the resource configuration are set to English before
            // setContentView, so the layout is inflated under that configuration whatever the
            // device language is.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config, resources.displayMetrics)
            setContentView(R.layout.contactus_layout)
            var recycleview = findViewById<RecyclerView>(R.id.contactusrecycle)
            // A RecyclerView lays out no rows without a layout manager; LinearLayoutManager gives
            // a single vertical list.
            recycleview.layoutManager = LinearLayoutManager(this)
            recycleview.adapter = adapterView
            //add data
            var facebookimage = BitmapFactory.decodeResource(resources,R.drawable.fb)
            var facebook = ContactusItem("FaceBook",facebookimage)
            var youtubeimage = BitmapFactory.decodeResource(resources,R.drawable.youtube)
            var youtube = ContactusItem("Youtube",youtubeimage)
            var twitterimage = BitmapFactory.decodeResource(resources,R.drawable.twitter)
            var twitter = ContactusItem("Twitter",twitterimage)
            var instegramimage = BitmapFactory.decodeResource(resources,R.drawable.instegram)
            var instegram = ContactusItem("Instegram",instegramimage)
            //binding data
            adapterView.add(facebook)
            adapterView.add(youtube)
            adapterView.add(twitter)
            adapterView.add(instegram)
            // PrepareToolbar must run after setContentView because it looks up R.id.toolbar in the
            // inflated layout.
            PrepareNavigation()
            PrepareToolbar()
            // open the matching social page when a contact item is clicked
            adapterView.setOnItemClickListener { item, view ->
                val cellItem = item as ContactusItem
                // Rows are matched by the exact, case-sensitive label given in onCreate. For
                // example, a row built as "Instagram" would match no branch here and a tap on it
                // would do nothing.
                if (cellItem.item == "Youtube") {
                    // open youtube channel
                    startActivity(Intent(Intent.ACTION_VIEW,Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")))
                }
                else if (cellItem.item == "FaceBook") {
                    startActivity(Intent(Intent.ACTION_VIEW , Uri.parse("https://www.facebook.com/example-page/?modal=composer")))
                }
                else if (cellItem.item == "Twitter") {
                    startActivity(Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/ExampleAccount")))
                }
                else if (cellItem.item == "Instegram") {
                    startActivity(Intent(Intent.ACTION_VIEW,Uri.parse("https://www.instagram.com/exampleaccount/")))
                }
            }
        }
        catch (ex:Exception) {

        }
    }
    /**
     * When the updated flag is true, University_Activity is opened with four extras copied from
     * UserInformation.userUniversity; otherwise the user is asked to pick a university first. Each
     * !! throws NullPointerException on a null value, and this method has no catch.
     */
    fun UploadItem() {
        if (currentUser!!.updated!!) {
            val intent = Intent(this,University_Activity::class.java)
            // Extras are stored under plain string keys, so renaming a key here changes what the
            // receiving screen finds under it.
            intent.putExtra("Id",UserInformation.userUniversity!!.id)
            intent.putExtra("Name",UserInformation.userUniversity!!.name)
            intent.putExtra("City",UserInformation.userUniversity!!.city)
            intent.putExtra("NumberOfFacultiesRegisteredInApp",UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp)
            startActivity(intent)
        }
        else {
            // The OK button of this dialog leads to the university selection screen.
            ShowDialogForUniv("Uyarı!!","bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")
        }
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
     * Request code 40 is the one ShowDialogForUniv passes to startActivityForResult. resultCode is
     * not checked, so GetUniversity runs even if the user leaves that screen without choosing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 40) {
                UserInformation.GetUniversity()
            }
        }
        catch (ex:Exception) {

        }
    }
    fun ShowDialogForUniv(title:String,message:String) {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(message)
            // The dialog has only a positive button; pressing OK starts
            // UniversityInformation_Activity for a result under code 40.
            builder.setPositiveButton("OK", { dialog, which ->
                val intent = Intent(this, UniversityInformation_Activity::class.java)
                startActivityForResult(intent, 40)
            })
            val dialog = builder.create()
            dialog.show()
        }
        catch (ex:Exception) {

        }
    }
    fun HomeClicked() {
        var intent = Intent(this, UserMainPage::class.java)
        // NEW_TASK together with CLEAR_TASK empties the current task, so UserMainPage becomes its
        // only activity and Back cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
    fun DownloadItem() {
        val intent = Intent(this,Universities_Activity::class.java)
        // Passes UserInformation.res to Universities_Activity under the key "num".
        intent.putExtra("num",UserInformation.res)
        startActivity(intent)
    }
    /**
     * The home button set up in PrepareToolbar arrives here as android.R.id.home. Each tap builds
     * a new drawer and opens it. Unlike PrepareNavigation, this version gives "Favorim" a click
     * handler that calls HomeClicked.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item?.itemId == android.R.id.home) {
                // handle drawer click
                drawer {
                    // creating items
                    primaryItem("Favorim") {
                        icon = R.drawable.home
                        onClick { _ ->
                            HomeClicked()
                            Log.d("DRAWER", "Click.")
                            true
                        }
                    }
                    primaryItem("Favoriye not/soru/kitap ekleyin") {
                        icon = R.drawable.downloadbaricon
                        onClick {_->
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
        catch (ex:Exception) {

        }
        // Reached whether or not the home button was handled, so the result is always whatever the
        // base class returns.
        return super.onOptionsItemSelected(item)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates emptymenu into the menu and returns the base class result, which decides
        // whether the menu is shown.
        menuInflater.inflate(R.menu.emptymenu,menu)
        return super.onCreateOptionsMenu(menu)
    }
    /**
     * Builds the drawer once during onCreate. Here the first entry has no onClick, so tapping it
     * runs no helper method.
     */
    fun PrepareNavigation() {
        try {
            drawer {
                // creating items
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
        catch (ex:Exception) {

        }
    }
    fun LogOut() {
        try {
            // Sign-out happens before UserMainPage is started in a fresh task, so that screen
            // finds no signed-in user and opens MainActivity.
            FirebaseAuth.getInstance().signOut()
            // finish() only marks this activity to close; HomeClicked still runs afterwards on
            // this instance and starts the new task.
            finish()
            HomeClicked()
        }
        catch (ex:Exception) {

        }
    }
    fun SettingClicked() {
        val intent = Intent(this, Settings_Activity::class.java)
        startActivity(intent)
    }
    fun Help() {
        val intent = Intent(this, HotQuestions_Activity::class.java)
        startActivity(intent)
    }
    fun BalanceInfo() {
        val intent = Intent(this, Finance_Activity::class.java)
        startActivity(intent)
    }
    fun Contactus() {
        // No flags are set, so a new instance of this same screen is pushed on top of the current
        // one.
        val intent = Intent(this, ContactUs_Activity::class.java)
        startActivity(intent)
    }
    fun PrepareToolbar() {
        try {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            // Shows the sidelistbtn icon in place of the usual up arrow; tapping it is what
            // triggers the drawer in onOptionsItemSelected.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)
        }
        catch (ex: Exception) {

        }
    }
    /**
     * One list row. item is both the shown label and the key the click listener in onCreate
     * compares against, so the two must stay identical.
     */
    class ContactusItem(val item:String,val image:Bitmap): Item<ViewHolder>() {

        override fun bind(viewHolder: ViewHolder, position: Int) {
            // Views are looked up by id on every bind, so contactus_ticket must contain
            // contactuslbl and contactusimage, or findViewById returns null and the assignment
            // throws.
            viewHolder.itemView.findViewById<TextView>(R.id.contactuslbl).text = item
            viewHolder.itemView.findViewById<ImageView>(R.id.contactusimage).setImageBitmap(image)
        }

        /**
         * Tells the adapter which layout to inflate for this row type; bind then fills in that
         * inflated view.
         */
        override fun getLayout(): Int {
            return R.layout.contactus_ticket
        }
    }
}
