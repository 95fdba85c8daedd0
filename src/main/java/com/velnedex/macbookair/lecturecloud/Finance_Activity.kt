/*
 * Shows the signed-in user's notes and auditing balances with an animated circular gauge, and lets
 * the user file a payout request once the combined balance reaches 50. Balances first come from
 * the shared currentUser object, then UpdateInfo re-reads /users once and overwrites currentUser,
 * the text views and the gauge. GetMoney writes a Payment record under /Payments and notifies
 * adminId. The toolbar, the options menu and a navigation drawer route to the app's other
 * activities. Almost every method wraps its body in a try/catch that drops the exception.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.NotificationSender
import BaseClasses.Payment
import BaseClasses.User
import BaseClasses.UserInformation

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.google.android.gms.ads.AdRequest
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import kotlinx.android.synthetic.main.finance_layout.*

import java.util.Date
import java.util.Locale

class Finance_Activity : AppCompatActivity() {
    /**
     * Sum of notesBalance and auditingBalance; set in onCreate from cached data and again in
     * UpdateInfo, and read by GetMoney to check the 50 threshold.
     */
    var totalBalance = 0F
    /**
     * Current gauge value reached by CircleCreation's worker thread; it is a field and is never
     * reset, so each later animation resumes from the value already reached.
     */
    var pStatus = 0
    val ref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/users")
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the CircleCreation thread run where views may be touched.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // The default locale and resource configuration are set before setContentView so that
            // the layout inflates under the English configuration.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config, resources.displayMetrics)
            setContentView(R.layout.finance_layout)
            finansads.loadAd(AdRequest.Builder().build())
            // Uses the cached currentUser for an immediate display; UpdateInfo below replaces
            // these values asynchronously once the database read returns.
            totalBalance = currentUser!!.notesBalance!!+currentUser!!.auditingBalance!!
            auditionbalance.text = currentUser!!.auditingBalance!!.toString()
            notesbalance.text = currentUser!!.notesBalance!!.toString()
            totalbalance.text = totalBalance.toString()
            val dh = resources.getDrawable(R.drawable.circular)
            // The gauge max of 50 matches the payout threshold in GetMoney, so a full circle means
            // the balance is enough to request payment.
            circularProgressbar.progress = 0 // Main Progress
            circularProgressbar.secondaryProgress = 50 // Secondary Progress
            circularProgressbar.max = 50 // Maximum Progress
            circularProgressbar.setProgressDrawable(dh)
            UpdateInfo()
            PrepareToolbar()
            PrepareNavigation()
            GetMoneybtn.setOnClickListener { GetMoney() }
            // This first animation starts from the cached total; when UpdateInfo later calls
            // CircleCreation, the count resumes from the shared pStatus.
            CircleCreation(totalBalance)
        } catch (ex: Exception) {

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
     * Below 50 only an explanatory dialog is shown; otherwise a payment request is stored and the
     * admin is notified. Either path ends in ShowDialog, whose OK button closes this screen.
     */
    private fun GetMoney() {
        try {
            if(totalBalance<50)
                ShowDialog("Hata","Bakiyeniz 50 TL olduğunda teslim alabilirsiniz." +
                        "Eğer problem varsa yöneticile iletişime geçiniz.")
            else{
                val pay = Payment(currentUser!!.name!!,currentUser!!.email!!,
                    FirebaseAuth.getInstance().currentUser!!.uid,totalBalance, Date().toString())
                // push() creates a new unique child under /Payments/<uid>, so repeated requests
                // add entries instead of overwriting earlier ones.
                val paymentsRef = FirebaseDatabase.getInstance().getReference("/Payments")
                paymentsRef.child(FirebaseAuth.getInstance().currentUser!!.uid).push().setValue(pay.ToMap())
                SendNotification(adminId,"Payment","${currentUser!!.name!!} wants to get paid")
                ShowDialog("Kaydedilmiş","İsteğinizi aldık, ödeme bölümünden sorumlu kişi 24 saat içinde sizinle irtibata geçecektir," +
                        " lütfen telefon numaranızı profilinize eklediğinizden emin olun ...")
            }
        } catch (ex: Exception) {
        }
    }
    /**
     * Any exception thrown by NotificationSender is caught and dropped, so the payment record is
     * still written even when the notification fails.
     */
    fun SendNotification(token:String,title:String,body:String)
    {
        try {
            NotificationSender().sendNotification(token,title,body)
        } catch (ex: Exception) {
        }
    }
    /**
     * Its OK button sets result code 1 and finishes the activity, so every message shown here also
     * closes the screen.
     */
    fun ShowDialog(title:String,Messaeg:String)
    {
        try {
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setTitle(title)
            dialogBuilder.setMessage(Messaeg)
            dialogBuilder.setPositiveButton(
                "OK",
                { dialog, whichButton ->
                    setResult(1)
                    finish()
                })

            val alertDialog = dialogBuilder.create()
            alertDialog.show()
        } catch (ex: Exception) {
        }
    }
    fun PrepareToolbar()
    {
        try {
            setSupportActionBar(toolbar)
            // The home button is shown with a custom icon; taps on it reach onOptionsItemSelected
            // as android.R.id.home, where the drawer is opened.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)
        } catch (ex: Exception) {
        }
    }
    fun DownloadItem()
    {
        val intent = Intent (this, Universities_Activity::class.java)
        // Forwards the value held in UserInformation.res under the "num" key to the next screen.
        intent.putExtra("num",UserInformation.res)
        startActivity(intent)   }
    fun PrepareNavigation()
    {
        try {
            // Builds the drawer once at startup; its first item has no click handler, unlike the
            // drawer built in onOptionsItemSelected, whose first item calls HomeClicked.
            drawer {
                primaryItem("Favorim"){
                    icon= R.drawable.home
                }
                primaryItem("Favoriye not/soru/kitap ekleyin") {
                    icon= R.drawable.downloadbaricon
                    // Each handler returns true to report the click as handled.
                    onClick { _ ->
                        DownloadItem()
                        true } }
                primaryItem("Not, soru ve kitap yükleyin") {
                    icon= R.drawable.uploadbaricon
                    onClick { _ ->
                        UploadItem()
                        true } }
                primaryItem("Ayarlar"){
                    icon= R.drawable.settingico
                    onClick { _ ->
                        SettingClicked()
                        Log.d("DRAWER", "Click.")
                        true } }
                primaryItem("Bakiye görüntüle"){
                    icon= R.drawable.moneyicon
                    onClick { _ ->
                        BalanceInfo()
                        true } }
                primaryItem("sıkça sorulan sorular"){
                    icon= R.drawable.helpicon
                    onClick { _ ->
                        Help()
                        true } }
                primaryItem("Bize ulaşın"){
                    icon= R.drawable.contacticon
                    onClick { _ ->
                        Contactus()
                        true } }
                primaryItem("Çıkış yap"){
                    icon= R.drawable.logoutico
                    onClick { _ ->
                        LogOut()
                        true } } } }
        catch (ex: Exception)
        { }
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.finansmenu, menu)
        return super.onCreateOptionsMenu(menu)
    }
    /**
     * Reads all of /users a single time and uses the child whose key equals the Firebase Auth uid;
     * with no matching child the screen keeps its previous values.
     */
    private fun UpdateInfo()
    {
        try {
            ref.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (singleSnapshot in dataSnapshot.children) {
                        if (singleSnapshot.key ==  FirebaseAuth.getInstance().currentUser!!.uid.toString()) {
                            // Replaces the shared currentUser, so other screens that read it also
                            // see the fresh balances.
                            currentUser = singleSnapshot.getValue(User::class.java)
                            Log.d("Login Act" , currentUser?.name)
                            totalBalance = currentUser!!.notesBalance!!+currentUser!!.auditingBalance!!
                            auditionbalance.text = currentUser!!.auditingBalance!!.toString()
                            notesbalance.text = currentUser!!.notesBalance!!.toString()
                            totalbalance.text = totalBalance.toString()
                            CircleCreation(totalBalance)
                        }
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        } catch (ex: Exception) {

        }
    }
    /**
     * A background thread raises pStatus by one every 50 ms until it is no longer below level,
     * posting each step to the main thread. For example, a level of 37.5 stops at 38 and shows
     * 76%.
     */
    private fun CircleCreation(level:Float){
        try {
            Thread(Runnable {
                // If pStatus already equals or exceeds level, for instance after a balance drops,
                // the loop ends at once and the gauge stays where it was.
                while (pStatus < level) {
                    pStatus += 1

                    handler.post {
                        circularProgressbar.progress = pStatus
                        // Converts the count to a percentage of the 50 maximum: 25 gives 50%, and
                        // values over 50 give more than 100% while the bar stays full.
                        tv.text = "${pStatus*100/50}%"
                    }
                    try {
                        Thread.sleep(50)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }).start()

        } catch (ex: Exception) {
        }
    }
    internal fun LogOut(){
        try {
            // After sign-out this activity is finished and HomeClicked starts the main page in a
            // cleared task, so no earlier screen stays on the back stack.
            FirebaseAuth.getInstance().signOut()
            finish()
            HomeClicked()
        }catch(ex:Exception)
        {

        }
    }
    internal  fun SettingClicked()  {
        val intent = Intent(this,Settings_Activity::class.java)
        startActivity(intent)
    }
    internal  fun Help()  {
        val intent = Intent(this,HotQuestions_Activity::class.java)
        startActivity(intent)
    }
    internal  fun BalanceInfo()  {
        // Starts a fresh instance of this same activity on top of the current one.
        val intent = Intent(this,Finance_Activity::class.java)
        startActivity(intent)
    }
    internal  fun Contactus()  {
        val intent = Intent(this,ContactUs_Activity::class.java)
        startActivity(intent)
    }
    /**
     * Request code checked in onActivityResult. Code 40 is used for the university picker in ShowDialogForUniv.
     */
    val backFromRegisteration = 1
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // For request code 1 only log lines are written; nothing on this screen is reloaded.
            if (requestCode == backFromRegisteration)
            {
                if (currentUser!!.role!! == "0") {
                    Log.d("User Page", "Normal User")
                }
                Log.d("User Page", "Refresh Now")
            }
            else if(requestCode==40)
            {
                UserInformation.GetUniversity()
            }

        } catch (ex: Exception) {

    }
    }
    internal  fun HomeClicked()  {
        val intent = Intent(this,UserMainPage::class.java)
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task before
        // UserMainPage starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
    internal  fun UploadItem()  {
        // Only users whose updated flag is set go straight to the university screen with the
        // stored university's fields; otherwise the user is first sent to the university picker.
        // Both branches throw on a null flag or university, and no try/catch surrounds them.
        when {
            currentUser!!.updated!! -> {
                val intent = Intent (this, University_Activity::class.java)
                intent.putExtra("Id", UserInformation.userUniversity!!.id)
                intent.putExtra("Name", UserInformation.userUniversity!!.name)
                intent.putExtra("City", UserInformation.userUniversity!!.city)
                intent.putExtra("NumberOfFacultiesRegisteredInApp",UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp)
                startActivity(intent)
            }
            else -> {
                ShowDialogForUniv("Uyarı!!","bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")
            }
        }
    }
    /**
     * Unlike ShowDialog, OK here does not finish this activity; it opens the picker for a result,
     * which onActivityResult handles under code 40.
     */
    fun ShowDialogForUniv(title:String,Messaeg:String)
    {
        try {

            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setTitle(title)
            dialogBuilder.setMessage(Messaeg)
            dialogBuilder.setPositiveButton(
                "OK",
                { dialog, whichButton ->
                    val intent = Intent(this, UniversityInformation_Activity::class.java)
                    startActivityForResult(intent, 40)
                })

            val alertDialog = dialogBuilder.create()
            alertDialog.show()
        } catch (ex: Exception) {
        }
    }
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {

            // Handle item selection
            when (item?.itemId) {
                R.id.refresh -> {
                    // Repeats the single database read, and the gauge climbs only if the new total
                    // is above pStatus.
                    UpdateInfo()
                }
                android.R.id.home ->
                {
                    // Each tap on the home button builds a new drawer and opens it immediately.
                    drawer {
                        primaryItem("Favorim"){
                            icon= R.drawable.home
                            onClick { _ ->
                                HomeClicked()
                                Log.d("DRAWER", "Click.")
                                true } }
                        primaryItem("Favoriye not/soru/kitap ekleyin") {
                            icon= R.drawable.downloadbaricon
                            onClick { _ ->
                                DownloadItem()
                                true } }
                        primaryItem("Not, soru ve kitap yükleyin") {
                            icon= R.drawable.uploadbaricon
                            onClick { _ ->
                                UploadItem()
                                true } }
                        primaryItem("Ayarlar"){
                            icon= R.drawable.settingico
                            onClick { _ ->
                                SettingClicked()
                                Log.d("DRAWER", "Click.")
                                true } }
                        primaryItem("Bakiye görüntüle"){
                            icon= R.drawable.moneyicon
                            onClick { _ ->
                                BalanceInfo()
                                true } }
                        primaryItem("sıkça sorulan sorular"){
                            icon= R.drawable.helpicon
                            onClick { _ ->
                                Help()
                                true } }
                        primaryItem("Bize ulaşın"){
                            icon= R.drawable.contacticon
                            onClick { _ ->
                                Contactus()
                                true } }
                        primaryItem("Çıkış yap"){
                            icon= R.drawable.logoutico
                            onClick { _ ->
                                LogOut()
                                true } } }.openDrawer()
                }
            }
        } catch (ex: Exception) {

        }
        // The super call's result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

}
