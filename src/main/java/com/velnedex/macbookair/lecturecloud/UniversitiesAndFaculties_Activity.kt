/*
 * Shows a checkable list of either university or faculty names, chosen by the "Type" intent extra,
 * and stores the tapped name on currentUser. onCreate fills a Groupie adapter from the lists held
 * in UserInformation through LoadData, and the click listener uses lastposition to uncheck the
 * previous row before checking the new one. Picking a faculty closes the screen at once with
 * result 20. Picking a university first reads that university's node under "/Instituations", then
 * LoadFaculties replaces UserInformation.faculties with its Faculties children before closing. The
 * toolbar home button and a navigation drawer lead to the app's other screens.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Faculty
import BaseClasses.UserInformation

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import kotlinx.android.synthetic.main.checkeditem_layout.view.*
import kotlinx.android.synthetic.main.universitiesandfaculties_layout.*

import java.util.Locale

class UniversitiesAndFaculties_Activity : AppCompatActivity() {
    val BackFromRegisteration = 1
    val ref = FirebaseDatabase.getInstance().getReference("/users")
    /**
     * Holds the "Type" extra read in onCreate. LoadData, bind and the click listener compare it
     * against "Üniversiteler" and "Bölümler"; with any other value LoadData adds no rows.
     */
    var type: String? = null
    val adapterView = GroupAdapter<ViewHolder>()
    /**
     * Root for university nodes: UpdateNumberOfFaulties reads "<university>" and LoadFaculties
     * reads "<university>/Faculties" beneath it.
     */
    val instref = FirebaseDatabase.getInstance().getReference("/Instituations")
    /**
     * Filled by LoadFaculties and then assigned to UserInformation.faculties as the same list
     * object, not a copy.
     */
    var Faculties = ArrayList<Faculty>()
    /**
     * Adds one row per entry of the selected list, in list order, so adapter position i matches
     * list index i. The click listener relies on this when it uses a row's pos as an index back
     * into UserInformation.universities or faculties. A null or empty list adds nothing, and an
     * entry with a null name throws at the !! call.
     */
    fun LoadData() {
        if(type=="Üniversiteler"){

            if (UserInformation.universities!=null ){
                if(UserInformation.universities.size>0 ){
                    // For a list of 3 entries the range is 0..2, giving three rows.
                    for (i in 0..UserInformation.universities.size-1){
                        adapterView.add(UnivFaclItem(UserInformation.universities.get(i).name!!,"Üniversiteler"))
                    }
                }
            }

        }else if(type=="Bölümler"){
            if (UserInformation.faculties!=null ){
                if(UserInformation.faculties.size>0 ){
                    for (i in 0..UserInformation.faculties.size-1){
                        UserInformation.faculties.size
                        adapterView.add(UnivFaclItem(UserInformation.faculties.get(i).name!!,"Bölümler"))
                    }
                }
            }
        }
    }
    /**
     * One list row. item is the displayed name, and type decides whether it is compared with
     * currentUser's university or faculty.
     */
    inner class UnivFaclItem(val item: String, val type:String) : Item<ViewHolder>() {
        /**
         * Set in bind, so it stays null until the row has been bound once. The click listener
         * reads it as the list index.
         */
        var pos: Int? = null


        override fun bind(viewHolder: ViewHolder, position: Int) {
            if (type == "Üniversiteler") {
                // The row matching the saved choice gets the checked drawable, and its position
                // becomes lastposition so a later tap can uncheck it.
                if (currentUser?.university == item) {
                    viewHolder.itemView.checkedItem.setCheckMarkDrawable(R.drawable.checked)
                    lastposition = position
                }
                // A recycled row may still carry another row's check mark.
                else viewHolder.itemView.checkedItem.setCheckMarkDrawable(R.drawable.saveicon)
            }
            else {
                if (currentUser?.faculty == item) {
                    viewHolder.itemView.checkedItem.setCheckMarkDrawable(R.drawable.checked)
                    lastposition = position
                }
                else viewHolder.itemView.checkedItem.setCheckMarkDrawable(R.drawable.saveicon)
            }
            // pos is refreshed on every bind because a row can be bound again at a different
            // position.
            viewHolder.itemView.checkedItem.text = item
            pos=position
        }

        override fun getLayout(): Int {
            return R.layout.checkeditem_layout

        }

    }
    /**
     * Adapter position of the currently checked row. It stays null until a matching row is bound
     * or a row is tapped.
     */
    var lastposition:Int?=null
    /**
     * Receives the NumberOfFacultiesRegisteredInApp value read by UpdateNumberOfFaulties.
     */
    var num=0
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Forces the English locale onto the default and the app resources before the layout is
        // inflated, so resources resolved afterwards use the "en" configuration.
        val locale = Locale("en")

        Locale.setDefault(locale)

        val config = Configuration()

        config.locale = locale

        resources.updateConfiguration(config, resources.displayMetrics)
        setContentView(R.layout.universitiesandfaculties_layout)

        type = intent.getStringExtra("Type")
        UnivandFacrecycle.layoutManager= LinearLayoutManager(this)
        UnivandFacrecycle.adapter = adapterView
        // The list is emptied before LoadData, so rows are added only once for this screen.
        adapterView.clear()
        adapterView.notifyDataSetChanged()
        LoadData()
        // Both branches end with the same steps. Only the else branch first clears the old row's
        // check mark, since lastposition then points at an existing row.
        adapterView.setOnItemClickListener { item, view ->

            var universityOrFaculity = item as UnivFaclItem

            // No row is checked yet, so there is nothing to uncheck.
            if (lastposition == null) {
                view.checkedItem.setCheckMarkDrawable(R.drawable.checked)
                lastposition = universityOrFaculity.pos
                if (type == "Üniversiteler") {
                    // The name is taken from the list by pos rather than from the row text; this
                    // matches because LoadData adds rows in list order.
                    currentUser?.university = UserInformation.universities.get(universityOrFaculity.pos!!).name!!
                    // A university pick leaves the screen open; closing waits until the faculties
                    // for that university have loaded.
                    UpdateNumberOfFaulties(currentUser?.university!!)
                }
                else {
                    currentUser?.faculty = UserInformation.faculties.get(universityOrFaculity.pos!!).name!!

                    // A faculty pick needs no further loading, so the screen finishes with result
                    // 20 straight away.
                    setResult(20)
                    finish()

                }

            }
            else {
                // Uncheck the previously selected row before checking the new one; a row scrolled
                // off screen has no view holder and is reset by bind instead.
                val lastitem = UnivandFacrecycle.findViewHolderForAdapterPosition(lastposition!!)?.itemView?.checkedItem
                lastitem?.setCheckMarkDrawable(R.drawable.saveicon)
                view.checkedItem.setCheckMarkDrawable(R.drawable.checked)
                lastposition = universityOrFaculity.pos
                if (type == "Üniversiteler") {
                    currentUser?.university = UserInformation.universities.get(universityOrFaculity.pos!!).name!!
                    UpdateNumberOfFaulties(currentUser?.university!!)
                }
                else {
                    currentUser?.faculty = UserInformation.faculties.get(universityOrFaculity.pos!!).name!!
                    setResult(20)
                    finish()
                }
            }
        }
        PrepareToolbar()
        PrepareNavigation()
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
     * Performs a one-time read of the university's node and looks through its direct children for
     * the NumberOfFacultiesRegisteredInApp key. Only when that key is found does it go on to load
     * faculties.
     */
    fun UpdateNumberOfFaulties(university: String) {
        instref.child(university).addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                dataSnapshot.children.forEach {
                    if(it.key=="NumberOfFacultiesRegisteredInApp") {
                        // If the university node has no NumberOfFacultiesRegisteredInApp child,
                        // faculties are never loaded.
                        num = it.getValue<Int>(Int::class.java)!!
                        LoadFaculties(university)
                    }
                }
            }
            // Touches have not been blocked yet at this stage, so the error is only logged.
            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
            }
        })
    }
    /**
     * Touches are blocked until every faculty child has been loaded, so no other pick can be made
     * while the list is being replaced.
     */
    fun LoadFaculties(university: String) {
        // Block touches until all faculties have been loaded
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // The toast shows while touches are blocked and the read is still pending.
        Toast.makeText(this,"Please Wait...",Toast.LENGTH_LONG).show()
        // The shared buffer is emptied before the asynchronous read starts.
        Faculties.clear()
        instref.child("$university/Faculties").addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // It is emptied again inside the callback so the size check below counts only this
                // snapshot's children.
                Faculties.clear()
                // The child count is taken before iterating. For example, with 4 children the
                // screen finishes right after the fourth add. With 0 children the loop body never
                // runs, so the touch block stays and the activity does not finish.
                val count = dataSnapshot.children.count()
                    dataSnapshot.children.forEach {
                        // A child whose value cannot be read as a Faculty returns null and throws
                        // at !!.
                        Faculties.add(it.getValue<Faculty>(Faculty::class.java)!!)
                        // The screen closes when the last faculty child has been added.
                        if (Faculties.size == count) {
                            window.clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            )
                            // Publishes the newly loaded faculties, so a later "Bölümler" screen
                            // lists this university's faculties.
                            UserInformation.faculties = Faculties

                            setResult(20)
                            finish()
                        }
                    }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                // Touches are restored so the user can pick again; the activity stays open.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        })
    }
    /**
     * Replaces the up arrow with the sidelistbtn drawable. Taps on it reach onOptionsItemSelected
     * as android.R.id.home.
     */
    fun PrepareToolbar(){
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)
    }
    /**
     * Builds the side drawer with eight entries, each calling one of the helper methods below;
     * every onClick handler returns true.
     */
    fun PrepareNavigation(){
        drawer {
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
    /**
     * Signs out, closes this screen, then starts UserMainPage as a fresh task through HomeClicked.
     */
    fun LogOut() {
        FirebaseAuth.getInstance().signOut()

        finish()
        HomeClicked()
    }
    fun SettingClicked() {
        startActivity(Intent(this, Settings_Activity::class.java))
    }

    fun Help() {
        startActivity(Intent(this, HotQuestions_Activity::class.java))
    }

    fun BalanceInfo() {
        startActivity(Intent(this, Finance_Activity::class.java))
    }
    fun DownloadItem() {
        // Passes UserInformation.res to the next screen under the key "num".
        val intent = Intent(this, Universities_Activity::class.java)
        intent.putExtra("num",UserInformation.res)
        startActivity(intent)
    }

   fun UploadItem() {

       // When updated is true, opens University_Activity with the user's university fields.
       // Otherwise it shows a dialog whose OK button leads to UniversityInformation_Activity.
       if (currentUser?.updated!!) {
           val intent = Intent(this, University_Activity::class.java)
           intent.putExtra("Id", UserInformation.userUniversity!!.id)
           intent.putExtra("Name", UserInformation.userUniversity!!.name)
           intent.putExtra("City", UserInformation.userUniversity!!.city)
           intent.putExtra("NumberOfFacultiesRegisteredInApp", UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp)
           startActivity(intent)
       }
        else {
           ShowDialogForUniv("Uyarı!!", "bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")
       }
    }

    fun HomeClicked() {
        val intent = Intent(this, UserMainPage::class.java)
        // CLEAR_TASK together with NEW_TASK makes UserMainPage the root of a new task and removes
        // the activities already in that task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        startActivity(intent)
    }


    fun Contactus() {

        startActivity(Intent(this, ContactUs_Activity::class.java))
    }

    /**
     * Request code 40 comes from the dialog in ShowDialogForUniv. Any result code for it triggers
     * UserInformation.GetUniversity(), and exceptions from this handler are swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 40 ) {
                UserInformation.GetUniversity()

            }
        } catch (e: Exception) {
        }
    }
    /**
     * Shows an alert whose only button opens UniversityInformation_Activity for a result.
     * Exceptions while building or showing the dialog are swallowed.
     */
    fun ShowDialogForUniv(title: String, Messaeg: String) {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(Messaeg)

            builder.setPositiveButton(
                "OK"
            ) { di, i ->

                val intent = Intent(this, UniversityInformation_Activity::class.java)

                // Request code 40 is the value onActivityResult checks for.
                startActivityForResult(intent, 40)


            }

            val alertDialog: AlertDialog = builder.create()
            alertDialog.show()
        } catch (e: Exception) {
        }
    }
    /**
     * On each tap of the home button, a new drawer with the same eight entries as
     * PrepareNavigation is built and opened. Every other item goes to the superclass, whose return
     * value is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            drawer {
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
        return super.onOptionsItemSelected(item)
    }

}
