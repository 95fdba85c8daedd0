/*
 * Lets a user create a course under one faculty and semester in Firebase Realtime Database.
 * onCreate reads the faculty name, institution id and semester from the launching intent,
 * prefetches the semester's NumberOfCourses counter, and wires the date button, the
 * lectures-per-week picker and the save button. Save reads the semester's Courses node and, when
 * no course has the same name, writes the course, raises the counter, flags every user record with
 * UpdateCourses and uploads a course image to Storage. Unapproved courses are also copied under
 * Pending/Courses and announced by notification. The fields faculty, Semester, NumberOfCourses and
 * IsApproved carry state between these asynchronous callbacks, so UpdateNumberOfCoursesInSemester
 * only writes after Save has set IsApproved.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Course
import BaseClasses.Faculty
import BaseClasses.NotificationSender
import BaseClasses.User
import BaseClasses.UserInformation

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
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

import co.zsmb.materialdrawerkt.builders.drawer

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage

import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class AddCourse_Activity : AppCompatActivity() {

    /**
     * Built in onCreate from intent extras; every database path below dereferences its name and
     * instituationById with !!, so a missing extra throws and the surrounding empty catch swallows
     * it.
     */
    var faculty : Faculty? = null
    var Semester : String? = null
    /**
     * Cached semester course counter, null until the read started in onCreate returns; Save treats
     * null as 0 and uses the value as the new courseId.
     */
    var NumberOfCourses : Int? = null
    val BackFromRegisteration = 1
    /**
     * Becomes true only in Save when the current user's role is "-1"; it gates the counter
     * increment in UpdateNumberOfCoursesInSemester.
     */
    var IsApproved = false
    val ref : DatabaseReference = FirebaseDatabase.getInstance().reference
    /**
     * Default of 1 matches the picker's minValue, so it is valid even if the picker is never
     * touched.
     */
    var NumberOfLecturePerWeek = 1
    var res = ""

    var uri : Uri? = null

    /**
     * Captured when the activity is constructed; onCreate re-reads it and shifts month to
     * one-based before the date is used.
     */
    val c = Calendar.getInstance()
    var year = c.get(Calendar.YEAR)
    var month = c.get(Calendar.MONTH)
    var day = c.get(Calendar.DAY_OF_MONTH)


    override fun onCreate(savedInstanceState: Bundle?) {

        // The whole setup sits in one try, so any exception silently skips every step after it,
        // including the listeners and the toolbar.
        try {


        super.onCreate(savedInstanceState)

            // Forces an English locale before setContentView so the layout is inflated with that
            // configuration.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config,
                    resources.displayMetrics)

            // Set the layout file.
            setContentView(R.layout.addcourse_layout)

            faculty = Faculty()
            faculty?.name = intent.getStringExtra("FName")
            faculty?.instituationById = intent.getStringExtra("InstituationById")
            // Semester is an int extra defaulting to 0 and is kept as text because it is used as a
            // database path segment.
            Semester = intent.getIntExtra("Semester", 0).toString()


            // Asynchronous: the count arrives later, and if Save runs first NumberOfCourses is
            // still null and becomes 0.
            GetNumberOfCoursesInSemester()

            // Bounds the lectures-per-week value to 1 or 2.
            findViewById<NumberPicker>(R.id.CoursePicker).minValue = 1
            findViewById<NumberPicker>(R.id.CoursePicker).maxValue = 2
            year = c.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so the first month reads 0 and is stored as 1 in the
            // saved date string.
            month = c.get(Calendar.MONTH) + 1
            day = c.get(Calendar.DAY_OF_MONTH)

            findViewById<Button>(R.id.datebtn).setOnClickListener(DatePickerOpener(this))
            findViewById<ImageView>(R.id.addcourseimage).setOnClickListener { }
            findViewById<Button>(R.id.addcoursesavebtn).setOnClickListener { Save() }


            // Keeps NumberOfLecturePerWeek in step with the picker; Save reads the field, not the
            // picker.
            findViewById<NumberPicker>(R.id.CoursePicker).setOnValueChangedListener { picker, oldVal, newVal ->
                NumberOfLecturePerWeek = newVal
            }

            // The toolbar is set up first so the support action bar exists when the home button is
            // later pressed.
            PrepareToolbar()
            PrepareNavigation()
        }
        catch (e : Exception){}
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
     * Opens University_Activity with the stored university's fields when the current user's
     * updated flag is true; otherwise asks the user to pick a university first. A null updated
     * flag throws at the !! check.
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
     * Pressing OK starts UniversityInformation_Activity with request code 40, which
     * onActivityResult answers by reloading the user's university.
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
     * Reads the semester node once, finds its NumberOfCourses child and writes that value plus
     * one, e.g. 4 becomes 5. If the node has no such child nothing is written, and nothing runs at
     * all unless IsApproved is set.
     */
    fun UpdateNumberOfCoursesInSemester(){
        try {
            if(IsApproved) {
                val numposttitleref = ref.child("Instituations/" + faculty!!.instituationById!! + "/Faculties/" + faculty!!.name!! + "/Semesters/" + Semester!!)
                numposttitleref.addListenerForSingleValueEvent(object : ValueEventListener {

                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        for (snapshot in dataSnapshot.children) {
                            if (snapshot.key == "NumberOfCourses") {
                                NumberOfCourses = snapshot.getValue(Int::class.java)
                                NumberOfCourses = NumberOfCourses!! + 1
                                var y = HashMap<String, Any>()
                                y.put("NumberOfCourses", NumberOfCourses!!)
                                ref.child("Instituations/" + faculty!!.instituationById!! + "/Faculties/" + faculty!!.name!! + "/Semesters/" + Semester!!).updateChildren(y)
                            }
                        }

                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        // Getting Post failed, log a message
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())

                    }
                })
            }
        }
        catch (e: Exception){}
    }



    /**
     * Stores the semester's NumberOfCourses child into the field; if the child is absent the field
     * keeps its previous value.
     */
    fun GetNumberOfCoursesInSemester(){
        try {


            val numposttitleref = ref.child("Instituations/" + faculty!!.instituationById!! + "/Faculties/" + faculty!!.name!! + "/Semesters/" + Semester!!)
            numposttitleref.addListenerForSingleValueEvent(object : ValueEventListener {

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (snapshot in dataSnapshot.children) {
                        if (snapshot.key == "NumberOfCourses") {
                            NumberOfCourses = snapshot.getValue(Int::class.java)
                        }
                    }

                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // Getting Post failed, log a message
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())

                }
            })

        }
        catch(e :Exception){}
    }

    /**
     * Reads every child of users and, for each, sets UpdateCourses to true under
     * users/<id>/UpdatedInstituations/<institution>/<semester>/<faculty>, one write per user.
     */
    fun MakeItDirty() {
        try {
            ref.child("users").addListenerForSingleValueEvent(object : ValueEventListener {

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (snapshot in dataSnapshot.children) {
                        val currentUser = snapshot.getValue(User::class.java)
                        val postValues = HashMap<String, Any>()
                        postValues.put("UpdateCourses", true)
                        ref.child("users/" + currentUser?.id!! + "/UpdatedInstituations/" + faculty!!.instituationById!! + "/" + Semester!! + "/" + faculty!!.name!!).updateChildren(postValues)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // Getting Post failed, log a message
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())

                }
            })
        }
        catch(e :Exception){}
    }

    /**
     * The uploaded bytes come from the courseicon drawable encoded as JPEG at quality 100, not
     * from the image view; the empty listeners mean the upload result is never reported.
     */
    fun UploadImage(path: String) {
        try {
            val storage = FirebaseStorage.getInstance()
            var storageRef = storage.getReference(path)
            val profilimage_iv = findViewById<ImageView>(R.id.addcourseimage)
            profilimage_iv.setDrawingCacheEnabled(true)
            findViewById<ImageView>(R.id.addcourseimage).buildDrawingCache()
            val bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.courseicon)
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val data = baos.toByteArray()

            var uploadTask = storageRef.putBytes(data)
            uploadTask.addOnFailureListener { }.addOnSuccessListener { }
        }
        catch (e: Exception){}
    }

    /**
     * Validates the two text fields, builds a Course, then decides in a single read of the Courses
     * node whether to insert it or report a duplicate name.
     */
    fun Save(){
        try {
            // Both name and code must be non-blank after trimming; otherwise the warning dialog in
            // the else branch is shown and nothing is written.
            if (findViewById<EditText>(R.id.addcoursenameeditText).text.trim().length != 0 && findViewById<EditText>(R.id.addcourecodeeditText2).text.trim().length != 0) {
                // The date argument is day-month-year joined by dashes with no zero padding.
                var c = Course(findViewById<EditText>(R.id.addcourecodeeditText2).text.trim().toString(), findViewById<EditText>(R.id.addcoursenameeditText).text.trim().toString(), faculty!!.name!!, faculty!!.instituationById!!, 0, 0, 0, Semester!!, day.toString() + "-" + month.toString() + "-" + year.toString(), 0, 0)
                var found = false
                val currentUser = currentUser
                // Role "-1" marks the course approved at once and enables the counter increment.
                if(currentUser?.role == "-1") {
                    c.isApproved = true
                    IsApproved = true
                }

                if(NumberOfCourses == null) {
                    NumberOfCourses = 0
                }
                // courseId is the counter before incrementing, e.g. counter 4 gives courseId "4"
                // and UpdateNumberOfCoursesInSemester then raises the counter to 5.
                c.courseId = NumberOfCourses.toString()
                c.lecturePerWeek = NumberOfLecturePerWeek
                // The storage path uses Semester plus one, e.g. Semester "0" gives segment "1",
                // and the course name both as a folder and as the file name.
                c.path = "University/" + faculty!!.instituationById!! + "/" + faculty!!.name!! + "/" + (Semester!!.toInt() + 1).toString() + "/" + c.name!! + "/" + c.name!! + ".png"
                val instituationref = ref.child("Instituations/" + faculty!!.instituationById!! + "/Faculties/" + faculty?.name!! + "/Semesters/" + Semester + "/Courses")
                instituationref.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        var i = 0
                        // Number of existing courses; zero sends control to the first-course
                        // branch below.
                        val isExists = dataSnapshot.children.count()

                        if(isExists>0) {
                            for (snapshot in dataSnapshot.children) {
//we are checking if the course name is already exists

                                i++

                                val cu = snapshot.getValue(Course::class.java)
                                if (cu?.name!! == c.name) {
                                    found = true
                                }
                                if (NumberOfCourses != null) {
                                    // The insert runs only while visiting the last child and only
                                    // if no earlier or current child matched. With 3 courses and
                                    // no match it runs at i == 3; if the second matched, found is
                                    // already true and the write is skipped.
                                    if (i == isExists && !found) {

                                        // Courses are keyed by name, so the duplicate check above
                                        // is what keeps an existing entry from being overwritten.
                                        ref.child("Instituations/" + faculty!!.instituationById!! + "/Faculties/" + faculty!!.name!! + "/Semesters/" + Semester + "/Courses").child(c.name!!).updateChildren(c.ToMap())
                                        UpdateNumberOfCoursesInSemester()
                                        MakeItDirty()
                                        UploadImage(c.path!!)
                                        if (c.isApproved!!) {
                                            findViewById<Button>(R.id.addcoursesavebtn).setBackgroundColor(Color.parseColor("#00FF00"))

                                            ShowDialog("kaydedilmiş", "Ders başarıyla kaydedildi", true)

                                        } else {

                                            findViewById<Button>(R.id.addcoursesavebtn).setBackgroundColor(Color.parseColor("#00FF00"))
                                            // The pending copy is keyed by the Firebase Auth uid
                                            // and then the course name; the first-course branch
                                            // keys it by currentUser's id instead.
                                            val mainref = ref.child("Pending/Courses")
                                            mainref.child(FirebaseAuth.getInstance().currentUser?.uid!!).child(c.name!!.toString()).setValue(c.ToMap())
                                            SendNotification(adminId, "New Course", c.name!!.toString() + " has been added to " + c.facultyById!! + " Faculty in " + c.instituationById!! + " University please accepted or rejected")
                                            ShowDialog("Kaydedilmiş", "Talebiniz alındı üniversite ders denetleme , işlemi yapıldıktan sonra eklenecektir", true)


                                        }


                                    }

                                }



                            }
                            // Checked after the loop so the duplicate warning appears once; the
                            // dialog leaves the activity open for editing.
                            if (found) {
                                ShowDialog("Uyarı!!", "Bu isim zaten kayıtlı", false)
                            }
                        }
                        else {
// in case the courses collection is empty meaning that this is the first item in courses collection
                            ref.child("Instituations/" + faculty!!.instituationById!! + "/Faculties/" + faculty!!.name!! + "/Semesters/" + Semester + "/Courses").child(c.name!!).updateChildren(c.ToMap())
                            // Same write sequence as the last-child case above, with no duplicate
                            // check needed because the node is empty.
                            UpdateNumberOfCoursesInSemester()
                            MakeItDirty()
                            UploadImage(c.path!!)

                            if (c.isApproved!!) {
                                findViewById<Button>(R.id.addcoursesavebtn).setBackgroundColor(Color.parseColor("#00FF00"))

                                ShowDialog("kaydedilmiş", "Ders başarıyla kaydedildi", true)

                            } else {

                                findViewById<Button>(R.id.addcoursesavebtn).setBackgroundColor(Color.parseColor("#00FF00"))
                                val mainref = ref.child("Pending/Courses")
                                mainref.child(currentUser?.id!!).child(c.name!!.toString()).setValue(c.ToMap())
                                SendNotification(adminId, "New Course", c.name!!.toString() + " has been added to " + c.facultyById!! + " Faculty in " + c.instituationById!! + " University please accepted or rejected")
                                ShowDialog("Kaydedilmiş", "Talebiniz alındı üniversite ders denetleme , işlemi yapıldıktan sonra eklenecektir", true)


                            }


                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        // Getting Post failed, log a message
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())

                    }
                })
            }
            else{
                ShowDialog("Uyarı!!", "Lütfen tüm alanları doldurun." , false)
            }
        }
        catch (e: Exception){}
}


    /**
     * OK always sets result code 1; finish is true after a successful save and false for
     * validation or duplicate warnings so the user can correct the form.
     */
    fun ShowDialog(title : String, s: String, finish : Boolean) {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialog.setTitle(title)
        alertDialog.setMessage(s)


        alertDialog.setPositiveButton("OK",
                { dialog, which ->

                    setResult(1)
                    if(finish) {
                        this@AddCourse_Activity.finish()
                    }
                })
        val dialog: AlertDialog = alertDialog.create()
        dialog.show()


    }



    /**
     * Delegates to NotificationSender; Save passes adminId as the token.
     */
    fun SendNotification(token: String, title: String, body: String){

        NotificationSender().sendNotification(token, title, body)

    }


    /**
     * Request code 40 comes from ShowDialogForUniv; every other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            40 -> {

                UserInformation.GetUniversity()

            }
        }
    }

    /**
     * Replaces the up arrow with the side-list icon; pressing it is handled by the
     * android.R.id.home branch of onOptionsItemSelected.
     */
    fun PrepareToolbar(){
        try {


            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn);
        }
        catch(e :Exception){}
    }
    /**
     * Passes UserInformation.res to Universities_Activity under the "num" key.
     */
    fun DownloadItem() {
        val myIntent = Intent(this, Universities_Activity::class.java)
        myIntent.putExtra("num", UserInformation.res)
        startActivity(myIntent)
    }


    /**
     * Builds the side drawer, configured by NavigationDrawerInit with this activity.
     */
    fun PrepareNavigation(){
        try {
            drawer {
                NavigationDrawerInit(this@AddCourse_Activity).invoke(this)
            }
        }
        catch(e :Exception){}
    }
    /**
     * Signs out, finishes this activity, then HomeClicked starts the main page in a cleared task.
     */
    internal fun LogOut() {

        try {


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
    /**
     * On the home button a drawer configured by HomeDrawerInit is built and opened; every item
     * still falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handle item selection
        try {


            when (item?.itemId) {
                android.R.id.home -> {

                    drawer {
                        HomeDrawerInit(this@AddCourse_Activity).invoke(this)
                    }.openDrawer()

                }


            }
        }
        catch (e: Exception){}
        return super.onOptionsItemSelected(item)
    }
    internal fun HomeClicked() {
        val myIntent = Intent(this, UserMainPage::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the current task before UserMainPage
        // starts.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(myIntent)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates emptymenu into the options menu.
        menuInflater.inflate(R.menu.emptymenu, menu)
        return super.onCreateOptionsMenu(menu)
    }
}
