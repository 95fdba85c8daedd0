/*
 * Shows a searchable list of institutions, taken either from a local table through DbManager or,
 * when the signed-in user's Firebase record has its UniversityUpdated flag set to true, downloaded
 * from Firebase Realtime Database and Storage and then stored locally. onCreate attaches the
 * Groupie adapter and calls SwitchBetweenDatabaseOrFirebase, which picks the source.
 * LoadFromDatabase falls back to Refresh, and so to LoadFromFireBase, when the local query finds
 * no rows or throws. Universities holds the full loaded set, which onQueryTextChange filters,
 * while adapterView holds the rows on screen. Tapping a row opens University_Activity, and the
 * toolbar and drawer lead to the other screens.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Instituation
import BaseClasses.UserInformation
import DbCore.DbManager
import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.SearchView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlinx.android.synthetic.main.universities_layout.*
import kotlinx.android.synthetic.main.university_ticket.view.*
import java.util.Locale

/**
 * Implements SearchView.OnQueryTextListener so that the search action inflated in
 * onCreateOptionsMenu filters the list as the user types.
 */
class Universities_Activity : AppCompatActivity(),SearchView.OnQueryTextListener {
    /**
     * Expected number of universities, passed in as the "num" extra. LoadFromFireBase downloads
     * only when it is above zero.
     */
    var num=0
    val BackFromRegisteration = 1
    /**
     * Holds every item from the last load. onQueryTextChange filters this list, and
     * LoadFromFireBase compares its size with the approved count to know when the download is
     * complete.
     */
    var Universities=ArrayList<UnivItem>()
    companion object {
        private var Instkey: String = "InstituationKey"
        // Read-only view of Instkey, which keeps its initial string because nothing in this class
        // assigns it.
        val instkey get() = Instkey

    }
    /**
     * Nullable, but this class only ever assigns it true or false, so the force-unwrap in
     * SwitchBetweenDatabaseOrFirebase holds.
     */
    var NewUpdate:Boolean?=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces both the default locale and the resource configuration to English before the
        // layout is inflated, so resources and the later toLowerCase calls use English rules
        // whatever the device locale.
        val locale = Locale("en")
        Locale.setDefault(locale)
        // create a configuration
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
        setContentView(R.layout.universities_layout)
        // Must be read before any load, because LoadFromFireBase downloads nothing when the value
        // is 0, which is also the value when the extra is missing.
        num=intent.getIntExtra("num",0)
        universitiessads.loadAd(AdRequest.Builder().build())
        supportActionBar?.setTitle("Universities")
        universitiesrecycle.layoutManager= LinearLayoutManager(this)
        // The adapter is attached before the asynchronous loads start, so rows added later by
        // Firebase callbacks appear as they arrive.
        universitiesrecycle.adapter=adapterView
        SwitchBetweenDatabaseOrFirebase()
        // The cast to UnivItem holds because every row added to adapterView in this class is a
        // UnivItem.
        adapterView.setOnItemClickListener { item, view ->
            val intent= Intent(view.context, University_Activity::class.java)
            val uniitem=(item as UnivItem).item
            intent.putExtra("Id",uniitem.id)
            intent.putExtra("Name",uniitem.name)
            intent.putExtra("City",uniitem.city)
            intent.putExtra("NumberOfFacultiesRegisteredInApp",uniitem.numberOfFacultiesRegisteredInApp)
            startActivity(intent)
        }
        PrepareToolbar()
        PrepareNavigation()
    }
    /**
     * The !! throws if currentUser or its updated value is null. When updated is false, the user
     * is sent through the dialog to UniversityInformation_Activity instead of University_Activity.
     */
    fun UploadItem(){
        if(currentUser?.updated!!){
            val intent=Intent(this, University_Activity::class.java)
            intent.putExtra("Id",UserInformation.userUniversity!!.id)
            intent.putExtra("Name",UserInformation.userUniversity!!.name)
            intent.putExtra("City",UserInformation.userUniversity!!.city)
            intent.putExtra("NumberOfFacultiesRegisteredInApp",UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp)
            startActivity(intent)
        }
        else{
            ShowDialogForUniv("Uyarı!!","bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")
        }

    }

    /**
     * The OK button starts UniversityInformation_Activity with request code 40, which
     * onActivityResult checks for. Any exception while building or showing the dialog is
     * swallowed.
     */
    fun ShowDialogForUniv(title:String,Messaeg:String){
        try {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(title)
            alertDialog.setMessage(Messaeg)
            alertDialog.setPositiveButton(
                    "OK",
                    DialogInterface.OnClickListener { dialog, which ->
                        val intent = Intent(this, UniversityInformation_Activity::class.java)
                        startActivityForResult(intent, 40)
                    }
            )

            val alert = alertDialog.create()
            alert.show()
        }
        catch (e: Exception) {
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Reloads UserInformation's university after request 40 whatever the result code, so a
            // cancelled selection also triggers GetUniversity.
            if (requestCode == 40) {
               UserInformation.GetUniversity()
            }
        }
        catch (e: Exception) {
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
     * Children of this node are institution records plus a NumberOfIntituationsRegisteredInApp
     * entry, which LoadFromFireBase skips. These properties are initialised when the activity is
     * constructed, before onCreate runs.
     */
    val ref=FirebaseDatabase.getInstance().getReference("/Instituations")
    val userref=FirebaseDatabase.getInstance().getReference("/users")
    var adapterView=GroupAdapter<ViewHolder>()
    /**
     * Reads users/<uid>/UpdatedInstituations once. If a child named UniversityUpdated equals true,
     * the flag is written back to false and a Firebase download starts; otherwise every cached row
     * is loaded. The uid!! throws when no user is signed in.
     */
    fun SwitchBetweenDatabaseOrFirebase(){

        val Name=" Name     " +currentUser+"?.Name"
        println(Name)
        userref.child(FirebaseAuth.getInstance().currentUser?.uid!!).child("UpdatedInstituations").addListenerForSingleValueEvent(object: ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (child in dataSnapshot.children) {
                    // The value is compared with the Boolean true, so a stored string "true" does
                    // not count as an update.
                    if(child.key=="UniversityUpdated"&&child.value==true){
                        NewUpdate=true
                        UpdateUserInfo()
                    }
                }
                if(NewUpdate!!) {
                    adapterView.clear()
                    LoadFromFireBase()
                    NewUpdate = false
                }

                else{
                    adapterView.clear()
                    // The pattern "%" matches every non-null Name, so the whole local table is
                    // loaded.
                    LoadFromDatabase("%")
                }

            }

            // On cancellation the error is only logged and the list stays empty.
            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
            }
        })

    }
    /**
     * updateChildren changes only the UniversityUpdated key and leaves the other children under
     * UpdatedInstituations as they are.
     */
    fun UpdateUserInfo(){
        val userMap = HashMap<String, Any>()
        userMap.put("UniversityUpdated",false)
        userref.child(FirebaseAuth.getInstance().currentUser?.uid!!).child("UpdatedInstituations").updateChildren(userMap)
    }
    /**
     * Turns universitiesindicator once every 1200 ms at a steady speed around its own centre and
     * repeats forever. LoadFromFireBase ends it visually by hiding universitiesindicatorlayout,
     * not by cancelling the animation.
     */
    fun startAnimation(){
        var rotate = RotateAnimation(
                0F, 360F,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)

        rotate.setDuration(1200)


            rotate.setInterpolator(LinearInterpolator())

        rotate.repeatMode = Animation.RESTART
        rotate.repeatCount = Animation.INFINITE


        universitiesindicator.startAnimation(rotate)
    }
        /**
         * Drops the local table, then downloads all approved institutions and their images and
         * stores each one locally. Touches are blocked until every approved one has arrived, an
         * image download fails or the read fails.
         */
        fun LoadFromFireBase(){

        Toast.makeText(this,"Updaing Universities...",Toast.LENGTH_SHORT).show()
            // Both lists are cleared before the num check, so a call with num at 0 leaves the
            // screen empty apart from the toast.
            adapterView.clear()
            Universities.clear()
        if(num>0) {
            // block touches while the list is being downloaded
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            universitiesindicatorlayout.visibility=View.VISIBLE
            universitiesindicator.visibility=View.VISIBLE

            startAnimation()
            // The local table is dropped before the download starts, so if the read or the image
            // downloads fail, the local cache stays empty until the next successful load.
            val Deleted=UpgradeDatabase()
            if(Deleted) {
                ref.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        for (child in dataSnapshot.children) {
                            if(child.key!="NumberOfIntituationsRegisteredInApp") {
                                var Uni:Instituation?=null
                                Log.d("Login Page", "First IT " + child.toString() + ".toString()")
                              // The !! on isApproved throws if the snapshot cannot be mapped or
                              // has no approval value.
                              Uni = child.getValue(Instituation::class.java)

                              val approved: Boolean = Uni?.isApproved!!
                              if (approved) {

                                  val storageReference: StorageReference = FirebaseStorage.getInstance().getReference(Uni?.path!!)
                                  // Byte limit is 1024 * 1024 * 8 = 8,388,608 bytes; a larger
                                  // image fails and reaches the failure listener. Rows are added
                                  // in the order the downloads finish, not in snapshot order.
                                  storageReference.getBytes(1024 * 1024 * 8).addOnSuccessListener(OnSuccessListener<ByteArray> { bytes ->
                                      val UniversityImage = bytes
                                      Uni!!.univImage = BitmapFactory.decodeByteArray(UniversityImage, 0, UniversityImage.size, BitmapFactory.Options())
                                      // Two separate UnivItem wrappers of the same Instituation
                                      // are made: one is shown on screen and the other is kept in
                                      // Universities for filtering.
                                      adapterView.add(UnivItem(Uni!!))
                                      Universities.add(UnivItem(Uni!!))
                                      // The raw image bytes are stored, so LoadFromDatabase later
                                      // decodes the same data. UpdateUserInfo runs again for every
                                      // image that succeeds.
                                      AddToDatabase(Uni!!,UniversityImage)
                                      UpdateUserInfo()
                                      currentUser?.universityUpdated = false
                                      // The indicator hides and touches are allowed again when
                                      // every approved institution has arrived.
                                      if(Universities.size==dataSnapshot.children.count { it.child("IsApproved").value == true }){
                                          universitiesindicatorlayout.visibility=View.INVISIBLE
                                          window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                      }
                                  }).addOnFailureListener {
                                      // A failed image download releases the screen too, so it
                                      // cannot wait forever for that institution.
                                      universitiesindicatorlayout.visibility=View.INVISIBLE
                                      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                  }
                                  // Runs as soon as the download is requested, before any bytes
                                  // have arrived.
                                  Log.d("Login Page", "University " + (Uni?.name))

                              }
                          }

                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                        universitiesindicatorlayout.visibility=View.INVISIBLE
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    }
                })

            }
            else{
                // If the drop fails, nothing is downloaded and the screen is released at once.
                Log.d("Universities_Activity", "Old Database could not be droped")
                universitiesindicatorlayout.visibility=View.INVISIBLE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }
            else{
            Toast.makeText(this,"There are no universities",Toast.LENGTH_SHORT).show()

        }
    }
    /**
     * Queries the local table for names LIKE universitytitle, sorted by Name, and adds each row to
     * Universities and adapterView. Only Universities is cleared here, so callers clear
     * adapterView first. If no row is found or anything throws, it falls back to a Firebase
     * download.
     */
    fun LoadFromDatabase(universitytitle:String){
        try {
            Universities.clear()

            val Load: Boolean
            val DbManager = DbManager(this)
            val projection = arrayOf("Id", "Name", "City", "NumberOfFaculties", "UnivImage", "NumberOfFacultiesRegisteredInApp")
            //String[] projection, String selection, String[] selectionArgs, String sortOrder
            val Uni = DbManager.query(projection, "Name like ?", arrayOf(universitytitle), "Name")
            // When the query gives no cursor, DropIntituationTable is called with an empty name
            // and the query is run once more.
            if (Uni==null) {
                DbManager.DropIntituationTable("")
             val   Uni2 = DbManager.query(projection, "Name like ?", arrayOf(universitytitle), "Name")
                if (Uni2.moveToFirst()) {
                    Load=true
                    do {
                        val Item = Instituation()
                        Item.name = Uni2.getString(Uni2.getColumnIndex("Name"))
                        Item.city = Uni2.getString(Uni2.getColumnIndex("City"))
                        Item.id = Uni2.getString(Uni2.getColumnIndex("Id"))
                        Item.numberOfFaculties = Uni2.getInt(Uni2.getColumnIndex("NumberOfFaculties"))
                        Item.numberOfFacultiesRegisteredInApp = Uni2.getInt(Uni2.getColumnIndex("NumberOfFacultiesRegisteredInApp"))
                        // A null blob makes the size access throw, and the catch block then sends
                        // the load to Refresh.
                        val UniversityImage = Uni2.getBlob(Uni2.getColumnIndex("UnivImage"))
                        Item.univImage = BitmapFactory.decodeByteArray(UniversityImage, 0, UniversityImage.size, BitmapFactory.Options())
                        Universities.add(UnivItem(Item))
                        adapterView.add(UnivItem(Item))
                    } while (Uni2.moveToNext())
                }
                else Load=false
            }
            else if (Uni.moveToFirst()) {
                Load=true
                do {
                    val Item = Instituation()
                    Item.name = Uni.getString(Uni.getColumnIndex("Name"))
                    Item.city = Uni.getString(Uni.getColumnIndex("City"))
                    Item.id = Uni.getString(Uni.getColumnIndex("Id"))
                    Item.numberOfFaculties = Uni.getInt(Uni.getColumnIndex("NumberOfFaculties"))
                    Item.numberOfFacultiesRegisteredInApp = Uni.getInt(Uni.getColumnIndex("NumberOfFacultiesRegisteredInApp"))
                    val UniversityImage = Uni.getBlob(Uni.getColumnIndex("UnivImage"))
                    Item.univImage = BitmapFactory.decodeByteArray(UniversityImage, 0, UniversityImage.size, BitmapFactory.Options())
                    Universities.add(UnivItem(Item))
                    adapterView.add(UnivItem(Item))
                } while (Uni.moveToNext())
            }
            else Load=false
            // Example: an empty table sets Load to false, so Refresh runs LoadFromFireBase; with
            // num at 0 that only shows "There are no universities".
            if(!Load){
                Refresh()
            }


        }
        catch(e:Exception){
            // Rows added before the exception are discarded, because LoadFromFireBase clears both
            // lists first.
            Refresh()
        }
    }
    /**
     * Returns whether DropIntituationTable succeeded and shows a toast for either outcome;
     * LoadFromFireBase downloads only on true.
     */
    fun UpgradeDatabase():Boolean{
        val DropTable = DbManager(this)
        var Drop:Boolean=DropTable.DropIntituationTable("Instituations")
        if(Drop){
            Toast.makeText(this,"Updating...",Toast.LENGTH_LONG).show()
        }
        else{
            Toast.makeText(this,"Problem while updaing...",Toast.LENGTH_LONG).show()
        }
        return Drop
    }
    /**
     * Column names match the projection read by LoadFromDatabase, plus InstitutionTypeById, which
     * that projection does not read back.
     */
    fun AddToDatabase(item:Instituation,image:ByteArray){
        val dbManager = DbManager(this)
        val values = ContentValues()
        values.put("Id", item.id )
        values.put("Name", item.name )
        values.put("InstitutionTypeById", item.institutionTypeById)
        values.put("City", item.city)
        values.put("NumberOfFaculties", item.numberOfFaculties)
        values.put("NumberOfFacultiesRegisteredInApp", item.numberOfFacultiesRegisteredInApp)
        values.put("UnivImage", image)
        dbManager.univeristy = true
        dbManager.Insert(values)
    }
    fun HomeClicked(){
        val intent=Intent(this,UserMainPage::class.java)
        // NEW_TASK together with CLEAR_TASK removes the current back stack, so UserMainPage
        // becomes the only activity in the task.
        intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK;
        startActivity(intent)
    }
    /**
     * The only route to a download apart from the update flag: it is reached from the refresh menu
     * item and from LoadFromDatabase's fallback.
     */
    private fun Refresh(){
        LoadFromFireBase()
    }
    /**
     * Starts another instance of this activity with UserInformation.res as num, which controls
     * whether that instance may download.
     */
    fun DownloadItem(){
            val intent=Intent(this,Universities_Activity::class.java)
            intent.putExtra("num",UserInformation.res)
            startActivity(intent)

    }
    /**
     * The home button builds and opens a fresh drawer on each tap. Unlike the drawer from
     * PrepareNavigation, its first item also has a click handler that goes to HomeClicked. Every
     * branch still returns the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val iditem=item?.itemId
        if(iditem==R.id.mainrefresh){
            Refresh()
        }
        else if(iditem==R.id.mainAdd){
            val intent=Intent(this,AddUniversity_Activity::class.java)
            startActivity(intent)
        }
        else if(iditem == android.R.id.home){
            drawer{
                primaryItem("Favorim"){
                    icon = R.drawable.home
                    onClick { _ ->
                        HomeClicked()
                        Log.d("DRAWER", "Click.")
                        true
                    }
                }
                primaryItem("Favoriye not/soru/kitap ekleyin"){
                    icon = R.drawable.downloadbaricon
                    onClick { _ ->
                        DownloadItem()
                        true
                    }
                }
                primaryItem("Not, soru ve kitap yükleyin"){
                    icon = R.drawable.uploadbaricon;
                    onClick { _ ->
                        UploadItem()
                        true
                    }
                }
                primaryItem("Ayarlar"){
                    icon = R.drawable.settingico;
                    onClick { _ ->
                        SettingClicked()
                        Log.d("DRAWER", "Click.")
                        true
                    }
                }
                primaryItem("Bakiye görüntüle"){
                    icon = R.drawable.moneyicon;
                    onClick { _ ->
                        BalanceInfo()
                        true
                    }
                }
                primaryItem("sıkça sorulan sorular"){
                    icon = R.drawable.helpicon;
                    onClick { _ ->
                        Help()
                        true
                    }
                }
                primaryItem("Bize ulaşın"){
                    icon = R.drawable.contacticon;
                    onClick { _ ->
                        Contactus()
                        true
                    }
                }
                primaryItem("Çıkış yap"){
                    icon = R.drawable.logoutico;
                    onClick { _ ->
                        LogOut()
                        true
                    }
                }
            }.openDrawer()
        }
        return super.onOptionsItemSelected(item)
    }
    fun PrepareToolbar(){
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val bar=supportActionBar!!
        // Enabling home-as-up makes the toolbar's left button deliver android.R.id.home to
        // onOptionsItemSelected, shown with the sidelistbtn icon.
        bar.setDisplayHomeAsUpEnabled(true)
        bar.setHomeAsUpIndicator(R.drawable.sidelistbtn)
    }
    /**
     * Builds the drawer once at startup. Its first item has no click handler, while the other
     * items call the same methods as the drawer built from the menu.
     */
    fun PrepareNavigation(){
        drawer {
            primaryItem("Favorim"){
                icon = R.drawable.home
            }
            primaryItem("Favoriye not/soru/kitap ekleyin"){
                icon = R.drawable.downloadbaricon
                onClick { _ ->
                    DownloadItem()
                    true
                }
            }
            primaryItem("Not, soru ve kitap yükleyin"){
                icon = R.drawable.uploadbaricon;
                onClick { _ ->
                    UploadItem()
                    true
                }
            }
            primaryItem("Ayarlar"){
                icon = R.drawable.settingico;
                onClick { _ ->
                    SettingClicked()
                    Log.d("DRAWER", "Click.")
                    true
                }
            }
            primaryItem("Bakiye görüntüle"){
                icon = R.drawable.moneyicon;
                onClick { _ ->
                    BalanceInfo()
                    true
                }
            }
            primaryItem("sıkça sorulan sorular"){
                icon = R.drawable.helpicon;
                onClick { _ ->
                    Help()
                    true
                }
            }
            primaryItem("Bize ulaşın"){
                icon = R.drawable.contacticon;
                onClick { _ ->
                    Contactus()
                    true
                }
            }
            primaryItem("Çıkış yap"){
                icon = R.drawable.logoutico;
                onClick { _ ->
                    LogOut()
                    true
                }
            }
        }

    }
    fun LogOut(){
        FirebaseAuth.getInstance().signOut()
        // finish only marks the activity to close, so HomeClicked can still start UserMainPage in
        // a cleared task.
        finish()
        HomeClicked()
    }
    fun SettingClicked(){
        val intent=Intent(this, Settings_Activity::class.java)
        startActivity(intent)
    }
    fun Help(){
        val intent=Intent(this, HotQuestions_Activity::class.java)
        startActivity(intent)
    }
    fun BalanceInfo(){
        val intent=Intent(this, Finance_Activity::class.java)
        startActivity(intent)
    }
    fun Contactus(){
        val intent=Intent(this, ContactUs_Activity::class.java)
        startActivity(intent)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater=menuInflater
        inflater.inflate(R.menu.universities_menu,menu)
        // Both !! require the inflated menu to contain mainactionsearch with a SearchView as its
        // action view; otherwise this throws.
        val searchitem=menu!!.findItem(R.id.mainactionsearch)
        val searchView=searchitem!!.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Returning true means submitting does nothing more; filtering already happens on every text
     * change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }
    /**
     * Keeps the items whose names contain the text, ignoring case. For example, "an" keeps every
     * name with "an" in it. Empty text matches every name and so restores the full list. The !!
     * throws on a null query or a null name.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        val TheText=newText!!.toLowerCase()
        var  SelectedList= ArrayList<UnivItem>()
        var Max = Universities.size-1
        if(Max>=0){
            for (Itmnumber in 0..Max){
                if (Universities[Itmnumber].item.name!!.toLowerCase().contains(TheText)){
                    SelectedList.add(Universities[Itmnumber])
                }
            }
        }
        // When nothing matches, the adapter is left unchanged, so the previous rows stay on
        // screen.
        if(SelectedList.size>0) {
            adapterView.update(SelectedList)
            adapterView.notifyDataSetChanged()
        }
        return false
    }
    /**
     * Groupie row that binds one Instituation to the university_ticket layout; item stays public
     * because the click listener and the filter read it.
     */
    class UnivItem(val item: Instituation): Item<ViewHolder>() {
        override fun getLayout(): Int {
            return R.layout.university_ticket
            }

        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.itemView.Nametxt?.text="Adı: "+item.name+" Üniversitesi"
            viewHolder.itemView.Univcity?.text="Şehir:"+item.city
            viewHolder.itemView.facultiestxt?.text="Bölüm sayısı: "+item.numberOfFaculties
            // A null univImage clears the image view instead of keeping a recycled bitmap.
            viewHolder.itemView.universityimage.setImageBitmap(item.univImage)
        }

    }


}
