/*
 * Shows the signed-in user's university and faculty as a two-row list, lets the user pick each
 * through UniversitiesAndFaculties_Activity, and saves the choice under /users/<uid> in Firebase.
 * LoadData builds the rows from currentUser; tapping an enabled row starts the chooser with
 * request code 20, and onActivityResult reloads the rows when it returns. The toolbar's save
 * action writes currentUser to the database and shows a dialog whose OK sets result 40 and
 * finishes. A side drawer, built once in onCreate and again whenever the home button is tapped,
 * starts the app's other activities.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.UserInformation

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.google.android.gms.ads.AdRequest
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.io.Serializable
import java.util.Locale

import kotlinx.android.synthetic.main.universityinformation_layout.*
import kotlinx.android.synthetic.main.universityinfoticket.view.*

class UniversityInformation_Activity : AppCompatActivity() {

    // Used as the result code in ShowDialog.
    val BackFromRegisteration = 1
    // Every write in SaveUniversityInformation goes to the child of this node keyed by the
    // signed-in Firebase uid.
    val ref = FirebaseDatabase.getInstance().getReference("/users")
    // Set by LoadData: true only when currentUser already has a university, and then used as the
    // enable flag of the faculty row.
    var faculty: Boolean? = false
    // Info[0] labels and types the university row, Info[1] the faculty row; InfoItem.bind compares
    // type with the literal equal to Info[0] to pick the heading.
    val Info = arrayOf("Üniversiteler","Bölümler")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The English locale is applied to the resources before setContentView, so the layout
        // inflates under that configuration.
        var locale = Locale("en")
        Locale.setDefault(locale)
        var config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config,resources.displayMetrics)
        setContentView(R.layout.universityinformation_layout)

        // Advertisement
        universityInfoads.loadAd(AdRequest.Builder().build())

        // Adapter View
        UnInfoRecycle.layoutManager = LinearLayoutManager(this)
        // adapterView is declared further down, but Kotlin runs property initializers during
        // construction, so it already exists when onCreate runs.
        UnInfoRecycle.adapter = adapterView

        LoadData()

        // Only enabled rows react; the row's type (Info[0] or Info[1]) goes as the "Type" extra,
        // and request code 20 makes onActivityResult rebuild the rows on return.
        adapterView.setOnItemClickListener { item, view ->
            var item = item as InfoItem
            if (item.enable)
            {
                var intent = Intent(view.context,UniversitiesAndFaculties_Activity::class.java)
                intent.putExtra("Type",item.type)
                startActivityForResult(intent,20)
            }

        }

        PrepareToolbar()
        PrepareNavigation()


    }

    fun PrepareToolbar()
    {
        // Set the Toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // supportActionBar is non-null once setSupportActionBar has a toolbar; the !! throws if
        // the layout has no R.id.toolbar.
        var actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        // The home button shows the drawer icon; its taps arrive in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setHomeAsUpIndicator(R.drawable.sidelistbtn)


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

    fun DownloadItem()
    {
        // UserInformation.res is handed to Universities_Activity as the "num" extra.
        var intent = Intent(this, Universities_Activity::class.java)
        intent.putExtra("num",UserInformation.res)
        startActivity(intent)

    }


    fun PrepareNavigation()
    {
        // Each entry calls one of this activity's navigation methods, and each onClick returns
        // true to report the click as handled.
        drawer {
            primaryItem("Favorim") {
                icon = R.drawable.home
                onClick { _ ->
                    this@UniversityInformation_Activity.HomeClicked()
                    Log.d("DRAWER", "Click.")
                    true
                }
            }
            primaryItem("Favoriye not/soru/kitap ekleyin") {
                icon = R.drawable.downloadbaricon
                onClick { _ ->
                    this@UniversityInformation_Activity.DownloadItem()
                    true
                }
            }
            primaryItem("Not, soru ve kitap yükleyin") {
                icon = R.drawable.uploadbaricon
                onClick { _ ->
                    this@UniversityInformation_Activity.UploadItem()
                    true
                }
            }
            primaryItem("Ayarlar") {
                icon = R.drawable.settingico
                onClick { _ ->
                    this@UniversityInformation_Activity.SettingClicked()
                    Log.d("DRAWER", "Click.")
                    true
                }
            }
            primaryItem("Bakiye görüntüle") {
                icon = R.drawable.moneyicon
                onClick { _ ->

                    this@UniversityInformation_Activity.BalanceInfo()
                    true
                }
            }

            primaryItem("sıkça sorulan sorular") {
                icon = R.drawable.helpicon
                onClick { _ ->

                    this@UniversityInformation_Activity.Help()
                    true
                }
            }
            primaryItem("Bize ulaşın") {
                icon = R.drawable.contacticon
                onClick { _ ->

                    this@UniversityInformation_Activity.Contactus()
                    true
                }
            }
            primaryItem("Çıkış yap") {
                icon = R.drawable.logoutico
                onClick { _ ->
                    this@UniversityInformation_Activity.LogOut()
                    true
                }
            }


        }


    }

    fun HomeClicked()
    {
        var intent = Intent(this,UserMainPage::class.java)
        // CLEAR_TASK with NEW_TASK empties the current task, so UserMainPage becomes its only
        // activity and Back cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)

    }

    fun LogOut()
    {
        // The user is signed out before UserMainPage is started in a fresh task, so that activity
        // finds no signed-in user and opens MainActivity.
        FirebaseAuth.getInstance().signOut()
        // finish is called before HomeClicked; the cleared task removes this activity either way.
        finish()
        HomeClicked()
    }

    fun SettingClicked()
    {
        var intent = Intent(this,Settings_Activity::class.java)
        startActivity(intent)

    }

    fun Help()
    {
        startActivity(Intent(this,HotQuestions_Activity::class.java))
    }

    fun BalanceInfo()
    {
        var intent = Intent(this,Finance_Activity::class.java)
        startActivity(intent)
    }

    fun Contactus()
    {
        var intent = Intent(this,ContactUs_Activity::class.java)
        startActivity(intent)
    }


    // Shared by onCreate, the row click listener and LoadData, which clears and refills it on
    // every load.
    val adapterView = GroupAdapter<ViewHolder>()

    // Always leaves exactly two rows, index 0 for the university and index 1 for the faculty.
    // Example: university "" gives row 0 labelled Info[0] and enabled, row 1 labelled Info[1] and
    // disabled; university "X" gives row 0 labelled "X" and disabled, row 1 enabled, and
    // GetFaculties("X") is called.
    fun LoadData()
    {
        adapterView.clear()
       // The !! throws a NullPointerException if currentUser or its university is null; an empty
       // string selects this branch.
       if(currentUser?.university!!.length == 0)
       {
           faculty = false

           var item = InfoItem(Info[0],true,Info[0])
           adapterView.add(item)
           item = InfoItem(Info[1],faculty!!,Info[1])
           adapterView.add(item)

           // The university list is requested only while UserInformation.universities is empty, so
           // later loads reuse it.
           if (UserInformation.universities.size == 0)
           {
               UserInformation.GetUniverities()
           }


       }
        else
       {

           faculty = true
           var item = InfoItem(currentUser?.university!!,false,Info[0])
           adapterView.add(item)
           item = InfoItem(Info[1],faculty!!,Info[1])
           adapterView.add(item)
           UserInformation.GetFaculties(currentUser?.university!!)

       }

        if(currentUser?.faculty!!.length!=0)
        {
            // Index 1 is the faculty row in both branches above, so a saved faculty name replaces
            // its Info[1] label.
            var item = adapterView.getItem(1) as InfoItem
            item.item = currentUser?.faculty!!
            // Changing item.item does not tell the adapter anything, so this refresh is needed for
            // the new label to be drawn.
            adapterView.notifyDataSetChanged()
        }

    }

    // A list row: item is the visible label, enable decides whether it is clickable and how its
    // label looks, and type chooses the heading and is sent to the chooser.
    class InfoItem(var item:String,val enable:Boolean,var type:String): Item<ViewHolder>() {
        override fun getLayout(): Int {
            return R.layout.universityinfoticket

        }

        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.itemView.universitylbl.text = item
            // The label's enabled state follows the row, so a disabled row also looks disabled.
            viewHolder.itemView.universitylbl.isEnabled = enable

            // Any type other than the university type, which is Info[1] here, gets the faculty
            // heading.
            if(type == "Üniversiteler")
            {
                viewHolder.itemView.headtitle.text = "Lütfen üniversitenizi seçin"
            }
            else
            {
                viewHolder.itemView.headtitle.text = "Lütfen bölümünüzü seçiniz"

            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The activity is rebuilt right after the default Back handling runs.
        recreate()
    }

    // Request code 20 comes back from the chooser and reloads the rows; 40 comes back from the
    // instance started by ShowDialogForUniv and calls UserInformation.GetUniversity. Any exception
    // from these calls is caught here and ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {


            if(requestCode==20)
            {
                LoadData()
            }

            else if(requestCode == 40)
                UserInformation.GetUniversity()


            super.onActivityResult(requestCode, resultCode, data)
        }

        catch (e:Exception)
        {

        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The inflated menu supplies the savesettings action that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.settingmenu,menu)
        return super.onCreateOptionsMenu(menu)
    }


    // First merges the whole currentUser map into /users/<uid>, then writes Updated, University
    // and Faculty individually, skipping the university or faculty when it is an empty string.
    // Setting currentUser.updated locally lets UploadItem proceed without reloading the user.
    private fun SaveUniversityInformation()
    {
            ref.child(FirebaseAuth.getInstance().currentUser?.uid!!).updateChildren(currentUser?.ToMap()!!)

            if (currentUser?.university != "") {
                ref.child(FirebaseAuth.getInstance().currentUser?.uid!!).child("Updated").setValue(true)
                ref.child(FirebaseAuth.getInstance().currentUser?.uid!!).child("University").setValue(currentUser?.university!!)
                currentUser?.updated = true
            }

            if (currentUser?.faculty != "") {
                ref.child(FirebaseAuth.getInstance().currentUser?.uid!!).child("Faculty").setValue(currentUser?.faculty!!)

            }
        ShowDialog("Kaydedilmiş","Üniversite Bilgileriniz kaydedildi",true)

    }

    // OK first sets result BackFromRegisteration (1); when finished is true it then sets 40 and
    // finishes, and the later setResult wins, so the caller receives result code 40.
    fun ShowDialog(title:String,Messaeg:String,finished:Boolean)
    {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        val builder = AlertDialog.Builder(this)

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle(title)
        builder.setMessage(Messaeg)
        builder.setPositiveButton("OK", object: DialogInterface.OnClickListener {
            override fun onClick(di:DialogInterface, i:Int) {
                setResult(BackFromRegisteration)
                if (finished)
                {
                    setResult(40)
                    finish()
                }

            }
        })

        // 3. Get the AlertDialog from create()
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    fun UploadItem()
    {
        // Uploading needs a saved university; the !! throws if currentUser.updated is null, and
        // the extras below need UserInformation.userUniversity to be non-null.
        if(currentUser?.updated!!)
        {
            var intent = Intent(this,University_Activity::class.java)

            intent.putExtra("Id",UserInformation.userUniversity!!.id)
            intent.putExtra("Name",UserInformation.userUniversity!!.name)
            intent.putExtra("City",UserInformation.userUniversity!!.city)
            // The cast makes Kotlin pick the Serializable overload of putExtra for this value.
            intent.putExtra("NumberOfFacultiesRegisteredInApp",UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp as Serializable)
            startActivity(intent)
        }
        else
        {
            // Without a saved university, the dialog below sends the user to a fresh instance of
            // this screen instead.
            ShowDialogForUniv("Uyarı!!","bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")

        }

    }

    fun ShowDialogForUniv(title:String,Messaeg:String)
    {
        try{
            // 1. Instantiate an AlertDialog.Builder with its constructor
            val builder = AlertDialog.Builder(this)

            // 2. Chain together various setter methods to set the dialog characteristics
            builder.setTitle(title)
            builder.setMessage(Messaeg)
            builder.setPositiveButton("OK", object: DialogInterface.OnClickListener {
                override fun onClick(di:DialogInterface, i:Int) {
                    var intent = Intent(this@UniversityInformation_Activity,UniversityInformation_Activity::class.java)
                    // Request code 40 makes onActivityResult call UserInformation.GetUniversity
                    // once that instance returns.
                    startActivityForResult(intent,40)
                }
            })

            // 3. Get the AlertDialog from create()
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        catch(e:Exception)
        {}

    }

    // The save action persists the selection; the home button opens the side drawer.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.savesettings -> {
                SaveUniversityInformation()
            }
            android.R.id.home -> {
                // Builds a drawer with the same eight entries as PrepareNavigation and opens it at
                // once.
                drawer {

                    primaryItem("Favorim") {
                        icon = R.drawable.home
                        onClick { _ ->
                            this@UniversityInformation_Activity.HomeClicked()
                            Log.d("DRAWER", "Click.")
                            true
                        }
                    }
                    primaryItem("Favoriye not/soru/kitap ekleyin") {
                        icon = R.drawable.downloadbaricon
                        onClick { _ ->
                            this@UniversityInformation_Activity.DownloadItem()
                            true
                        }
                    }
                    primaryItem("Not, soru ve kitap yükleyin") {
                        icon = R.drawable.uploadbaricon
                        onClick { _ ->
                            this@UniversityInformation_Activity.UploadItem()
                            true
                        }
                    }
                    primaryItem("Ayarlar") {
                        icon = R.drawable.settingico
                        onClick { _ ->
                            this@UniversityInformation_Activity.SettingClicked()
                            Log.d("DRAWER", "Click.")
                            true
                        }
                    }
                    primaryItem("Bakiye görüntüle") {
                        icon = R.drawable.moneyicon
                        onClick { _ ->

                            this@UniversityInformation_Activity.BalanceInfo()
                            true
                        }
                    }

                    primaryItem("sıkça sorulan sorular") {
                        icon = R.drawable.helpicon
                        onClick { _ ->

                            this@UniversityInformation_Activity.Help()
                            true
                        }
                    }
                    primaryItem("Bize ulaşın") {
                        icon = R.drawable.contacticon
                        onClick { _ ->

                            this@UniversityInformation_Activity.Contactus()
                            true
                        }
                    }
                    primaryItem("Çıkış yap") {
                        icon = R.drawable.logoutico
                        onClick { _ ->
                            this@UniversityInformation_Activity.LogOut()
                            true
                        }
                    }


                }.openDrawer()
            }


        }
        // The superclass is called for every item, including the two handled above, and its result
        // is returned.
        return super.onOptionsItemSelected(item)
    }

}
