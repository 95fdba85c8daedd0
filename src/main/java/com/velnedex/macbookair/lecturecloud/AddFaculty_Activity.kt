/*
 * Lets a user add a faculty to the university named by the "UnivName" extra and stores it in
 * Firebase Realtime Database under Instituations/<univ>/Faculties. onCreate forces an English
 * locale, starts an asynchronous read of the existing faculties so their count can serve as the
 * new faculty's id, and wires the semester picker and save button. Save builds a Faculty from the
 * form and hands it, with a fresh read of the Faculties node, to SaveValueListener. The two nested
 * listeners then write a zero course counter for every semester of the new faculty. Other helpers
 * increment the university's approved-faculty counter, flag every user that faculties changed,
 * assign an auditor, and drive the toolbar and navigation drawer.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Auditor
import BaseClasses.Faculty
import BaseClasses.NotificationSender
import BaseClasses.User
import BaseClasses.UserInformation
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.io.ByteArrayOutputStream
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Holds the form state shared between the asynchronous Firebase callbacks and the save flow; every
 * database path below is built from univName.
 */
class AddFaculty_Activity : AppCompatActivity() {

    /**
     * Read from the "UnivName" intent extra; the many `!!` uses throw if it is absent, and the
     * surrounding try blocks swallow that.
     */
    var univName : String? = null
    /**
     * Stays null until the GetNumberOfFaculties callback fires; Save falls back to 0 if the user
     * saves before then.
     */
    var numberOfFaculties : Int? = null
    val BackFromRegisteration = 1
    /**
     * Set only by Save for role "-1" users and checked by UpdateIntituationInfo, so that method
     * does nothing for faculties that are not auto-approved.
     */
    var IsApproved = false
    /**
     * Root database reference that every read and write in this class, including the nested
     * listeners via save.activity, goes through.
     */
    val ref : DatabaseReference = FirebaseDatabase.getInstance().reference

    override fun onCreate(savedInstanceState: Bundle?) {

        try {
            super.onCreate(savedInstanceState)

            // Forces English for formatting and resources before setContentView, so the layout is
            // inflated under this locale whatever the device language is.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config,
                    resources.displayMetrics)

            setContentView(R.layout.addfaculty_layout)

            univName = intent.getStringExtra("UnivName")

            // Asynchronous: onCreate returns before the count arrives.
            GetNumberOfFaculties()

            // Limits a faculty to 1 to 12 semesters; the chosen value becomes numberOfSemesters,
            // which the semester listeners loop over.
            findViewById<NumberPicker>(R.id.addfacultysemesterpicker).minValue = 1
            findViewById<NumberPicker>(R.id.addfacultysemesterpicker).maxValue = 12
            findViewById<ImageView>(R.id.addfacultyimage).setOnClickListener(AddFacultyClickListener)
            findViewById<Button>(R.id.addfacultysavebtnbutton).setOnClickListener { Save() }

            PrepareToolbar()
            PrepareNavigation()
        }
        catch (e : Exception){}
    }

    fun GetNumberOfFaculties(){
        try {
            // One-shot read, not a live listener, so faculties added after this point are not
            // reflected in numberOfFaculties.
            ref.child("Instituations/" + univName!! + "/Faculties").addListenerForSingleValueEvent(object : ValueEventListener {

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Every child is counted, pending ones too, as SaveValueListener counts them.
                    numberOfFaculties = dataSnapshot.children.count()
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }
        catch(e :Exception){}
    }

    fun UpdateIntituationInfo(){
        try {
            if(IsApproved) {
                // Reads the whole institution node and scans its children for the counter key
                // instead of reading that key directly.
                ref.child("Instituations/" + univName!!).addListenerForSingleValueEvent(object : ValueEventListener {

                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        for (snapshot in dataSnapshot.children) {
                            if (snapshot.key == "NumberOfFacultiesRegisteredInApp") {
                                val y = HashMap<String, Any>()
                                // Read-then-write increment, e.g. a stored 4 is written back as 5;
                                // if the key is missing, the loop never matches and nothing is
                                // written.
                                y.put("NumberOfFacultiesRegisteredInApp", snapshot.getValue(Int::class.java)!! + 1)
                                ref.child("Instituations/" + univName!!).updateChildren(y)
                            }
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                    }
                })
            }
        }
        catch (e: Exception){}
    }

    fun MakeItDirty() {
        try {
            // Loads every user under "users" once and writes one flag per user.
            ref.child("users").addListenerForSingleValueEvent(object : ValueEventListener {

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (snapshot in dataSnapshot.children) {
                        val currentUser = snapshot.getValue(User::class.java)
                        val postValues = HashMap<String, Any>()
                        postValues.put("UpdatedFaculties", true)
                        // Sets users/<id>/UpdatedInstituations/<univ>/UpdatedFaculties to true
                        // through updateChildren, so other keys under that node are kept.
                        ref.child("users/" + currentUser?.id!! + "/UpdatedInstituations/" + univName!!).updateChildren(postValues)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }
        catch(e :Exception){}
    }

    /**
     * Makes adminIdToAsignForAudition the faculty's auditor, and files the path of that auditor
     * node under /Audtiors/<uid>/<university>-<faculty>/path, where Audition_Activity and
     * UserMainPage.UpdateAuditorToken read it.
     */
    fun AssignAuditor(name: String) {
        try {
            // adminIdToAsignForAudition names the user to load; the node path and the index path
            // both use it as the auditor key.
            ref.child("users/" + adminIdToAsignForAudition).addListenerForSingleValueEvent(object : ValueEventListener {

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val admin = dataSnapshot.getValue(User::class.java)
                    // For univName "X", faculty "Law" and id "u1" this gives
                    // "Instituations/X/Faculties/Law/Auditors/u1".
                    val auditorPath = "Instituations/" + univName!! + "/Faculties/" + name + "/Auditors/" + adminIdToAsignForAudition
                    // The new auditor starts with 0 in its third field and copies the user's name
                    // and token from the loaded record.
                    ref.child(auditorPath).setValue(Auditor(adminIdToAsignForAudition, admin?.name!!, 0, admin.token!!).ToMap())
                    // The index key joins university and faculty with "-", e.g. "X-Law", so one
                    // auditor can hold entries for several faculties.
                    ref.child("Audtiors/" + adminIdToAsignForAudition + "/" + univName!! + "-" + name + "/path").setValue(auditorPath)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }
        catch(e :Exception){}
    }

    fun UploadImage(path: String) {
        try {
            // Always uploads the bundled courseicon drawable, re-encoded as JPEG at quality 100,
            // not an image chosen by the user.
            val bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.courseicon)
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            UserInformation.SaveUniversityImage(baos.toByteArray(), path)
        }
        catch (e: Exception){}
    }

    fun Save(){
        try {
            // A name of only whitespace trims to length 0 and shows the warning dialog instead of
            // saving.
            if (findViewById<EditText>(R.id.addfacultynameeditText).text.trim().length != 0) {
                if(numberOfFaculties == null) {
                    // Covers a save before the count read has returned; the new faculty then gets
                    // id "0".
                    numberOfFaculties = 0
                }
                // The id is the count as text, e.g. 3 existing faculties give id "3"; the two
                // zeros and the picker's semester count fill the remaining Faculty fields.
                val newitem = Faculty(numberOfFaculties.toString(), findViewById<EditText>(R.id.addfacultynameeditText).text.trim().toString(), univName!!, 0, 0, findViewById<NumberPicker>(R.id.addfacultysemesterpicker).value)
                // Only role "-1" marks the faculty approved at creation and enables the counter
                // update in UpdateIntituationInfo.
                if(currentUser?.role == "-1") {
                    newitem.isApproved = true
                    IsApproved = true
                }
                // Image path mirrors the university and faculty names, e.g.
                // "University/X/Law/Law.png".
                newitem.path = "University/" + univName!! + "/" + newitem.name!! + "/" + newitem.name!! + ".png"
                // A fresh read of the Faculties node is taken at save time; the new IntRef and
                // BooleanRef give SaveValueListener its own mutable state for this one save.
                ref.child("Instituations/" + univName!! + "/Faculties").addListenerForSingleValueEvent(SaveValueListener(this, Ref.IntRef(), newitem, Ref.BooleanRef()))
            }
            else{
                // finish is false, so the activity stays open for the user to complete the form.
                ShowDialog("Uyarı!!", "Lütfen tüm alanları doldurun." , false)
            }
        }
        catch (e: Exception){}
    }

    /**
     * Pressing OK always sets result code 1; the activity closes only when finish is true.
     */
    fun ShowDialog(title : String, s: String, finish : Boolean) {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialog.setTitle(title)
        alertDialog.setMessage(s)
        alertDialog.setPositiveButton("OK",
                { dialog, which ->
                    setResult(1)
                    if(finish) {
                        this@AddFaculty_Activity.finish()
                    }
                })
        val dialog: AlertDialog = alertDialog.create()
        dialog.show()
    }

    fun SendNotification(token: String, title: String, body: String){
        NotificationSender().sendNotification(token, title, body)
    }

    /**
     * When the user's updated flag is true, opens University_Activity with the cached university's
     * fields; otherwise prompts the user to choose a university first.
     */
    internal fun UploadItem() {
        val user = currentUser
        if(user?.updated!!) {
            val myIntent = Intent(this, University_Activity::class.java)
            myIntent.putExtra("Id", UserInformation.userUniversity!!.id)
            myIntent.putExtra("Name", UserInformation.userUniversity!!.name)
            myIntent.putExtra("City", UserInformation.userUniversity!!.city)
            myIntent.putExtra("NumberOfFacultiesRegisteredInApp", UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp)
            startActivity(myIntent)
        }
        else{
            ShowDialogForUniv("Uyarı!!", "bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz")
        }
    }

    /**
     * Pressing OK opens UniversityInformation_Activity with request code 40, which
     * onActivityResult matches.
     */
    fun ShowDialogForUniv(title : String, s: String) {
        try {
            val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
            alertDialog.setTitle(title)
            alertDialog.setMessage(s)
            alertDialog.setPositiveButton("OK",
                    { dialog, which ->
                        val myIntent = Intent(this, UniversityInformation_Activity::class.java)
                        this.startActivityForResult(myIntent, 40)
                    })
            val dialog: AlertDialog = alertDialog.create()
            dialog.show()
        }
        catch(e :Exception){
        }
    }

    /**
     * Request 40 reloads the user's university through UserInformation.GetUniversity whatever
     * resultCode was returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            40 -> {
                UserInformation.GetUniversity()
            }
        }
    }

    fun PrepareToolbar(){
        try {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            // The up button shows the side-list icon; tapping it reaches android.R.id.home in
            // onOptionsItemSelected, which opens a drawer.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn);
        }
        catch(e :Exception){}
    }

    fun DownloadItem() {
        val myIntent = Intent(this, Universities_Activity::class.java)
        // Forwards UserInformation.res unchanged as the "num" extra.
        myIntent.putExtra("num", UserInformation.res)
        startActivity(myIntent)
    }

    fun PrepareNavigation(){
        try {
            // Builds the side drawer once at creation from PrepareNavigationBuilder's items.
            drawer {
                PrepareNavigationBuilder().invoke(this)
            }
        }
        catch(e :Exception){}
    }

    internal fun LogOut() {
        try {
            // Signs out, closes this screen, then HomeClicked starts UserMainPage on a cleared
            // task.
            FirebaseAuth.getInstance().signOut()
            this.finish()
            HomeClicked()
        }
        catch (e :Exception){}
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

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item?.itemId) {
                android.R.id.home -> {
                    drawer {
                        // A new drawer is built from OptionsDrawerBuilder on every home tap and
                        // opened at once; the result of super is still returned afterwards.
                        OptionsDrawerBuilder(this@AddFaculty_Activity).invoke(this)
                    }.openDrawer()
                }
            }
        }
        catch (e: Exception){}
        return super.onOptionsItemSelected(item)
    }

    internal fun HomeClicked() {
        val myIntent = Intent(this, UserMainPage::class.java)
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so back
        // cannot return here.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(myIntent)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates an empty menu resource, so the toolbar shows only the up button.
        menuInflater.inflate(R.menu.emptymenu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Function object handed to the drawer DSL; each item's onClick calls one of this activity's
     * navigation methods.
     */
    private inner class PrepareNavigationBuilder : (DrawerBuilderKt) -> Unit {
        override fun invoke(builder: DrawerBuilderKt) {
            // The first item has no click handler.
            builder.primaryItem("Favorim") {
                icon = R.drawable.home
            }
            builder.primaryItem("Favoriye not/soru/kitap ekleyin") {
                icon = R.drawable.downloadbaricon
                onClick { _ ->
                    DownloadItem()
                    true
                }
            }
            builder.primaryItem("Not, soru ve kitap yükleyin") {
                icon = R.drawable.uploadbaricon
                onClick { _ ->
                    UploadItem()
                    true
                }
            }
            builder.primaryItem("Ayarlar") {
                icon = R.drawable.settingico
                onClick { _ ->
                    SettingClicked()
                    Log.d("DRAWER", "Click.")
                    true
                }
            }
            builder.primaryItem("Bakiye görüntüle") {
                icon = R.drawable.moneyicon
                onClick { _ ->
                    BalanceInfo()
                    true
                }
            }
            builder.primaryItem("sıkça sorulan sorular") {
                icon = R.drawable.helpicon
                onClick { _ ->
                    Help()
                    true
                }
            }
            builder.primaryItem("Bize ulaşın") {
                icon = R.drawable.contacticon
                onClick { _ ->
                    Contactus()
                    true
                }
            }
            builder.primaryItem("Çıkış yap") {
                icon = R.drawable.logoutico
                onClick { item ->
                    LogOut()
                    true
                }
            }
        }
    }


    /**
     * Nested, not inner, so it reaches the activity only through save.activity; after a successful
     * write it creates one zero course counter per semester.
     */
    class SemesterCoursesForEachListener(private val save: SaveValueListener) :
        OnSuccessListener<Void> {
        override fun onSuccess(result: Void?) {

            var x = 0
            // Indices run from 0 to numberOfSemesters-1, e.g. 3 semesters write Semesters/0, /1
            // and /2, each with NumberOfCourses 0.
            while (x <= save.newitem.numberOfSemesters!!-1) {

                save.activity.ref.child(
                    "Instituations/" + save.activity.univName + "/Faculties/" + save.newitem.name!! + "/Semesters/" + x + "/NumberOfCourses"
                ).setValue(0)


                x++
            }


        }
    }

    /**
     * Inner variant doing the same per-semester writes; it reads the activity through
     * save.activity, not through its outer reference.
     */
    inner class SemesterCoursesListener<TResult>(private val save: SaveValueListener) :
        OnSuccessListener<Void> {
        override fun onSuccess(result: Void?) {
            var x = 0
            // Same bound: with 12 semesters, x goes from 0 to 11.
            while (x <= save.newitem.numberOfSemesters!!-1) {

                save.activity.ref.child(
                    "Instituations/" + save.activity.univName + "/Faculties/" + save.newitem.name!!
                            + "/Semesters/" + x + "/NumberOfCourses"
                )
                    .setValue(0)
                x++
            }
        }
    }
}
