/*
 * Shows one institution's faculties in two number pickers (faculty, then semester) and opens
 * Courses_Activity for the chosen pair. onCreate reads the institution from the intent, then a
 * chain of single-shot Firebase reads decides the data source. SwitchBetweenDatabaseOrFirebase
 * checks the user's UpdatedFaculties flag, and UpdateNumberOfFaulties refreshes the faculty count.
 * From there, the list is either read from the local DbManager table or downloaded again by
 * LoadFromFirebase, which rewrites that table. The Faculties list, SelectedFaculty and the pickers
 * are shared state that both load paths fill in the same way; the toolbar and drawer give
 * navigation to other screens.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Faculty
import BaseClasses.Instituation
import BaseClasses.UserInformation

import DbCore.DbManager

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.google.android.gms.ads.AdRequest
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import kotlinx.android.synthetic.main.university_layout.*

import java.util.HashMap
import java.util.Locale

class University_Activity : AppCompatActivity() {
    /**
     * Built in onCreate from the "Id", "Name", "City" and "NumberOfFacultiesRegisteredInApp"
     * extras; UpdateNumberOfFaulties later overwrites the count from Firebase.
     */
    var university: Instituation? = null
    var CurrentFaculty: Int = 0
    var IsThereOpenFaculties = false
    var FacultiesName: Array<String>? = null
    val BackFromRegisteration = 1
    var NewUpdate: Boolean? = false
    /**
     * Stays null until a load fills the pickers; coursebutton shows a warning dialog instead of
     * navigating while it is null.
     */
    var SelectedFaculty: Faculty? = null
    /**
     * Starts at 1 to match the semester picker minimum; it is passed as the "Semester" extra.
     */
    var SelectedSemester: Int = 1
    var NumberOfSemesters: ArrayList<Int> = ArrayList()
    /**
     * Index i here is the value i of FacultyPicker, because both load paths set the picker range
     * to 0..size-1 and its displayed names in list order.
     */
    var Faculties = ArrayList<Faculty>()
    /**
     * Per-institution nodes are keyed by the institution name, not its id, in every read below.
     */
    val ref = FirebaseDatabase.getInstance().getReference("/Instituations")
    /**
     * Per-user nodes are keyed by the Firebase Auth uid, so a signed-in user is required; the
     * uid!! throws otherwise.
     */
    val userref = FirebaseDatabase.getInstance().getReference("/users")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Force English locale for the resources
        var locale = Locale("en")
        Locale.setDefault(locale)
        var config = Configuration()
        config.locale = locale
        // Applied before setContentView so the layout inflated next already resolves resources
        // with the English locale.
        resources.updateConfiguration(config, resources.displayMetrics)
        setContentView(R.layout.university_layout)
        var adRequest = AdRequest.Builder().build()
        facultyads.loadAd(adRequest)
        university = Instituation()
        // The starting activity must supply these extras: the name!! and city!! uses just below
        // throw if "Name" or "City" is missing.
        university?.id = intent.getStringExtra("Id")
        university?.numberOfFacultiesRegisteredInApp = intent.getIntExtra("NumberOfFacultiesRegisteredInApp", 0)
        university?.name = intent.getStringExtra("Name")
        university?.city = intent.getStringExtra("City")
        univName.text = "Adı: " + university?.name!! + " Üniversitesi"
        Univcity.text = "Şehir: " + university?.city!!
        Univfaculties.text = "Bölüm sayısı: " + university?.numberOfFacultiesRegisteredInApp
        // Starts the asynchronous load; the pickers stay empty until a Firebase callback fills
        // them, so the listeners below may run before any faculty exists.
        SwitchBetweenDatabaseOrFirebase()
        // newVal is an index into Faculties, because displayedValues only relabels the 0-based
        // values.
        FacultyPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            if (Faculties.size > 0) {
                SemesterPicker.minValue = 1
                // Example: picking a faculty with numberOfSemesters 8 makes the semester range
                // 1..8.
                SemesterPicker.maxValue = Faculties[newVal].numberOfSemesters!!
                SelectedFaculty = Faculties[newVal]
                // A lower maximum clamps the picker without calling its listener.
                SelectedSemester = SemesterPicker.value
            }
        }
        SemesterPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            SelectedSemester = newVal
        }
        // Every SelectedFaculty field and university.id is forced non-null here, so a faculty
        // loaded with a missing value throws on tap.
        coursebutton.setOnClickListener {
            if (SelectedFaculty != null) {
                var intent = Intent(this, Courses_Activity::class.java)
                intent.putExtra("FName", SelectedFaculty!!.name!!)
                intent.putExtra("Semester", SelectedSemester)
                intent.putExtra("InstituationById", SelectedFaculty!!.instituationById!!)
                intent.putExtra("NumberOfCourses", SelectedFaculty!!.numberOfCourses!!)
                intent.putExtra("Id", SelectedFaculty!!.id!!)
                intent.putExtra("UnivId", university!!.id!!)
                startActivity(intent)
            } else {
                ShowDialog("Uyarı!!", "Hiçbir bölüm seçmediniz", false)
            }
        }
        PrepareToolbar()
        PrepareNavigation()
    }

    /**
     * With finished true, OK also closes this activity after setting result code 1; with false,
     * only the result is set and the dialog closes.
     */
    fun ShowDialog(title: String, message: String, finished: Boolean) {
        var builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton("OK", { dialog, which ->
            setResult(1)
            if (finished) finish()
        })
        var dialog: AlertDialog = builder.create()
        dialog.show()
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
     * When the user's updated flag is set, opens a new University_Activity for
     * UserInformation.userUniversity on top of this one; otherwise it asks the user to pick a
     * university first.
     */
    internal fun UploadItem() {
        if (currentUser!!.updated!!) {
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
     * OK starts UniversityInformation_Activity with request code 40, which onActivityResult
     * answers by calling UserInformation.GetUniversity.
     */
    fun ShowDialogForUniv(title: String, message: String) {
        // Any exception while building or showing the dialog is swallowed, so a failure simply
        // shows nothing.
        try {
            var builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton("OK", { dialog, which ->
                var intent = Intent(this, UniversityInformation_Activity::class.java)
                startActivityForResult(intent, 40)
            })
            var dialog: AlertDialog = builder.create()
            dialog.show()
        } catch (errr: Exception) {
        }
    }

    /**
     * Writes UpdatedFaculties=false under the same path SwitchBetweenDatabaseOrFirebase reads, so
     * later opens take the local-database path while the flag stays false.
     */
    fun UpdateUserInfo() {
        var map = HashMap<String, Any>()
        map.put("UpdatedFaculties", false)
        userref.child(FirebaseAuth.getInstance().currentUser?.uid!! + "/UpdatedInstituations/" + university!!.name!!).updateChildren(map)
    }

    /**
     * Only request code 40, from ShowDialogForUniv, is handled; other codes only reach the
     * superclass, and exceptions are swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 40) {
                UserInformation.GetUniversity()
            }
        } catch (errr: Exception) {
        }
    }

    /**
     * First step of the load chain: reads the user's per-institution update flag once, then calls
     * UpdateNumberOfFaulties with true for the local table or false for a fresh download.
     */
    fun SwitchBetweenDatabaseOrFirebase() {
        println("Name     " + currentUser + "?.Name")
        userref.child(FirebaseAuth.getInstance().currentUser?.uid!! + "/UpdatedInstituations/" + university!!.name!!).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Only a child keyed "UpdatedFaculties" whose value is Boolean true counts; a
                // missing node or any other value leaves NewUpdate false.
                for (snap in dataSnapshot.children) {
                    if (snap.key == "UpdatedFaculties") {
                        if (snap.value == true) {
                            NewUpdate = true
                            // The flag is cleared right away, before the download it triggers has
                            // run.
                            UpdateUserInfo()
                        }
                    }
                }
                // Example: flag true gives UpdateNumberOfFaulties(false), a Firebase reload; no
                // flag gives UpdateNumberOfFaulties(true), a read from the local table.
                if (NewUpdate!!) {
                    UpdateNumberOfFaulties(false)
                } else {
                    UpdateNumberOfFaulties(true)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
            }
        })
    }

    /**
     * The id is the LIKE pattern itself, so "7" matches only Intituation_Id 7, not 17. The results
     * are ordered by Name.
     */
    fun LoadFromDatabase(universitytitle: String) {
        // Fills Faculties and the pickers from the local faculty table; an empty result or any
        // exception falls back to Refresh, a Firebase download.
        try {
            Faculties.clear()
            val univtitle = universitytitle
            val ddbb = DbManager(this)
            var projection = arrayOf("Name", "NumberOfSemesters", "NumberOfCourses", "InstituationById", "Id")
            var selectionArgs = arrayOf(univtitle)
            // Rows written by AddToDatabase carry Intituation_Id = university.id, which is the
            // column matched here.
            var cursor = ddbb.queryForFaculty(projection, "Intituation_Id like ? ", selectionArgs, "Name")
            // On a null cursor the faculty table is dropped with an empty argument and queried
            // once more; a second null throws at cursor!!, and the catch sends it to Refresh.
            if (cursor == null) {
                ddbb.DropFacultyTable("")
                cursor = ddbb.queryForFaculty(projection, "Intituation_Id like ? ", selectionArgs, "Name")
            }
            // Becomes true on the first row; it stays false only when the query returns no rows,
            // and that case triggers the Firebase reload.
            var step = false
            if (cursor!!.moveToFirst()) {
                do {
                    if (!step) step = true
                    IsThereOpenFaculties = true
                    var item = Faculty()
                    item.name = cursor!!.getString(cursor.getColumnIndex("Name"))
                    item.id = cursor!!.getString(cursor.getColumnIndex("Id"))
                    item.instituationById = cursor!!.getString(cursor.getColumnIndex("InstituationById"))
                    item.numberOfSemesters = cursor!!.getInt(cursor.getColumnIndex("NumberOfSemesters"))
                    item.numberOfCourses = cursor!!.getInt(cursor.getColumnIndex("NumberOfCourses"))
                    Faculties.add(item)
                } while (cursor!!.moveToNext())
                CurrentFaculty = 0
                if (Faculties.size > 0) {
                    // The array is first filled with index strings and then overwritten with the
                    // faculty names, in list order.
                    val names = Array(Faculties.size, init = { i -> i.toString() })
                    for (i in Faculties.indices) names[i] = Faculties[i].name!!
                    SemesterPicker.minValue = 1
                    // The semester range starts from the first faculty, which matches
                    // SelectedFaculty set just below.
                    SemesterPicker.maxValue = Faculties[0].numberOfSemesters!!
                    FacultyPicker.minValue = 0
                    FacultyPicker.maxValue = Faculties.size - 1
                    FacultyPicker.displayedValues = names
                    SelectedFaculty = Faculties[0]
                }
            }
            if (!step) Refresh()
        } catch (errr: Exception) {
            Refresh()
        }
    }

    /**
     * Saves one downloaded faculty as a local row so the next open can use LoadFromDatabase
     * without Firebase.
     */
    fun AddToDatabase(item: Faculty) {
        try {
            val ddbb = DbManager(this)
            val values = ContentValues()
            values.put("Id", item.id)
            values.put("Name", item.name)
            values.put("NumberOfSemesters", item.numberOfSemesters)
            values.put("NumberOfCourses", item.numberOfCourses)
            values.put("InstituationById", item.instituationById)
            // Links the row to this institution; LoadFromDatabase matches on this column.
            values.put("Intituation_Id", university!!.id!!)
            ddbb.univeristy = false
            ddbb.facultyForIntertion = true
            // The returned row id is mapped to -1, 0 or 1, but nothing reads that value.
            val rowId = ddbb.Insert(values)
            val result = when {
                rowId < 0 -> -1
                rowId == 0.toLong() -> 0
                else -> 1
            }
        } catch (exc: Exception) {
            // An exception while inserting closes the whole activity.
            finish()
        }
    }

    /**
     * Reads the institution node once, stores its NumberOfFacultiesRegisteredInApp, then loads:
     * database=false downloads from Firebase, true reads the local table. Nothing loads if that
     * child is absent.
     */
    fun UpdateNumberOfFaulties(database: Boolean) {
        ref.child(university!!.name!!).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (snap in dataSnapshot.children) {
                    if (snap.key == "NumberOfFacultiesRegisteredInApp") {
                        university?.numberOfFacultiesRegisteredInApp = snap.getValue(Int::class.java)
                        if (!database) {
                            // When the local delete succeeds, the list and both pickers are reset
                            // to 0..0 before the download starts.
                            if (Upgrade()) {
                                Faculties.clear()
                                SemesterPicker.minValue = 0
                                SemesterPicker.maxValue = 0
                                FacultyPicker.minValue = 0
                                FacultyPicker.maxValue = 0
                                SemesterPicker.refreshDrawableState()
                                FacultyPicker.refreshDrawableState()
                            }
                            // LoadFromFirebase calls Upgrade again, so the local rows are deleted
                            // a second time before they are rewritten.
                            LoadFromFirebase()
                            NewUpdate = false
                        } else {
                            // A count of 0 leaves the pickers empty and SelectedFaculty null, so
                            // coursebutton shows its warning.
                            if (university!!.numberOfFacultiesRegisteredInApp!! > 0) {
                                LoadFromDatabase(university!!.id!!)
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
     * Returns the Boolean result of the DbManager delete for this institution's faculty rows; both
     * callers use it as success.
     */
    fun Upgrade(): Boolean {
        val ddbb = DbManager(this)
        // university.id must be a decimal integer string; toInt throws NumberFormatException
        // otherwise.
        return ddbb.DeleteFromFacultyTable(university!!.id!!.toInt())
    }

    /**
     * Spins the loading indicator around its own center, one full turn every 1200 ms, at a
     * constant speed and with no end, until clearAnimation is called.
     */
    fun startAnimation() {
        var anim = RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.setDuration(1200L)
        anim.setInterpolator(LinearInterpolator())
        anim.repeatMode = Animation.RESTART
        anim.setRepeatCount(Animation.INFINITE)
        facultiesindicator.startAnimation(anim)
    }

    /**
     * Shows the spinner and blocks touches, deletes the cached faculties for this institution,
     * then downloads them again. The pickers are filled, and touch and spinner released, when the
     * last approved faculty of the download is added; a failed delete or read only releases them.
     */
    fun LoadFromFirebase() {
        Toast.makeText(this, "Updaing...", Toast.LENGTH_SHORT).show()
        Faculties.clear()
        // With no faculties registered, no download happens; the else branch below only empties
        // the local table and the pickers.
        if (university!!.numberOfFacultiesRegisteredInApp!! > 0) {
            // Block touches while the faculties are loading
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            facultiesindicatorlayout.setVisibility(View.VISIBLE)
            facultiesindicator.setVisibility(View.VISIBLE)
            startAnimation()
            // The download runs only if the local delete succeeds, so the new rows are not added
            // on top of old ones.
            if (Upgrade()) {
                ref.child(university!!.name!!).child("Faculties").addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        for (snap in snapshot.children) {
                            val item = snap.getValue(Faculty::class.java)
                            // Faculties not approved are skipped; they are neither shown nor saved
                            // locally.
                            if (item?.isApproved!!) {
                                Faculties.add(item!!)
                                IsThereOpenFaculties = true
                                AddToDatabase(item)
                                // The approved children are counted again on each pass. Example: 5
                                // children, 3 with IsApproved true, so the pickers are filled and
                                // the screen unlocked when the third approved item is added.
                                if (Faculties.size == snapshot.children.count { it.child("IsApproved").value == true }) {
                                    FacultiesName = Array(Faculties.size, init = { i -> i.toString() })
                                    for (i in Faculties.indices) FacultiesName!![i] = Faculties[i].name!!
                                    SemesterPicker.minValue = 1
                                    SemesterPicker.maxValue = Faculties[0].numberOfSemesters!!
                                    FacultyPicker.minValue = 0
                                    FacultyPicker.maxValue = Faculties.size - 1
                                    FacultyPicker.displayedValues = FacultiesName!!
                                    SelectedFaculty = Faculties[0]
                                    facultiesindicatorlayout.setVisibility(View.INVISIBLE)
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                    facultiesindicator.clearAnimation()
                                }
                            }
                        }
                        // Logs how many faculties were added by this download.
                        Log.d("", "Number Of Facukties   " + Faculties.size)
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                        facultiesindicatorlayout.setVisibility(View.INVISIBLE)
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        facultiesindicator.clearAnimation()
                    }
                })
            } else {
                Log.d("University_Activity", "Old faculties could not be deleted")
                facultiesindicatorlayout.setVisibility(View.INVISIBLE)
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                facultiesindicator.clearAnimation()
            }
        } else {
            // A count of 0 still clears the old local rows and resets both pickers to 0..0.
            if (Upgrade()) {
                Faculties.clear()
                SemesterPicker.minValue = 0
                SemesterPicker.maxValue = 0
                FacultyPicker.minValue = 0
                FacultyPicker.maxValue = 0
                SemesterPicker.refreshDrawableState()
                FacultyPicker.refreshDrawableState()
            }
        }
    }

    /**
     * Reloads from Firebase by calling UpdateNumberOfFaulties(false); the menu's refresh item and
     * both fallback paths of LoadFromDatabase use it, and an exception closes the activity.
     */
    private fun Refresh() {
        try {
            UpdateNumberOfFaulties(false)
        } catch (ex: Exception) {
            finish()
        }
    }

    /**
     * Opens Universities_Activity and passes UserInformation.res as the "num" extra.
     */
    fun DownloadItem() {
        val intent = Intent(this, Universities_Activity::class.java)
        intent.putExtra("num", UserInformation.res)
        startActivity(intent)
    }

    /**
     * Handles the refresh item, the add item (which passes the institution name as "UnivName"),
     * and the toolbar home button.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.facultyrefresh -> {
                Refresh()
            }
            R.id.facultyAdd -> {
                var intent = Intent(this, AddFaculty_Activity::class.java)
                intent.putExtra("UnivName", university!!.name!!)
                startActivity(intent)
            }
            android.R.id.home -> {
                // Each tap on the home button builds a new drawer and opens it; unlike the one
                // from PrepareNavigation, its first item also has a click handler that calls
                // HomeClicked.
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
        }
        // Every case falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    internal fun HomeClicked() {
        val intent = Intent(this, UserMainPage::class.java)
        // NEW_TASK together with CLEAR_TASK clears the current task, so Back from UserMainPage
        // does not return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Uses the layout's Toolbar as the action bar and shows its home button with the sidelistbtn
     * icon, which onOptionsItemSelected handles as android.R.id.home.
     */
    fun PrepareToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)
    }

    /**
     * Builds the drawer once from onCreate; its first item has only an icon and no click handler,
     * while the other items call the same helpers as the drawer built in onOptionsItemSelected.
     */
    fun PrepareNavigation() {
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

    /**
     * Signs out, finishes this activity, then opens UserMainPage in a fresh task, which opens
     * MainActivity.
     */
    internal fun LogOut() {
        FirebaseAuth.getInstance().signOut()
        finish()
        HomeClicked()
    }

    internal fun SettingClicked() {
        startActivity(Intent(this, Settings_Activity::class.java))
    }

    internal fun Help() {
        startActivity(Intent(this, HotQuestions_Activity::class.java))
    }

    internal fun BalanceInfo() {
        startActivity(Intent(this, Finance_Activity::class.java))
    }

    internal fun Contactus() {
        startActivity(Intent(this, ContactUs_Activity::class.java))
    }

    /**
     * Inflates universitymenu; onOptionsItemSelected handles its facultyrefresh and facultyAdd
     * items.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.universitymenu, menu)
        return super.onCreateOptionsMenu(menu)
    }
}
