/*
 * Shows the courses of one faculty and semester in a list, read either from a local SQLite cache
 * through DbManager or from the Firebase "/Instituations" tree. onCreate reads the faculty,
 * semester and institution from the launching Intent. SwitchBetweenDatabaseOrFirebase then checks
 * a per-user flag under "/users". When that flag is true, it is cleared, UpdateNumberOfCourses
 * reads the semester's course count, and LoadFromFirebase empties the cached rows and refills both
 * the list and the cache; otherwise LoadFromDatabase fills the list from the cache and falls back
 * to the Firebase path when no rows are found. While Firebase loads, a spinning indicator is shown
 * and the window ignores touches, and tapping a course opens Course_Activity only when
 * currentUser's updated flag is true.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Course
import BaseClasses.Faculty
import BaseClasses.UserInformation

import DbCore.DbManager

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.util.HashMap
import java.util.Locale

class Courses_Activity : AppCompatActivity() {
    /**
     * Built in onCreate; every cache read, insert and the delete in Upgrade go through this
     * instance.
     */
    var manager: DbManager? = null
    /**
     * Filled from the extras FName, NumberOfCourses, Id and InstituationById. Its name and
     * instituationById form the Firebase paths, while its id is the Faculty_Id key of cached rows.
     */
    var faculty: Faculty? = null
    /**
     * Taken from the "UnivId" extra and used only as the Intituation_Id key of the cache; Firebase
     * paths use faculty.instituationById instead.
     */
    var InstituationId: String? = null
    /**
     * Set from the semester's NumberOfCourses child in UpdateNumberOfCourses; LoadFromFirebase
     * does nothing unless it is above zero.
     */
    var numofcoursesregisterd: Int = 0
    /**
     * Zero-based semester: the "Semester" extra minus one, so 3 becomes 2, and a missing extra
     * gives 0 - 1 = -1. It is both the Firebase child key and the cache's Semester value.
     */
    var SelectedSemster: Int? = null
    /**
     * Becomes true when the user's UpdateCourses flag is seen as true and is reset once a Firebase
     * reload has been started.
     */
    var NewUpdate:Boolean? = false


    /**
     * The extras must be read before SwitchBetweenDatabaseOrFirebase, because that call builds its
     * paths from faculty and SelectedSemster. The whole body sits in one try with an empty catch,
     * so a throw (for example a missing extra hitting a !!) stops setup at that step and skips the
     * steps after it, such as the click listener and toolbar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // Force the app language to English
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config,resources.displayMetrics)
            setContentView(R.layout.courses_layout)
            val CourseRecycle: RecyclerView = findViewById(R.id.CourseRecycle)
            CourseRecycle.layoutManager = LinearLayoutManager(this)
            val adView:AdView = findViewById(R.id.coursesads)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
            val CurCourseRecycle = findViewById(R.id.CourseRecycle) as RecyclerView
            // adapterView is attached before any load starts, so the items the asynchronous
            // loaders add later show up in this RecyclerView.
            CurCourseRecycle.setAdapter(adapterView)
            manager = DbManager(this)
            faculty = Faculty()
            faculty!!.name = intent.getStringExtra("FName")
            faculty!!.numberOfCourses = intent.getIntExtra("NumberOfCourses", 0)
            faculty!!.id = intent.getStringExtra("Id")
            faculty!!.instituationById = intent.getStringExtra("InstituationById")
            SelectedSemster = intent.getIntExtra("Semester", 0)
            // Converts the one-based extra to the zero-based key used in Firebase and the cache,
            // e.g. extra 1 gives key 0.
            SelectedSemster = SelectedSemster!! - 1
            InstituationId = intent.getStringExtra("UnivId")
            SetFacultyInfo()
            UserInformation.GetAuditors(faculty?.instituationById!!,faculty?.name!!)
            SwitchBetweenDatabaseOrFirebase()
            // The cast to CourseItem assumes every clicked row was built from a Course.
            adapterView.setOnItemClickListener { item, view ->
                if(currentUser?.updated!!){
                    val intent = Intent(view.context, Course_Activity::class.java)
                    val currentItem = item as CourseItem
                    val stream = ByteArrayOutputStream()
                    // The bitmap is PNG-encoded at quality 100 into a byte array so it can travel
                    // as an Intent extra; with a null courseimage, compress is skipped and an
                    // empty array is sent.
                    currentItem.item.courseimage?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    intent.putExtra("CourseImage",stream.toByteArray())
                    intent.putExtra("Id", currentItem.item.id)
                    intent.putExtra("Name", currentItem.item.name)
                    intent.putExtra("LecturePerWeek", currentItem.item.lecturePerWeek)
                    intent.putExtra("NumberOfNews", currentItem.item.numberOfNews)
                    intent.putExtra("NumberOfQuestions", currentItem.item.numberOfQuestions)
                    // FacultyById carries the faculty's name, not its id.
                    intent.putExtra("FacultyById", this.faculty?.name)
                    intent.putExtra("InstituationById", this.faculty?.instituationById)
                    intent.putExtra("StartDate", currentItem.item.startDate)
                    intent.putExtra("Semester", currentItem.item.semester)
                    manager?.sqlDb?.close()
                    startActivity(intent)
                }
                else {
                    // OK in this dialog starts UniversityInformation_Activity without a request
                    // code, so nothing is refreshed on return.
                    ShowDialog("Uyarı!!", "bu dersin notları kitapları ve önemli sorularını görüntülemek için önce üniversitenizi seçiniz Uyarı!!")
                }
            }
            PrepareToolbar()
            PrepareNavigation()
        }
        catch (e:Exception){
        }

    }

    /**
     * Groupie row for one Course on the course_ticket layout, showing its name, its id under a
     * code label, and its start date. The whole Course is kept in item so the click listener can
     * forward all of its fields.
     */
    class CourseItem(val item: Course): com.xwray.groupie.Item<ViewHolder>(){
        override fun getLayout(): Int {
            return R.layout.course_ticket
        }
        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.itemView.findViewById<TextView>(R.id.nametxt).text = "Adı: " + item.name
            viewHolder.itemView.findViewById<TextView>(R.id.codetxt).text = "Codu: " + item.id
            viewHolder.itemView.findViewById<TextView>(R.id.datetxt).text = "Tarih: " + item.startDate
        }
    }

    /**
     * Groupie row for the adsticket layout; every bind builds a new AdRequest, so each time a
     * recycled row is bound again a fresh ad is loaded.
     */
    class AdsItem: com.xwray.groupie.Item<ViewHolder>(){
        override fun getLayout(): Int {
            return R.layout.adsticket
        }
        override fun bind(viewHolder: ViewHolder, position: Int) {
            val adView = viewHolder.itemView.findViewById<AdView>(R.id.newsads)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
    }

    val BackFromRegisteration = 1
    /**
     * The single list shared by all loaders; each load clears it before adding rows, so results
     * from different sources are not mixed.
     */
    var adapterView = GroupAdapter<ViewHolder>()
    /**
     * Root for course data. The paths read are <instituationById>/Faculties/<faculty
     * name>/Semesters/<semester>, with its NumberOfCourses and Courses children.
     */
    val ref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/Instituations")
    /**
     * Root for per-user flags at <uid>/UpdatedInstituations/<instituationById>/<semester>/<faculty
     * name>/UpdateCourses.
     */
    val userref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/users")

    /**
     * With currentUser updated, opens University_Activity for the user's university from
     * UserInformation.userUniversity; otherwise shows the dialog that starts university selection
     * with request code 40.
     */
    fun UploadItem() {
        if (currentUser?.updated!!) {
            val intent = Intent(this, University_Activity::class.java)
            run {
                intent.putExtra("Id", UserInformation.userUniversity!!.id)
                intent.putExtra("Name", UserInformation.userUniversity!!.name)
                intent.putExtra("City", UserInformation.userUniversity!!.city)
                intent.putExtra("NumberOfFacultiesRegisteredInApp", UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp)
            }
            startActivity(intent)
        } else {
            ShowDialogForUniv("Uyarı!!", "bu dersin notları kitapları ve önemli sorularını görüntülemek için önce üniversitenizi seçiniz Uyarı!!")
        }
    }
    /**
     * Code 40 is the request code from ShowDialogForUniv; any result code, including a cancel,
     * makes GetUniversity run again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 40) {
                UserInformation.GetUniversity()
            }
        }
        catch (e:Exception){}
    }
    /**
     * Differs from ShowDialog only in starting the next screen for a result with code 40, which
     * onActivityResult answers.
     */
    fun ShowDialogForUniv(title: String, Messaeg: String) {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(Messaeg)
            builder.setPositiveButton("OK") { di, i ->
                val intent = Intent(this, UniversityInformation_Activity::class.java)
                startActivityForResult(intent, 40)
            }
            //creating alert dialog
            val alertDialog = builder.create()
            alertDialog.show()
        }
        catch (e:Exception){}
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
     * Fills the three header labels from faculty. A null field throws at its !!, and the catch
     * leaves that label and the later ones with their layout text. A missing NumberOfCourses extra
     * shows as 0.
     */
    fun SetFacultyInfo() {

        try {
            var txt1: TextView = this.findViewById(R.id.Facultytxt1)
            txt1.text = "Üniversite: " + faculty?.instituationById!!
            txt1 = this.findViewById(R.id.CourseNametxt1)
            txt1.text = "Bölüm: " + faculty?.name!!
            txt1 = this.findViewById(R.id.coursestxt)
            txt1.text = "Ders Sayısı: " + faculty?.numberOfCourses!!
        }
        catch (e:Exception){}

    }


    /**
     * Writes UpdateCourses = false at the same path SwitchBetweenDatabaseOrFirebase reads, so the
     * next visit uses the cache unless the flag is set true again. updateChildren changes only
     * that key. Without a signed-in user the uid !! throws and the catch makes this a no-op.
     */
    fun UpdateUserInfo()
    {
        try {
            val User = FirebaseAuth.getInstance().currentUser?.uid!!
            val user = HashMap<String, Any>()
            user["UpdateCourses"] = false
            userref.child("$User/UpdatedInstituations/"+ faculty?.instituationById!!+"/"+SelectedSemster+"/"+faculty?.name!!).updateChildren(user)
        }
        catch (e:Exception){
        }
    }



    /**
     * Makes one read of the user's flag node and picks the data source from it. Any child named
     * UpdateCourses whose value is true selects the Firebase reload; a missing node has no
     * children, so NewUpdate stays false and the cache is used. The listener runs after this
     * method returns, so callers cannot rely on the list being filled when it ends.
     */
    fun SwitchBetweenDatabaseOrFirebase()
    {
        try {
            val un = "Name     "+currentUser+"?.Name"
            println(un)
            val User = FirebaseAuth.getInstance().currentUser?.uid!!
            userref.child("$User/UpdatedInstituations/"+ faculty?.instituationById!!+"/"+SelectedSemster+"/"+faculty?.name!!).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (postSnapshot in dataSnapshot.children) {
                        if(postSnapshot.key == "UpdateCourses" && postSnapshot.value ==true)
                        {
                            NewUpdate = true
                            // The flag is cleared as soon as it is seen, before the course reload
                            // below has run.
                            UpdateUserInfo()
                        }
                    }
                    if(NewUpdate!!) {
                        // Clears the list before UpdateNumberOfCourses so no stale rows stay
                        // visible while Firebase is read.
                        adapterView.clear()
                        UpdateNumberOfCourses()
                    }
                    else {
                        // InstituationId, faculty.id and SelectedSemster are the three keys the
                        // cache query filters on.
                        LoadFromDatabase("%", InstituationId!!, faculty!!.id!!, SelectedSemster!!)
                    }
                }
                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }
        catch (e:Exception){
        }
    }

    /**
     * Blocks touches, shows the spinning indicator, then reads the semester node once. Only its
     * NumberOfCourses child is used: a count of 0 hides the indicator and restores touches here,
     * and a positive count hands off to LoadFromFirebase, which restores them after the last
     * approved course.
     */
    fun UpdateNumberOfCourses() {
        // FLAG_NOT_TOUCHABLE makes the window ignore taps while the load runs; every path that
        // ends a load clears it.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        val layout = findViewById<LinearLayout>(R.id.coursesindicatorlayout)
        layout.visibility = View.VISIBLE
        val imageView = findViewById<CircleImageView>(R.id.coursesindicator)
        imageView.visibility = View.VISIBLE
        startAnimation()
        Log.d("Semester Number is ", SelectedSemster.toString())
        // For semester key 2 the read path ends in .../Faculties/<faculty name>/Semesters/2.
        ref.child(faculty?.instituationById!!).child("Faculties").child(faculty?.name!!).child("Semesters").child(SelectedSemster.toString()).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (postSnapshot in dataSnapshot.children) {
                        if(postSnapshot.key=="NumberOfCourses")
                        {
                            // Stored in the field because LoadFromFirebase checks it again before
                            // reading.
                            numofcoursesregisterd = postSnapshot.getValue<Int>(Int::class.java)!!
                            if(numofcoursesregisterd == 0)
                            {
                                val layout = findViewById<LinearLayout>(R.id.coursesindicatorlayout)
                                layout.visibility = View.INVISIBLE
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                // continue only moves on to the node's remaining children; the
                                // count has already been handled.
                                continue
                            }
                            else{
                                LoadFromFirebase()
                                // Reset after LoadFromFirebase has only started its asynchronous
                                // read, not after it completes.
                                NewUpdate = false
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
     * Spins the indicator a full turn about its center every 1200 ms at constant speed, repeating
     * forever. Nothing here cancels it; loaders hide the indicator's layout instead.
     */
    fun startAnimation() {
        val rotate = RotateAnimation(
            0F,
            360F,
            Animation.RELATIVE_TO_SELF,
            .5f,
            Animation.RELATIVE_TO_SELF,
            .5f)
        rotate.duration = 1200
        rotate.interpolator = LinearInterpolator()
        rotate.repeatMode = Animation.RESTART
        rotate.repeatCount = Animation.INFINITE
        val imageView = findViewById<CircleImageView>(R.id.coursesindicator)
        imageView.startAnimation(rotate)
    }

    /**
     * Rebuilds both the list and the cache from Firebase. It clears the list, and only for a
     * positive numofcoursesregisterd does it delete the cached rows through Upgrade and then read
     * the semester's Courses. Each approved course gets the bundled icon, is added to the list and
     * is inserted into the cache.
     */
    fun LoadFromFirebase() {
        try {
            var counter = 0
            var numOfCoursesIter = 0
            Toast.makeText(this, "Updaing...", Toast.LENGTH_SHORT).show()
            adapterView.clear()
            if (numofcoursesregisterd > 0) {
                // The old rows are deleted before the refill so the cache holds one copy of each
                // course; if the delete does not report true, Firebase is not read.
                if (Upgrade()) {
                    ref.child(faculty?.instituationById!!).child("Faculties").child(faculty?.name!!).child("Semesters").child(SelectedSemster.toString()).child("Courses").addListenerForSingleValueEvent(object : ValueEventListener {
                            override fun onDataChange(dataSnapshot: DataSnapshot) {
                                for (postSnapshot in dataSnapshot.children) {
                                    val currentCourse = postSnapshot.getValue<Course>(Course::class.java)
                                    // Only approved courses are shown, cached and counted. Touches
                                    // come back with the last approved child.
                                    if (currentCourse!!.isApproved!!) {
                                        // Every course from Firebase gets the same bundled
                                        // courseicon bitmap; no image is taken from the snapshot.
                                        val icon = resources.getDrawable(R.drawable.courseicon)
                                        currentCourse.courseimage = (icon as BitmapDrawable).bitmap
                                        val item = CourseItem(currentCourse)
                                        adapterView.add(item)
                                        counter++
                                        numOfCoursesIter++
                                        AddToDatabase(currentCourse)
                                        // The total is recounted on each approved child by
                                        // checking the raw IsApproved child of every snapshot
                                        // entry. With 5 children of which 3 have IsApproved true,
                                        // the indicator is hidden and touches return after the
                                        // third approved course is added.
                                        if (numOfCoursesIter == dataSnapshot.children.count { it.child("IsApproved").value == true }) {
                                            val layout = findViewById<LinearLayout>(R.id.coursesindicatorlayout)
                                            layout.visibility = View.INVISIBLE
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    }
                                }
                            }

                            override fun onCancelled(databaseError: DatabaseError) {
                                Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                            }
                        })
                } else {
                    // When this branch runs, the list, already cleared above, stays empty.
                    Log.d("University_Activity", "Old faculties could not be deleted")
                }
            }
        }
        catch (e:Exception){}
    }

    /**
     * Fills the list from cached rows matching the institution, faculty and semester; the semester
     * is compared as text, so key 2 matches "2". When a row is found, the indicator is hidden and
     * touches are allowed again. No rows, or any exception, leads to Refresh and so to the
     * Firebase path.
     */
    fun LoadFromDatabase(universitytitle: String, InstId: String, FacId: String, semester: Int) {
        try {
            var nothingCached: Boolean = true
            adapterView.clear()
            val columns = arrayOf("Name", "Id", "StartDate", "CourseImage")
            val selectionArgs = arrayOf("%")
            val query = "select * from Course WHERE Intituation_Id = ? AND Faculty_Id = ? AND Semester = ? "
            val queryArgs = arrayOf(InstId, FacId, semester.toString())
            var cursor: Cursor? = manager?.sqlDb?.rawQuery(query, queryArgs)
            // When rawQuery gives null, the course table is dropped through manager and the query
            // is run once more.
            if (cursor == null) {
                manager?.DropCourseTable("")
                cursor = manager?.sqlDb?.rawQuery(query, queryArgs)
            }
            // A cursor that is still null throws at this !!, and the catch below sends the load to
            // Refresh.
            if (cursor!!.moveToFirst()) {
                nothingCached = false
                do {
                    val currentCourse = Course()
                    currentCourse.name = cursor!!.getString(cursor!!.getColumnIndex("Name"))
                    currentCourse.semester = cursor!!.getString(cursor!!.getColumnIndex("Semester"))
                    currentCourse.lecturePerWeek = cursor!!.getInt(cursor!!.getColumnIndex("LecturePerWeek"))
                    currentCourse.id = cursor!!.getString(cursor!!.getColumnIndex("Id"))
                    currentCourse.facultyById = cursor!!.getString(cursor!!.getColumnIndex("Faculty_Id"))
                    currentCourse.startDate = cursor!!.getString(cursor!!.getColumnIndex("StartDate"))
                    // Cached rows keep no image, so each one is shown with the bundled icon
                    // decoded from resources.
                    currentCourse.courseimage = BitmapFactory.decodeResource(this.resources, R.drawable.courseicon)
                    val item = CourseItem(currentCourse)
                    adapterView.add(item)
                } while (cursor!!.moveToNext())
                // Clearing FLAG_NOT_TOUCHABLE has no effect when it was never set, as on a plain
                // cache load.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                val layout = findViewById<LinearLayout>(R.id.coursesindicatorlayout)
                layout.visibility = View.INVISIBLE
            }

            // Nothing cached locally: fetch from Firebase
            if (nothingCached) {
                    Refresh()
                }

        }
        catch (E:Exception)
        {
            // Any failure while reading the cache falls back to the Firebase reload as well.
            Refresh()
        }


    }

    /**
     * Returns whatever DeleteFromCourseTable reports for the same three keys the cache query uses.
     * With no manager, done stays null and done!! throws, which LoadFromFirebase's catch absorbs
     * before any read.
     */
    fun Upgrade(): Boolean {
        var done: Boolean? = null
        if (manager != null) {
            // The semester goes in as text, the same form LoadFromDatabase queries with.
            done = manager!!.DeleteFromCourseTable(InstituationId!!, faculty!!.id!!, SelectedSemster.toString())
        }
        return done!!
    }

    /**
     * Builds a cache row with the columns LoadFromDatabase reads, plus CourseId. Semester and
     * Intituation_Id come from this activity's keys rather than from the Course, so the row
     * matches the cache query for this screen.
     */
    fun AddToDatabase(item: Course) {
        try {
            val newRowValues = ContentValues()
            newRowValues.put("Id", item.id)
            newRowValues.put("Name", item.name)
            newRowValues.put("Semester", SelectedSemster)
            newRowValues.put("CourseId", item.courseId)
            newRowValues.put("LecturePerWeek", item.lecturePerWeek)
            newRowValues.put("Intituation_Id", InstituationId)
            newRowValues.put("Faculty_Id", faculty?.id!!)
            newRowValues.put("StartDate", item.startDate)
            //Insert the row into the course table
            manager?.univeristy = false
            manager?.facultyForIntertion = false
            manager?.courseForIntertion = true
            val ItemId = manager?.Insert(newRowValues)
            // A null result from Insert throws here and is absorbed by the catch, so a failed
            // insert leaves no trace.
            ItemId!!.toLong()
        }
        catch (e:Exception){}

    }

    /**
     * Same dialog as ShowDialogForUniv, but the next screen is started without a request code, so
     * onActivityResult is not triggered.
     */
    fun ShowDialog(title: String, Messaeg: String) {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(Messaeg)
            builder.setPositiveButton("OK") { di, i ->
                val intent = Intent(this, UniversityInformation_Activity::class.java)
                startActivity(intent)
            }
            //creating alert dialog
            val alertDialog = builder.create()
            alertDialog.show()
        }
        catch(e:Exception){}

    }


    /**
     * Always takes the Firebase path without checking the user's flag; used by the refresh menu
     * item and as the fallback when the cache gives nothing.
     */
    private fun Refresh() {
        try {
            UpdateNumberOfCourses()
        }
        catch (e:Exception){}
    }

    //Navigation Methods
    fun HomeClicked() {
        val intent = Intent(this, UserMainPage::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    fun DownloadItem() {
        val i = Intent(this, Universities_Activity::class.java)
        // Passes UserInformation.res along under the "num" key.
        i.putExtra("num", UserInformation.res)
        startActivity(i)
    }

    //ToolBar
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item?.itemId) {
                R.id.facultyrefresh -> {
                    Refresh()
                }
                R.id.facultyAdd -> {
                    // AddCourse_Activity receives the zero-based semester, not the one-based value
                    // this screen was opened with.
                    val intent = Intent(this, AddCourse_Activity::class.java)
                    intent.putExtra("FName",faculty?.name!!)
                    intent.putExtra("Semester", SelectedSemster)
                    intent.putExtra("InstituationById",faculty?.instituationById!!)
                    startActivity(intent)
                }
                android.R.id.home -> {
                    // A new drawer is built on every home tap. Unlike the one from
                    // PrepareNavigation, its first item has a click handler that calls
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
        }
        catch (e:Exception){}

        return super.onOptionsItemSelected(item)
    }


    /**
     * The home indicator is swapped for sidelistbtn, so tapping it arrives in
     * onOptionsItemSelected as android.R.id.home and opens the drawer.
     */
    fun PrepareToolbar() {
        try {
            setSupportActionBar(findViewById(R.id.toolbar))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)
        }
        catch (e:Exception){}

    }

    /**
     * Builds the drawer attached when the screen starts. Its first item has no click handler, and
     * the other items open the same screens as the drawer built from the home button.
     */
    fun PrepareNavigation() {
        try {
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
        catch (e:Exception){}

    }

    fun LogOut() {
        try {
            FirebaseAuth.getInstance().signOut()
            finish()
            // This activity finishes before UserMainPage is started in a fresh task, and the
            // user is already signed out, so that screen opens MainActivity.
            HomeClicked()
        }
        catch (e:Exception){}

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
        val intent = Intent(this, ContactUs_Activity::class.java)
        startActivity(intent)
    }

    /**
     * Inflates coursesmenu; onOptionsItemSelected handles the facultyrefresh and facultyAdd ids.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.coursesmenu, menu)
        return super.onCreateOptionsMenu(menu)
    }

}
