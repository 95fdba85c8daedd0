/*
 * Shows the settings screen: it switches the app to an English locale, loads a banner ad, fills a
 * header with details from currentUser, and lists two groups of settings rows. Each row click
 * opens another screen by matching the row's label text. Rows are SettingsItem objects held in two
 * Groupie adapters, and the click handlers compare labels against the same literal strings kept in
 * GeneralSettings and ExtraSettings, so those strings must stay in step. A navigation drawer is
 * built in onCreate, and is built again and opened from the toolbar home button; it routes to the
 * upload, download, balance, help, contact and logout helpers. Picking a university goes through a
 * dialog that starts a screen with request code 40, and the result of that screen triggers
 * UserInformation.GetUniversity().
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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

class Settings_Activity : AppCompatActivity() {

    val BackFromRegisteration = 1
    val ref = FirebaseDatabase.getInstance().getReference("/users")
    /**
     * Row labels for the two lists. The click handlers in onCreate and SettingsItem.bind match
     * these exact strings, so a label changed here without the matching branch gives a row that
     * does nothing when clicked.
     */
    val GeneralSettings = arrayOf("Profil bilgileri","Üniversite bilgileri","Bakiye görüntüle")
    val ExtraSettings = arrayOf("Denetleme","Sıkça sorulan sorular","Bize ulaşın")
    /**
     * The adapters are fields so onCreate can attach them to the RecyclerViews first, then fill
     * them and set their click listeners.
     */
    var generaladapterView = GroupAdapter<ViewHolder>()
    var extraAdapterView = GroupAdapter<ViewHolder>()

    val FromLogout = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The default locale and the resource configuration are switched to English before
        // setContentView, so the layout inflated below resolves its resources for that locale.
        // Locale.setDefault also changes the default for the rest of the process.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)

        setContentView(R.layout.settings_layout)

        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.settingsads).loadAd(adRequest)



        // Each RecyclerView gets its own LinearLayoutManager, because one LayoutManager instance
        // can be attached to only one RecyclerView at a time.
        this.findViewById<RecyclerView>(R.id.generalSettingsRecycle).layoutManager = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.generalSettingsRecycle).adapter = generaladapterView
        this.findViewById<RecyclerView>(R.id.ExtraSettingsRecycle).layoutManager = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.ExtraSettingsRecycle).adapter = extraAdapterView

        val dividerItemDecoration = DividerItemDecoration(this,LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.generalSettingsRecycle).addItemDecoration(dividerItemDecoration)
        val dividerItemDecoration1 = DividerItemDecoration(this,LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.ExtraSettingsRecycle).addItemDecoration(dividerItemDecoration1)

        // LoadUserInfo dereferences name, role and registrationDate with !!. If currentUser or any
        // of those fields is null, onCreate throws a NullPointerException before the lists are
        // filled.
        LoadUserInfo()

        // The loop runs over the indices of GeneralSettings and also reads ExtraSettings with the
        // same index. Both arrays hold three labels, which gives three rows in each list; a
        // shorter ExtraSettings would throw, and a longer one would leave its extra labels
        // unshown.
        for (i in 0 until GeneralSettings.size) {
            val generaltemp = SettingsItem(GeneralSettings[i])
            val extrastemp = SettingsItem(ExtraSettings[i])
            generaladapterView.add(generaltemp)
            extraAdapterView.add(extrastemp)
        }

        // Every item added to these adapters is a SettingsItem, so the cast holds. A label that
        // matches no branch is ignored.
        generaladapterView.setOnItemClickListener{item, view ->
            val temp = item as SettingsItem
            if(temp.item.equals("Üniversite bilgileri")){
                val intent = Intent(view.context,UniversityInformation_Activity ::class.java)
                startActivity(intent)
            }else if(temp.item.equals("Profil bilgileri")){
                val intent = Intent(view.context, Profile_Activity::class.java)
                startActivity(intent)
            }else if(temp.item.equals("Bakiye görüntüle")){
                val intent = Intent(view.context, Finance_Activity::class.java)
                startActivity(intent)
            }
        }
        extraAdapterView.setOnItemClickListener { item, view ->
            val temp = item as SettingsItem
            // When the role check fails, the click does nothing. For the same roles, bind has
            // already drawn this label disabled.
            if(temp.item.equals("Denetleme")){
                // only auditors ("2") and admins ("-1") may open the audit page
                if(currentUser?.role == "2" || currentUser?.role == "-1")
                {
                    val intent = Intent(view.context,Audition_Activity::class.java)
                    startActivity(intent)
                }
            }else if(temp.item.equals("Bize ulaşın")){
                val intent = Intent(view.context,ContactUs_Activity::class.java)
                startActivity(intent)
            }else if(temp.item.equals("Sıkça sorulan sorular")){
                val intent = Intent(view.context,HotQuestions_Activity::class.java)
                startActivity(intent)
            }
        }

        PrepareToolbar()
        PrepareNavigation()
    }
    /**
     * These lifecycle overrides only call super and add no behaviour.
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

    /**
     * If currentUser.updated is true, this opens University_Activity with the id, name, city and
     * faculty count of UserInformation.userUniversity, which must then be non-null. Otherwise it
     * shows the dialog asking the user to choose a university first. A null currentUser or a null
     * updated throws.
     */
    fun UploadItem(){
        if(currentUser?.updated!!) {
            val intent = Intent(this, University_Activity::class.java)
            intent.putExtra("Id", UserInformation.userUniversity!!.id)
            intent.putExtra("Name", UserInformation.userUniversity!!.name)
            intent.putExtra("City", UserInformation.userUniversity!!.city)
            intent.putExtra(
                "NumberOfFacultiesRegisteredInApp",
                UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp
            )
            startActivity(intent)
        }else{
            ShowDialogForUniv("Uyarı!!","bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")
        }
    }

    /**
     * Any exception while building or showing the dialog is caught and dropped, so no dialog
     * appears in that case. Only a positive button is set, so dismissing the dialog any other way
     * starts nothing.
     */
    fun ShowDialogForUniv(title : String, message : String){
        var alertDialog: AlertDialog? = null
        try {
            var builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(message)

            builder.setPositiveButton("OK",
                DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent(this,UniversityInformation_Activity::class.java)
                    // Request code 40 must match the check in onActivityResult so the university
                    // is reloaded after the user returns.
                    startActivityForResult(intent,40)
                })

            alertDialog = builder.create()
            alertDialog!!.show()
        }catch (err : Exception){

        }
    }

    /**
     * Every result with request code 40 reloads the university through
     * UserInformation.GetUniversity(), whatever the resultCode and even when data is null.
     * Exceptions are swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if(requestCode == 40){
                UserInformation.GetUniversity()
            }
        }catch (err : Exception){

        }
    }

    /**
     * The up indicator set here comes back through onOptionsItemSelected as android.R.id.home,
     * which opens the drawer. The !! calls rely on setSupportActionBar having just installed the
     * toolbar.
     */
    fun PrepareToolbar(){
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)
    }

    /**
     * This drawer's "Favorim" item has no click handler, unlike the copy built in
     * onOptionsItemSelected, where that item calls HomeClicked. Each handler returns true to mark
     * its click as consumed.
     */
    fun PrepareNavigation(){
        drawer {
            primaryItem("Favorim") {
                this.icon = R.drawable.home
            }
            primaryItem("Favoriye not/soru/kitap ekleyin") {
                this.icon = R.drawable.downloadbaricon
                onClick { _ ->
                    DownloadItem()
                    true
                }
            }
            primaryItem("Not, soru ve kitap yükleyin"){
                this.icon = R.drawable.uploadbaricon
                onClick { view ->
                    UploadItem()
                    true
                }
            }
            primaryItem("Ayarlar"){
                this.icon = R.drawable.settingico
                onClick { view ->
                    SettingClicked()
                    Log.d("DRAWER", "Click.")
                    true
                }
            }
            primaryItem("Bakiye görüntüle"){
                this.icon = R.drawable.moneyicon
                onClick { view ->
                    BalanceInfo()
                    true
                }
            }
            primaryItem("sıkça sorulan sorular"){
                this.icon = R.drawable.helpicon
                onClick { view ->
                    Help()
                    true
                }
            }
            primaryItem("Bize ulaşın"){
                this.icon = R.drawable.contacticon
                onClick { view ->
                    Contactus()
                    true
                }
            }
            primaryItem("Çıkış yap"){
                this.icon = R.drawable.logoutico
                onClick { view ->
                    LogOut()
                    true
                }
            }
        }
    }

    /**
     * SettingsItem is a nested class, not an inner one, so it cannot reach the activity and reads
     * currentUser directly. For "Denetleme", bind disables the label unless the role is "2" or
     * "-1"; for example, a role of "0" shows the row greyed out. The label text is set on every
     * row.
     */
    class SettingsItem(val item : String) : Item<ViewHolder>() {
        override fun bind(viewHolder: ViewHolder, position: Int) {

            if(this.item.equals("Denetleme"))
            {
                if(currentUser?.role == "2" || currentUser?.role == "-1")
                {
                }
                else{
                    viewHolder.itemView.findViewById<TextView>(R.id.settingslbl).isEnabled = false
                }
            }

            viewHolder.itemView.findViewById<TextView>(R.id.settingslbl).text = this.item
        }

        /**
         * The layout settings_ticket must contain the settingslbl TextView that bind looks up.
         */
        override fun getLayout(): Int {
            return R.layout.settings_ticket
        }
    }
    /**
     * finish() removes this screen, and the CLEAR_TASK flag in HomeClicked also clears any other
     * activities left in the task.
     */
    internal fun LogOut(){
        // The sign-out happens before UserMainPage is launched in a fresh task, so that screen
        // finds no authenticated Firebase user and opens MainActivity.
        FirebaseAuth.getInstance().signOut()
        finish()
        HomeClicked()
    }

    /**
     * No intent flags are set, so this starts another Settings_Activity on top of the current one.
     */
    internal fun SettingClicked() {
        val intent = Intent(this, Settings_Activity::class.java)
        startActivity(intent)
    }

    internal fun Help() {
        val intent = Intent(this, HotQuestions_Activity::class.java)
        startActivity(intent)
    }

    internal fun BalanceInfo() {
        val intent = Intent(this, Finance_Activity::class.java)
        startActivity(intent)
    }

    internal fun Contactus() {
        val intent = Intent(this, ContactUs_Activity::class.java)
        startActivity(intent)
    }

    /**
     * Builds the header text. The last-update label is blank when profileUpdatedDate is null. Role
     * "0" maps to "Öğrenci", "2" to "Denetçi" and "-1" to "Yönetici"; any other value leaves the
     * role label as the layout set it. The image is set only when userImage is non-null.
     */
    fun LoadUserInfo(){
        findViewById<TextView>(R.id.settingsNamelbl).text = "Adı: " + currentUser?.name!!
        if(currentUser?.profileUpdatedDate != null)
        {
            findViewById<TextView>(R.id.settingsSynclbl).text = "Son güncelleme: " + currentUser?.profileUpdatedDate!!
        }
        else{
            findViewById<TextView>(R.id.settingsSynclbl).text = ""
        }
        if(currentUser?.role!! == "0"){
            findViewById<TextView>(R.id.settingsRolelbl).text = "Öğrenci"
        }else if (currentUser?.role!! == "2"){
            findViewById<TextView>(R.id.settingsRolelbl).text = "Denetçi"
        }
        else if (currentUser?.role!! == "-1"){
            findViewById<TextView>(R.id.settingsRolelbl).text = "Yönetici"
        }
        findViewById<TextView>(R.id.settingsRgdatelbl).text = "Kayıt Tarihi: " + currentUser?.registrationDate!!
        if(currentUser?.userImage != null) {
            findViewById<CircleImageView>(R.id.settingsuserimage).setImageBitmap(currentUser?.userImage!!)
        }
    }

    /**
     * CLEAR_TASK combined with NEW_TASK removes every activity in the task before UserMainPage
     * starts, so the back button cannot return to settings.
     */
    internal fun HomeClicked(){
        val intent = Intent(this, UserMainPage ::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Passes UserInformation.res to Universities_Activity under the "num" key.
     */
    fun DownloadItem(){
        val intent = Intent(this, Universities_Activity::class.java)
        intent.putExtra("num",UserInformation.res)
        startActivity(intent)
    }

    /**
     * Each home-button tap builds a fresh drawer and opens it. Every other item id falls through,
     * and for all ids the result comes from super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            android.R.id.home -> {
                drawer {
                    primaryItem("Favorim") {
                        this.icon = R.drawable.home
                        onClick { view ->
                            HomeClicked()
                            Log.d("DRAWER", "Click.")
                            true
                        }
                    }
                    primaryItem("Favoriye not/soru/kitap ekleyin") {
                        this.icon = R.drawable.downloadbaricon
                        onClick { view ->
                            DownloadItem()
                            true
                        }
                    }
                    primaryItem("Not, soru ve kitap yükleyin") {
                        this.icon = R.drawable.uploadbaricon
                        onClick { view ->
                            UploadItem()
                            true
                        }
                    }
                    primaryItem("Ayarlar") {
                        this.icon = R.drawable.settingico
                        onClick { view ->
                            SettingClicked()
                            Log.d("DRAWER", "Click.")
                            true
                        }
                    }
                    primaryItem("Bakiye görüntüle") {
                        this.icon = R.drawable.moneyicon
                        onClick { view ->
                            BalanceInfo()
                            true
                        }
                    }
                    primaryItem("sıkça sorulan sorular") {
                        this.icon = R.drawable.helpicon
                        onClick { view ->
                            Help()
                            true
                        }
                    }
                    primaryItem("Bize ulaşın") {
                        this.icon = R.drawable.contacticon
                        onClick { view ->
                            Contactus()
                            true
                        }
                    }
                    primaryItem("Çıkış yap") {
                        this.icon = R.drawable.logoutico
                        onClick { view ->
                            LogOut()
                            true
                        }
                    }
                }.openDrawer()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Inflates R.menu.emptymenu into the toolbar's options menu before delegating to super.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.emptymenu,menu)
        return super.onCreateOptionsMenu(menu)
    }

    fun SaveSettings(){
    }
}
