/*
 * Runs the signed-in user's main screen: onCreate forces an English locale, starts one-shot
 * Firebase reads for the institution count and the admin ids, and builds the side drawer. It then
 * either signs out or calls LoadFirst, which finds this user's record under /users and stores it
 * in currentUser. LoadFirst also refreshes the messaging token and fills the tab pager with the
 * news, notes and questions fragments. Typing in the search view filters the list of whichever tab
 * is visible and hands the matches to that tab's adapter. Two request codes come back through
 * onActivityResult: BackFromRegisteration recreates the screen, and 40 reloads the user's
 * university in UserInformation.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.User
import BaseClasses.UserInformation

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.SearchView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import java.util.Locale

class UserMainPage : AppCompatActivity() , SearchView.OnQueryTextListener {

    /**
     * Each filtered list stays null until the first search in its tab creates it. Every later
     * keystroke clears it and fills it again, so it only ever holds matches for the current text.
     */
    var NewsFillteredList : ArrayList<NewsFregment_Activity.NewsItem>?=null
    var NotesFillteredList:ArrayList<NoteFragment_Activity.NoteItem>?=null
    var QuestionsFillteredList:ArrayList<QuestionFragment_Activity.QuestionItem>?=null
    /**
     * Stays 0 until the /Instituations read answers. DownloadItem sends whatever value is here at
     * tap time as the "num" extra.
     */
    var res:Int=0
    /**
     * The three tab fragments are made once per activity instance. LoadFirst adds these same
     * objects to the adapter, and Refresh and the search code work on them directly.
     */
    var newsfragment= NewsFregment_Activity()
    var notesfragment= NoteFragment_Activity()
    var questionfragment= QuestionFragment_Activity()
    var adapterView= ViewPageAdapter(supportFragmentManager)
    /**
     * LoadFirst reads this whole node, and UpdateUserToken writes under its child named by the
     * signed-in uid.
     */
    val ref = FirebaseDatabase.getInstance().getReference("/users")
    /**
     * This is the request code used when MainActivity is opened from LogOut. When that screen
     * returns, onActivityResult recreates this activity.
     */
    val BackFromRegisteration:Int=1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default locale and the resources configuration are set before setContentView, so the
        // layout inflates with English resources.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config =  Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.getDisplayMetrics())
        setContentView(R.layout.usermainpagelayout)

        // The calls below only start asynchronous work and return at once. Their results arrive
        // later in listener callbacks, so nothing further in onCreate can rely on res, the admin
        // ids or the university list.
        MobileAds.initialize(this,"\n"+getString(R.string.AppId))
        UserInformation.GetUniverities()
        GetNumberOfUniversitiesRegisteredInApp()
        GetAdminId()
        setSupportActionBar(findViewById(R.id.toolbar))
        // setSupportActionBar must run first, because supportActionBar is null without it and !!
        // would throw.
        val toolbar = supportActionBar!!
        toolbar.setDisplayHomeAsUpEnabled(true)
        toolbar.setHomeAsUpIndicator(R.drawable.sidelistbtn)

        // onOptionsItemSelected builds these same eight items again for the home button, so a
        // change here must be made there as well.
        drawer {
            // This item has no onClick, so tapping it runs no handler of this class.
            primaryItem("Favorim")
            {
                icon = R.drawable.home
            }

            primaryItem("Favoriye not/soru/kitap ekleyin"){
                icon = R.drawable.downloadbaricon
                onClick { view ->
                    this@UserMainPage.DownloadItem()
                    true }
            }

            primaryItem("Not, soru ve kitap yükleyin"){
                icon = R.drawable.uploadbaricon
                onClick { view ->
                    this@UserMainPage.UploadItem()
                    true }

            }
            primaryItem("Ayarlar") {
                icon = R.drawable.settingico
                onClick { view ->
                    this@UserMainPage.SettingClicked()
                    Log.d("DRAWER", "Click.")
                    true
                }

            }
            primaryItem("Bakiye görüntüle") {
                icon = R.drawable.moneyicon
                onClick { view ->
                    this@UserMainPage.BalanceInfo()
                    true
                }

            }
            primaryItem("sıkça sorulan sorular") {
                icon = R.drawable.helpicon
                onClick { view ->
                    this@UserMainPage.Help()
                    true
                }

            }
            primaryItem("Bize ulaşın") {
                icon = R.drawable.contacticon
                onClick { view ->
                    this@UserMainPage.Contactus()
                    true
                }

            }
            primaryItem("Çıkış yap") {
                icon = R.drawable.logoutico
                onClick { view ->
                    this@UserMainPage.LogOut()
                    true
                }

            }
        }

        val mAuth = FirebaseAuth.getInstance()

        val CurrentUser = mAuth.currentUser

        // With no signed-in user, LogOut opens MainActivity for result. When that screen returns,
        // recreate runs onCreate again and repeats this check with the new auth state.
        if (CurrentUser?.uid == null)
        {
            LogOut()
        }
        else
        {
            LoadFirst()
        }

    }

    /**
     * Reads the whole /Instituations node once and keeps only the child with the count key. The
     * count is copied into both res and UserInformation.res. Touches are unblocked in both
     * callbacks, so a failed read does not leave the screen frozen.
     */
    fun GetNumberOfUniversitiesRegisteredInApp()
    {
        // Block touches until the count read has answered
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        val ref = FirebaseDatabase.getInstance().getReference("/Instituations")
        ref?.addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (childSnapshot in dataSnapshot.children) {
                    if (childSnapshot.key.toString()=="NumberOfIntituationsRegisteredInApp") {
                        // The child must hold a value Firebase can convert to Int; a null result
                        // makes !! throw.
                        res=childSnapshot.getValue(Int::class.java)!!
                        UserInformation.res=res
                    }
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            }
            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        })

    }
    /**
     * Opens the university list and passes the count read earlier under "num".
     */
    fun DownloadItem()
    {
        val intent = Intent(this, Universities_Activity::class.java)
        intent.putExtra("num",res)
        startActivity(intent)

    }

    internal fun UploadItem()
    {

        // Upload needs a chosen university that has been loaded. Otherwise the dialog sends the user
        // to pick one under request code 40, and onActivityResult reloads the university when that
        // screen returns.
        if (currentUser?.updated!! && UserInformation.userUniversity != null) {
            // The chosen university's four fields go as separate primitive extras rather than as
            // one object.
            val intent = Intent(this, University_Activity::class.java)
            intent.putExtra("Id", UserInformation.userUniversity!!.id)
            intent.putExtra("Name", UserInformation.userUniversity!!.name)
            intent.putExtra("City", UserInformation.userUniversity!!.city)
            intent.putExtra("NumberOfFacultiesRegisteredInApp", UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp)
            startActivity(intent)
        } else {
            ShowDialogForUniv("Uyarı!!","bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz"+" Uyarı!!")
        }
    }

    /**
     * Reads the whole /users node once and acts only on the child whose key equals the current
     * auth uid. If no child matches, currentUser stays as it was and the pager is never filled.
     */
    private fun LoadFirst() {

        ref?.addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (childSnapshot in dataSnapshot.children) {

                    // The uid is read from FirebaseAuth again on each pass; if sign-out happened
                    // meanwhile, !! throws.
                    if (childSnapshot.key.toString() == FirebaseAuth.getInstance().currentUser?.uid!!) {
                        currentUser = childSnapshot.getValue(User::class.java)
                        Log.d("Login Act", currentUser?.name)

                        // The token request is asynchronous. Its callback may run after the
                        // fragment and pager setup below, so that setup never waits for it.
                        FirebaseInstanceId.getInstance().instanceId
                            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                                override fun onComplete(task: Task<InstanceIdResult>) {
                                    if (!task.isSuccessful) {
                                        Log.w(
                                            "UserPage Token Test",
                                            "getInstanceId failed",
                                            task.exception
                                        )
                                        return
                                    }
                                    // The university is loaded only for an updated profile that
                                    // has none loaded yet, the same condition UploadItem checks
                                    // before opening the university screen.
                                    if (currentUser?.updated!! && UserInformation.userUniversity == null) {
                                        UserInformation.GetUniversity()
                                    }
                                    val token = task.result?.token
                                    // The token is written only when it differs from the stored
                                    // one. For example, stored "a" and new "b" causes a write,
                                    // while equal values cause none.
                                    if (currentUser?.token != token) {
                                        this@UserMainPage.UpdateUserToken(token!!)
                                    }
                                    Log.d("UserPage Token Test", "token received")
                                }
                            })
                        // Faculties are requested only when the user has a non-empty university
                        // key.
                        if (!currentUser!!.university.isNullOrEmpty()) {
                            UserInformation.GetFaculties(currentUser!!.university!!)

                        }
                        // path must be non-null here; an empty path skips the image load.
                        if(currentUser!!.path!!.length!=0) {
                            UserInformation.GetUserImage()
                        }
                        // If a fragment is already attached, the return ends the whole
                        // onDataChange. That skips the rest of the adding and the pager setup, so
                        // tabs are never added to the adapter twice.
                        if (newsfragment.isAdded)
                        {
                            return
                        }
                        adapterView.AddFragment(newsfragment, "Kitaplar")
                        if (notesfragment.isAdded)
                        {
                            return
                        }
                        adapterView.AddFragment(notesfragment, "Ders notları")
                        if (questionfragment.isAdded)
                        {
                            return
                        }
                        adapterView.AddFragment(questionfragment, "Önemli Sorular")

                        Log.d("News Fragemtn Tag is","${newsfragment.tag}")


                        // The adapter is attached only after all three fragments are in it.
                        // setupWithViewPager then makes one tab per pager page, in the order news,
                        // notes, questions.
                        findViewById<ViewPager>(R.id.tabPageViewer).adapter = adapterView
                        findViewById<TabLayout>(R.id.tabLayout)
                            .setupWithViewPager(findViewById(R.id.tabPageViewer))

                    }

                }

            }
            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
            }
        })


    }


    internal fun SettingClicked()
    {

        val intent = Intent(this, Settings_Activity ::class.java)
        startActivity(intent)
    }




    @SuppressLint("ResourceType")
    private fun Refresh()
    {
        // Each tab the pager holds is detached and attached again, each in a transaction of its own,
        // in the order news, notes, questions, so that its view and list are loaded anew. Any
        // exception is caught and ignored.
        try {
            // This starts a fresh admin-id read, which does not block the reattach below.
            GetAdminId()
            // Only fragments already added are touched, so before LoadFirst has filled the pager
            // nothing happens. commitNow runs each transaction at once, so the attach sees the
            // detach as done.
            for (fragment in listOf(newsfragment, notesfragment, questionfragment).filter { it.isAdded }) {
                supportFragmentManager.beginTransaction().detach(fragment).commitNow()
                supportFragmentManager.beginTransaction().attach(fragment).commitNow()
            }

        }
        catch (e:Exception)
        {

        }

    }
    /**
     * Shows a dialog whose only button, OK, opens UniversityInformation_Activity under request
     * code 40. Closing the dialog any other way starts nothing. Any exception while building or
     * showing it is caught and ignored.
     */
    fun ShowDialogForUniv(title: String,message:String) {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)

            builder.setMessage(message)
            builder.setPositiveButton(
                "OK",
                DialogInterface.OnClickListener { di, i ->
                    val intent = Intent(this@UserMainPage, UniversityInformation_Activity::class.java)
                    startActivityForResult(intent, 40)
                })

            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        catch (e:Exception)
        {

        }
    }
    

    /**
     * Help, BalanceInfo and Contactus each start one screen with no extras and expect no result.
     */
    internal fun Help()
    {
        val intent = Intent(this, HotQuestions_Activity::class.java)
        startActivity(intent)
    }
    
    internal fun BalanceInfo()
    {
        val intent = Intent(this, Finance_Activity::class.java)
        startActivity(intent)
    }
    
    internal fun Contactus()
    {
        val intent = Intent(this, ContactUs_Activity::class.java)
        startActivity(intent)
    }







    /**
     * The in-memory currentUser gets the new token first, so the check in LoadFirst sees it. Then
     * only the "Token" key under /users/<uid> is written, since updateChildren leaves other keys
     * alone. The same token then goes to the auditor records.
     */
    fun UpdateUserToken(newtoken: String) {

        var map: MutableMap<String, Any> = HashMap()
        map.put("Token", newtoken)
        currentUser?.token = newtoken

        ref.child(FirebaseAuth.getInstance().currentUser?.uid!!).updateChildren(map)
        UpdateAuditorToken(newtoken)

    }

    /**
     * Reads the Audtiors node once and, for the child keyed by the current uid, walks two levels
     * down. Every child named "path" there is treated as a database path from the root, and
     * "Token" is written under it. For example, Audtiors/<uid>/x/y/path = "a/b" writes a/b/Token.
     */
    fun UpdateAuditorToken(newtoken: String) {

        var map: MutableMap<String, Any> = HashMap()
        map.put("Token", newtoken)

        val ref = FirebaseDatabase.getInstance().getReference("")
        ref?.child("Audtiors")?.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (childSnapshot in dataSnapshot.children) {

                    if (childSnapshot.key.toString() == FirebaseAuth.getInstance().currentUser?.uid!!) {

                        for (childSnapshot2 in childSnapshot.children) {
                            for (childSnapshot3 in childSnapshot2.children) {
                                if (childSnapshot3.key.toString() == "path") {
                                    val path = childSnapshot3.getValue(String::class.java)
                                    // A "path" child with no string value makes !! throw inside
                                    // the callback.
                                    ref.child(path!!).updateChildren(map)

                                }
                            }

                        }

                    }

                }

            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
            }
        })
    }


    /**
     * Signs out first, then opens MainActivity for result under BackFromRegisteration, which
     * leaves this activity on the back stack.
     */
    internal fun LogOut()
    {
        val firebaseAuth = FirebaseAuth.getInstance()
        firebaseAuth.signOut()
        val i = Intent(this, MainActivity::class.java)
        startActivityForResult(i,BackFromRegisteration)
    }

    /**
     * Request code 1 rebuilds the whole screen through recreate, and 40 reloads the university
     * after the user picks one. Any other code does nothing beyond super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode== BackFromRegisteration)
        {
            this.recreate()
        }
        else if(requestCode==40) {
            UserInformation.GetUniversity()
        }



    }

    /**
     * The lifecycle overrides below only print the callback name to standard output and change no
     * state.
     */
    override fun onStart() {
        super.onStart()
        System.out.print("onStart")
    }

    override fun onResume() {
        super.onResume()
        System.out.print("onResume")
    }

    override fun onPause() {
        super.onPause()
        System.out.print("onPause")
    }

    override fun onStop() {
        super.onStop()
        System.out.print("onStop")
    }

    override fun onRestart() {
        super.onRestart()
        System.out.print("onRestart")
    }

    override fun onDestroy() {
        super.onDestroy()
        System.out.print("onDestroy")
    }
    /**
     * Refresh reloads the tabs, and mainAdd does the same as the drawer's download item. The home
     * button builds a new drawer and opens it. Every branch still returns whatever super returns.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.mainrefresh -> {
                Refresh()
            }

            R.id.mainAdd -> {
                DownloadItem()
            }


                // This builds a new drawer from the same items as onCreate on every tap of the
                // home button, then opens it.
                android.R.id.home ->
                this@UserMainPage.drawer {
                    primaryItem("Favorim")
                    {
                        icon = R.drawable.home
                    }

                    primaryItem("Favoriye not/soru/kitap ekleyin"){
                        icon = R.drawable.downloadbaricon
                        onClick { view ->
                            this@UserMainPage.DownloadItem()
                            true }
                    }

                    primaryItem("Not, soru ve kitap yükleyin"){
                        icon = R.drawable.uploadbaricon
                        onClick { view ->
                            this@UserMainPage.UploadItem()
                            true }

                    }
                    primaryItem("Ayarlar") {
                        icon = R.drawable.settingico
                        onClick { view ->
                            this@UserMainPage.SettingClicked()
                            Log.d("DRAWER", "Click.")
                            true
                        }

                    }
                    primaryItem("Bakiye görüntüle") {
                        icon = R.drawable.moneyicon
                        onClick { view ->
                            this@UserMainPage.BalanceInfo()
                            true
                        }

                    }
                    primaryItem("sıkça sorulan sorular") {
                        icon = R.drawable.helpicon
                        onClick { view ->
                            this@UserMainPage.Help()
                            true
                        }

                    }
                    primaryItem("Bize ulaşın") {
                        icon = R.drawable.contacticon
                        onClick { view ->
                            this@UserMainPage.Contactus()
                            true
                        }

                    }
                    primaryItem("Çıkış yap") {
                        icon = R.drawable.logoutico
                        onClick { view ->
                            this@UserMainPage.LogOut()
                            true
                        }

                    }
      }.openDrawer()



            }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reads the Admins node once and copies the two known keys into adminId and
     * adminIdToAsignForAudition, ignoring any other child. A null value under either key makes !!
     * throw.
     */
    private fun GetAdminId()
    {

        val ref = FirebaseDatabase.getInstance().getReference("Admins")
        ref.addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                for (childsnapshot in snapshot.children)
                {
              if (childsnapshot.key=="Robin") { adminId=childsnapshot.getValue(String::class.java)!!
              }
                    else if (childsnapshot.key=="Id") {
                    adminIdToAsignForAudition=childsnapshot.getValue(String::class.java)!!
              }
                   }


            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
            }
        })

    }

    /**
     * The search item's action view must be a SearchView, or the cast throws. This activity
     * becomes its listener, so each keystroke reaches onQueryTextChange.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.mainpagemenu,menu)
        val searchItem = menu?.findItem(R.id.mainactionsearch)
        val searchView = searchItem?.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns the first fragment whose userVisibleHint is true, which depends on the pager adapter
     * setting that hint for the current page. If none is marked visible it returns null, and
     * onQueryTextChange then filters nothing.
     */
    fun getVisibleFragment(): Fragment? {
        val fragmentManager = this.supportFragmentManager
        val fragments = fragmentManager.fragments
        for (fragment in fragments) {
            if (fragment != null && fragment.userVisibleHint)
                return fragment
        }
        return null
    }

    /**
     * Submitting does no extra work, because filtering already happens on every change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    /**
     * Lowercases the query and keeps the visible tab's items whose field contains it: news by
     * title, notes by studentById, questions by courseById. Items with a null id are skipped. For
     * example, "ab" matches the title "Abc" because "abc" contains "ab". The adapter is changed
     * only when there is at least one match, so zero matches leave the list as it was.
     */
    override fun onQueryTextChange(newText: String?): Boolean {

        val SelectedFragment=getVisibleFragment()
        // newText must be non-null, or !! throws.
        val text=newText!!.toLowerCase()

        if (SelectedFragment is NewsFregment_Activity)
        {
            if (NewsFillteredList==null)
            {
                NewsFillteredList= ArrayList()
            }
            else
                NewsFillteredList?.clear()

            // Index loop over 0..lastIndex inclusive. For a list of 3 items, lastIndex is 2 and i
            // runs 0, 1, 2, breaking at 2. An empty list gives lastIndex = -1, so the loop is skipped.
            var i=0
            var lastIndex=  SelectedFragment.newsList.size-1
            if (i<=lastIndex) {
                do {
                    var item = SelectedFragment.newsList[i]
                    if (item.item.id != null) {

                        // A null title makes !! throw.
                        if (SelectedFragment.newsList[i].item.title?.toLowerCase()!!.contains(text)) {
                            // Only this news branch skips an item already in the filtered list;
                            // the notes and questions branches add every match.
                            if(!NewsFillteredList!!.contains(SelectedFragment.newsList[i])) {
                                NewsFillteredList?.add(SelectedFragment.newsList[i])

                            }
                        }

                    }
                    if (i==lastIndex)
                    { break }
                    else
                    { i++ }

                }
                while (true)
            }

            // The adapter is cleared and notified before the matches are loaded, then notified
            // again. The recycler is looked up in the fragment's view and skipped when that view
            // is null.
            if(NewsFillteredList!!.size!=0) {
                SelectedFragment.adapterView.clear()
                SelectedFragment.adapterView.notifyDataSetChanged()
                SelectedFragment.view?.findViewById<RecyclerView>(R.id.newsfragmentrecycle)?.refreshDrawableState()
                SelectedFragment.adapterView.update(NewsFillteredList!!)
                SelectedFragment.adapterView.notifyDataSetChanged()
                SelectedFragment.view?.findViewById<RecyclerView>(R.id.newsfragmentrecycle)?.refreshDrawableState()

            }
        }
        else if (SelectedFragment is NoteFragment_Activity)
        {
            if (NotesFillteredList==null)
            {
                NotesFillteredList= ArrayList()
            }
            else
                NotesFillteredList?.clear()

            var i=0
         // Notes match on studentById; a null value makes !! throw.
         var lastIndex=   SelectedFragment.notes.size-1
            if (i<=lastIndex) {
                do {
                    var item = SelectedFragment.notes[i]
                    if (item.item.id != null) {

                        if (SelectedFragment.notes[i].item.studentById?.toLowerCase()!!.contains(text)) {
                            NotesFillteredList?.add(SelectedFragment.notes[i])

                        }

                    }
                    if (i==lastIndex)
                    { break }
                    else
                    { i++ }

                }
                while (true)
            }

            if(NotesFillteredList!!.size!=0) {
                SelectedFragment.adapterView.clear()
                SelectedFragment.adapterView.update(NotesFillteredList!!)
                SelectedFragment.adapterView.notifyDataSetChanged()

            }

        }
        else if (SelectedFragment is QuestionFragment_Activity)
        {
            if (QuestionsFillteredList==null)
            {
                QuestionsFillteredList= ArrayList()
            }
            else
                QuestionsFillteredList?.clear()
         // lastIndex and i are declared in the other order here, which does not change the loop.
         var lastIndex=  SelectedFragment.questions.size-1
            var i=0
            if (i<=lastIndex) {
                do {
                    var item = SelectedFragment.questions[i]
                    if (item.item.id != null) {

                        // courseById must be non-null. It is turned into a string with toString
                        // before matching.
                        if (SelectedFragment.questions[i].item.courseById!!.toString().toLowerCase().contains(text)) {
                            QuestionsFillteredList?.add(SelectedFragment.questions[i])

                        }

                    }
                    if (i==lastIndex)
                    { break }
                    else
                    { i++ }

                }
                while (true)
            }


            if(QuestionsFillteredList!!.size!=0) {
                SelectedFragment.adapterView.clear()
                SelectedFragment.adapterView.update(QuestionsFillteredList!!)
                SelectedFragment.adapterView.notifyDataSetChanged()
            }
        }


        // Returning false lets the SearchView do its default handling for the change.
        return false
    }
}
