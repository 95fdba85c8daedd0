/*
 * Lets a student upload page images or a PDF as a new question for a course, or add solution
 * images to an existing question, then stores the files in Firebase Storage and the records in the
 * Realtime Database for an auditor to review. onCreate builds a Course from the intent extras, and
 * in solution mode also a Question, then starts picking an auditor. Grid cells added from the menu
 * open an image picker, and onActivityResult decodes each chosen image into the tapped cell and
 * the page lists. SaveQuestion takes one of two paths. It uploads solution images as separate
 * files, or it uploads a single PDF, which is either merged from the grid by ConvertToPdf and
 * performUploadRequest or is the PDF the user picked. Database writes, the auditor's count update
 * and the notification happen only after the uploads succeed and an auditor has been chosen. The
 * fields NewQuestion, AddSolution, pdf, path, index and imagePath carry state from one step to the
 * next, so the order of calls matters.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.AuditionNote
import BaseClasses.Auditor
import BaseClasses.Course
import BaseClasses.NotificationSender
import BaseClasses.PDFMerger
import BaseClasses.Question
import BaseClasses.UserInformation

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.add_question_layout.*
import kotlinx.android.synthetic.main.page_ticket.view.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Tracks pages in parallel structures: adapterView holds what the user sees, ImagesUri holds what
 * the solution branch uploads, and the Question pages lists hold the decoded bitmaps.
 */
class AddQuestion_Activity : AppCompatActivity() {

    /**
     * Kept from onCreateOptionsMenu so the entry at index 0 can be disabled while a PDF is being
     * picked and enabled again if the pick is cancelled.
     */
    var Mainmenu: Menu? = null

    val BackFromRegisteration = 1
    /**
     * Two-column grid of PageItem cells. When no PDF is used, its item count becomes the
     * question's page count, empty cells included.
     */
    var adapterView = GroupAdapter<ViewHolder>()
    /**
     * Per-user records keyed by the Firebase Auth uid.
     */
    val userref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/users")
    /**
     * Root of the tree that holds faculties, semesters, courses, questions and auditors, addressed
     * by the Course's institution and faculty ids.
     */
    val ref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/Instituations")

    /**
     * Filled from intent extras in onCreate. Its institution and faculty ids locate the auditor
     * list, and its semester is parsed as an integer in SaveQuestion.
     */
    var course: Course?=null
    /**
     * The record that gets saved. In solution mode onCreate makes it the very object held by
     * AddSolution, so changes made through either name show in both.
     */
    var NewQuestion = Question()
    /**
     * Non-null only in solution mode. That alone switches SaveQuestion, ApplyAuditionForQuestion
     * and getPathFromURI onto their solution branches.
     */
    var AddSolution: Question?=null
    /**
     * The auditor with the fewest notes under audition. It stays null if none is found, and
     * SaveQuestion then writes no records.
     */
    var ChoosenAuditor: Auditor? = null
    /**
     * Page count of the existing question. Solution files are numbered from it and added to it.
     */
    var numberofquestionpages = 0
    var type:String?=null
    /**
     * Running count of images returned by the picker, summed over every pick.
     */
    var totalpages: Int = 0
    var pageorder:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // Sets the default locale and the resource configuration to English before the layout
            // is inflated, so the layout is built with those resources.
            val lang = "en"
            val locale = Locale(lang)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config, resources.displayMetrics)
            setContentView(R.layout.add_question_layout)

            // Asks for external storage write access, which ConvertToPdf needs later to write the
            // merged PDF to the storage root.
            performRequest()

            AddQSRecycleView.layoutManager = GridLayoutManager(this, 2)
            AddQSRecycleView.adapter = adapterView
            course = Course()
            // The Type extra selects the mode. "Question" fills the course from its own extras,
            // and "Solution" also rebuilds the existing question. Any other value leaves the
            // course fields null, and the later calls that dereference them fail inside their own
            // catch blocks.
            type = intent.getStringExtra("Type")
            if(type=="Question"){
                course?.name = intent.getStringExtra("Name")
                course?.facultyById = intent.getStringExtra("FacultyById")
                course?.startDate = intent.getStringExtra("StartDate")
                course?.instituationById = intent.getStringExtra("InstituationById")
                course?.numberOfNews = intent.getIntExtra("NumberOfNews", 0)
                course?.numberOfQuestions = intent.getIntExtra("NumberOfQuestions", 0)
                course?.semester = intent.getStringExtra("Semester")
            }else if(type == "Solution"){
                // Hides the with-solution checkbox, since a solution upload always sets
                // withSolution itself.
                SolutionCheck.visibility = View.INVISIBLE
                AddSolution = Question()
                // In solution mode the course name comes from the CourseById extra, which is the
                // value SaveQuestion writes back as courseById.
                course?.name = intent.getStringExtra("CourseById")
                course?.facultyById = intent.getStringExtra("FacultyById")
                course?.instituationById = intent.getStringExtra("InstituationById")
                course?.semester = intent.getStringExtra("Semester")

                AddSolution!!.id = intent.getStringExtra("Id")
                AddSolution!!.institutionById = intent.getStringExtra("InstituationById")
                AddSolution!!.url = intent.getStringExtra("Url")
                AddSolution!!.facultyById = intent.getStringExtra("FacultyById")
                AddSolution!!.verified = intent.getBooleanExtra("Verified", false)
                AddSolution!!.questionOrder = intent.getIntExtra("QuestionOrder", 0)
                AddSolution!!.numberOfSolutionPages = intent.getIntExtra("NumberOfSolutionPages", 0)
                AddSolution!!.path = intent.getStringExtra("Path")
                AddSolution!!.folderName = intent.getStringExtra("FolderName")
                AddSolution!!.semester = intent.getStringExtra("Semester")
                AddSolution!!.courseById = intent.getStringExtra("CourseById")
                AddSolution!!.evaluation = intent.getDoubleExtra("Evaluation", 0.0)
                AddSolution!!.isRejected = intent.getBooleanExtra("IsRejected", false)
                AddSolution!!.isApproved = intent.getBooleanExtra("IsApproved", false)
                AddSolution!!.numberOfPages = intent.getIntExtra("NumberOfPages", 0)
                AddSolution!!.studentById = intent.getStringExtra("StudentById")
                AddSolution!!.uploadedDate = intent.getStringExtra("UploadedDate")
                AddSolution!!.numberOfDownloads = intent.getIntExtra("NumberOfDownloads", 0)
                AddSolution!!.withSolution = intent.getBooleanExtra("WithSolution", false)

                // The extra defaults to 0, so a question passed without a page count starts its
                // solution files at 0.jpg.
                numberofquestionpages = AddSolution!!.numberOfPages!!
                // Aliases the two references. Any page added to AddSolution is also visible
                // through NewQuestion.
                NewQuestion = AddSolution!!
            }

            // These calls must follow the mode setup, because ChooseAuditor reads the course's
            // institution and faculty ids.
            LoadCourseInfo()
            ChooseAuditor()
            PrepareToolbar()
            PrepareNavigation()

            // Remembers the tapped cell's position in index, so that onActivityResult puts the
            // chosen image into that cell, then opens a local-only image picker.
            adapterView.setOnItemClickListener { item, view ->
                val ticket = item as PageItem
                index = ticket.pos

                // Below API 19 a GET_CONTENT chooser is used, and from 19 up an OPEN_DOCUMENT
                // request for openable items. Both come back with the PICK_IMAGE_MULTIPLE request
                // code.
                if (Build.VERSION.SDK_INT < 19) {
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    intent.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE)
                } else {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                    startActivityForResult(intent, PICK_IMAGE_MULTIPLE)
                }
            }
        }
        catch (ex:Exception){

        }
    }
    /**
     * Opens the user's university screen when the cached user's updated flag is set, and otherwise
     * asks the user to choose a university first. currentUser must be non-null here, because the
     * flag is read with a non-null assertion outside any try block.
     */
    internal fun UploadItem() {

        val user = currentUser
        val update = user?.updated!!
        if (update) {
            val intent = Intent(this, University_Activity::class.java)
            // Every extra comes from the cached UserInformation.userUniversity, which must already
            // be loaded.
            intent.putExtra("Id", UserInformation.userUniversity!!.id)
            intent.putExtra("Name", UserInformation.userUniversity!!.name)
            intent.putExtra("City", UserInformation.userUniversity!!.city)
            intent.putExtra(
                "NumberOfFacultiesRegisteredInApp",
                UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp
            )

            startActivity(intent)

        } else {
            ShowDialogForUniv("Uyarı!!","bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")
        }

    }
    /**
     * The dialog's OK button opens UniversityInformation_Activity with request code 40.
     * onActivityResult reloads the university when that code comes back.
     */
    fun ShowDialogForUniv(title:String,Messaeg:String){
        try {
            val dialogBuilder = android.app.AlertDialog.Builder(this)
            dialogBuilder.setTitle(title)
            dialogBuilder.setMessage(Messaeg)
            dialogBuilder.setPositiveButton("OK",
                DialogInterface.OnClickListener { dialog, whichButton ->

                    val intent = Intent(this, UniversityInformation_Activity::class.java)
                    startActivityForResult(intent, 40)
                })
            val b1 = dialogBuilder.create()
            b1.show()

        }
        catch (ex:Exception){

        }
    }

    /**
     * Picks the auditor with the fewest numberofNotesUnderAudition. For counts [3, 1, 1], min is 1
     * and indexOf returns the first match, 1, so ties go to the earliest auditor. The cached
     * UserInformation.auditors list is used when it is non-empty, and otherwise the faculty's
     * Auditors node is read once.
     */
    fun ChooseAuditor(){
        try {
            val notesNumbers=ArrayList<Int>()
            val auditors=ArrayList<Auditor>()
            val AuditorsCodes = UserInformation.auditors
            val size = AuditorsCodes.size
            if(size>0){
                for (item in UserInformation.auditors){
                    // Every cached auditor must have a count. A null count throws, the catch below
                    // swallows it, and no auditor is chosen.
                    notesNumbers.add(item?.numberofNotesUnderAudition!!)
                }

                val i = notesNumbers.min()
                val idpos = notesNumbers.indexOf(i)
                ChoosenAuditor = UserInformation.auditors[idpos]
            }
            else
            {
                auditors.clear()
                notesNumbers.clear()
                // The read is asynchronous, so ChoosenAuditor stays null until the callback runs.
                // A save finishing before then is treated as having no auditor.
                ref.child("${course?.instituationById!!}/Faculties/${course?.facultyById!!}/Auditors")
                    .addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            val items : Iterable<DataSnapshot> = dataSnapshot.children
                            for( item:DataSnapshot in items){
                                val Auditorz = item!!.getValue(Auditor::class.java)
                                auditors.add(Auditorz!!)
                                // This check passes only after the last child has been added, so
                                // the choice is made once, over the full list. A node with no
                                // children never enters the loop, and ChoosenAuditor stays null.
                                if(dataSnapshot.children!!.count()==auditors.size ){

                                    for (item in auditors){
                                        notesNumbers.add(item?.numberofNotesUnderAudition!!)
                                    }

                                    val i = notesNumbers.min()
                                    val idpos = notesNumbers.indexOf(i)
                                    ChoosenAuditor = auditors[idpos]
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
        catch (ex:Exception){

        }
    }

    fun LoadCourseInfo(){
        // Shows the course name with a fixed prefix. A null name shows as the text "null".
        QScoursenamelbl.text = "Ders Adı: "+course?.name
    }
    /**
     * Timestamp at one-second precision. It is used both as uploadedDate, which keys the user's
     * record, and inside folderName. Two saves in the same second get the same key, and the later
     * setValue replaces the earlier one.
     */
    private fun GetCurrentDate(): String {
        var currentDate = ""
        try {
            currentDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        } catch (ex: Exception) {

        }

        return currentDate
    }
    /**
     * These lifecycle overrides only defer to the superclass.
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
     * setValue replaces the whole entry at the folder key. In solution mode that overwrites the
     * existing question with its new page counts, withSolution and evaluation.
     */
    fun AddQuestionToDataBase(){
        try {
            ref.child(
                "${course?.instituationById!!}/Faculties/${course?.facultyById!!}/Semesters/${course?.semester}/Courses/${course?.name}/Questions/${NewQuestion.folderName}"
            ).setValue(NewQuestion.ToMap())
        }
        catch (ex:Exception){

        }
    }
    /**
     * Needs a signed-in user and a set uploadedDate. If either is missing, the assertion throws
     * and the catch skips the write.
     */
    fun SaveQuestionToUserRecord(){

        try {
            val uid = FirebaseAuth.getInstance().currentUser?.uid!!
            userref.child(uid).child("Questions").child(NewQuestion.uploadedDate!!).setValue(NewQuestion.ToMap())
        }
        catch (ex:Exception){

        }
    }
    /**
     * Reads the faculty's auditors once, finds the one whose key equals the chosen auditor's id,
     * adds one to its count (4 becomes 5) and writes it back with updateChildren. The in-memory
     * ChoosenAuditor and the cached list keep their old counts.
     */
    fun UpdateNumberOfNotesUnderAudition(){

        try {
            ref.child("${course?.instituationById!!}/Faculties/${course?.facultyById!!}/Auditors")
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {

                        val items : Iterable<DataSnapshot> = dataSnapshot.children

                        for( item:DataSnapshot in items){

                            val key = item.key
                            if(key == ChoosenAuditor?.id!! ){
                                val Auditorz = item!!.getValue(Auditor::class.java)
                                val notesNumberUnderAudition = Auditorz!!.numberofNotesUnderAudition!!+1
                                Auditorz!!.numberofNotesUnderAudition = notesNumberUnderAudition
                                ref.child("${course?.instituationById!!}/Faculties/${course?.facultyById!!}/Auditors/${ChoosenAuditor?.id!!}").updateChildren(Auditorz.ToMap())
                            }
                        }


                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        // Getting Post failed, log a message
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                    }
                })
        }
        catch (ex:Exception){

        }
    }
    /**
     * Requests storage write permission through the assent library. Every branch of the callback
     * only logs, so a denial does not stop the screen.
     */
    fun performRequest() {

        try {
            askForPermissions(Permission.WRITE_EXTERNAL_STORAGE) { result ->
                if (result.isAllGranted(Permission.WRITE_EXTERNAL_STORAGE)) {

                    try {
                        Log.d("Show Content", "    Saved")
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG)
                            .show()
                    }

                } else if (result.isAllDenied(
                        Permission.READ_CONTACTS,
                        Permission.WRITE_EXTERNAL_STORAGE,
                        Permission.READ_SMS
                    )
                ) {
                    Log.d("hi", "gg")
                } else {
                    Log.d("hi", "gg")
                }
            }


        }
        catch (ex:Exception){

        }
    }

    /**
     * Files the saved question with the chosen auditor. It builds an AuditionNote holding three
     * paths as text: the course's question entry, the auditor's copy and the course node. It
     * writes the note under the auditor's Courses branch, raises the auditor's count and notifies
     * the auditor. ChoosenAuditor, NewQuestion.url, path, uploadedDate and numberOfPages must all
     * be set. SaveQuestion calls this only after an upload succeeds and an auditor is present.
     */
    fun ApplyAuditionForQuestion(){
        try {

            // Unlike ref, these strings include the top-level node name. They are stored in the
            // note and are not used here as database references.
            val instUniversityId = "Instituations/${course?.instituationById}/Faculties/${course?.facultyById}/Semesters/${course?.semester}/Courses/${course?.name}"
            val instPath = "Instituations/${course?.instituationById}/Faculties/${course?.facultyById!!}/Auditors/${ChoosenAuditor?.id!!}/Courses/${course?.name}/Questions/${NewQuestion.folderName}"
            val uniPath = "Instituations/${course?.instituationById}/Faculties/${course?.facultyById}/Semesters/${course?.semester}/Courses/${course?.name}/Questions/${NewQuestion.folderName}"
            val courseRef = course?.name!!
            val AuditionNotepath = NewQuestion.path!!
            val AuditionNoteCreatedDate = NewQuestion.uploadedDate!!
            val StudentById = FirebaseAuth.getInstance().currentUser?.uid!!
            val AuditionNote = AuditionNote(
                courseRef,
                "",
                NewQuestion.numberOfPages!!,
                uniPath,
                AuditionNotepath,
                AuditionNoteCreatedDate,
                StudentById,
                instPath,
                instUniversityId
            )
            // In solution mode the url still comes from the intent, because only the question
            // branch replaces it with the new download URL.
            AuditionNote.url = NewQuestion.url!!
            AuditionNote.auditionType = "Question"
            val user = currentUser!!
            AuditionNote.uploaderToken= user.token
            if(AddSolution!=null){
                // For a solution, numberOfPages was already raised in SaveQuestion to the question
                // pages plus the solution pages.
                AuditionNote.numberOfSolutionPages = AddSolution!!.pages!!.size
                AuditionNote.auditionType = "Solution"

                AuditionNote.numberOfPages = NewQuestion.numberOfPages!!
            }else{
                AuditionNote.numberOfSolutionPages = 0

            }
            // Keyed by folderName, the same key used for the course's question entry, so both
            // records point at one upload.
            ref.child("${course?.instituationById!!}/Faculties/${course?.facultyById!!}/Auditors/${ChoosenAuditor?.id!!}/Courses/${course?.name!!}/Questions/${NewQuestion.folderName!!}").setValue(AuditionNote.ToMap())

            // Runs after the note is written, as its own read and write on the auditor node.
            UpdateNumberOfNotesUnderAudition()

            // The title and body of the notification depend on whether a solution or a new
            // question is being audited.
            if(AuditionNote.auditionType == "Solution"){
                SendNotification(
                    ChoosenAuditor!!.token!!,
                    "Audition",
                    "These is a Solution to be auditied"
                )
            }
            else
            {
                SendNotification(
                    ChoosenAuditor!!.token!!,
                    "Yeni soru Yüklendi",
                    "Denetlenecek yeni bir soru var. Lütfen 24 saat içinde yapmaya çalışın"
                )
            }

        }
        catch (ex:Exception){

        }
    }

    /**
     * Exceptions from NotificationSender are swallowed, so a failed notification does not undo
     * records that are already written.
     */
    fun SendNotification(token:String,title:String,body:String){

        try {
            NotificationSender().sendNotification(
                token,
                title,
                body
            )

        }
        catch (ex:Exception){

        }
    }
    /**
     * Spins the indicator around its own centre once every 1200 ms with linear timing, and repeats
     * until clearAnimation is called.
     */
    fun startAnimation(){
        val animation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.duration = 1200
        animation.interpolator = LinearInterpolator()
        animation.repeatMode = Animation.RESTART
        animation.repeatCount = Animation.INFINITE
        addquestioneindicator.startAnimation(animation)
    }
    /**
     * Picked image URIs in pick order. Only the solution branch uploads them directly. The delete
     * menu entry clears them.
     */
    var ImagesUri = ArrayList<Uri>()
    /**
     * Validates the input, locks the screen, fills the shared fields of NewQuestion, then runs the
     * solution or question upload path. Records are written only in the upload callbacks. Every
     * failure ends in ReleaseWithWarning: an exception thrown synchronously, a failed upload, or a
     * missing auditor.
     */
    fun SaveQuestion() {

        try {
            // Nothing to save only when the grid is empty, no solution is being added and no PDF
            // was picked. Solution mode checks its own page list further down.
            if(adapterView.itemCount<=0 && AddSolution==null && !pdf){
                ShowDialog("Uyarı!!","Görüntü seçmediniz.",false)
            }
            else {
                // Blocks all touches while uploading. The flag is cleared when the uploads below
                // finish, when a solution has no page, and when the save fails.
                getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );
                var layout = findViewById<LinearLayout>(R.id.addquestionindicatorlayout)
                layout.visibility = View.VISIBLE
                val indicator: CircleImageView = findViewById(R.id.addquestioneindicator)
                indicator.visibility = View.VISIBLE
                startAnimation()
                Toast.makeText(this,"Soru yükleniyor, lütfen bekleyiniz ...",Toast.LENGTH_LONG).show()

                // The question id is the uploader's uid, and studentById holds the cached user's
                // name.
                NewQuestion.id = FirebaseAuth.getInstance().currentUser?.uid!!
                NewQuestion.studentById = currentUser?.name!!
                NewQuestion.uploadedDate = GetCurrentDate()
                NewQuestion.isApproved = false
                NewQuestion.isRejected = false
                NewQuestion.adsType = false
                // Starting evaluation for a new question. Solution mode replaces it with the
                // existing question's evaluation.
                NewQuestion.evaluation = 2.0
                NewQuestion.numberOfDownloads = 0
                NewQuestion.numberOfSolutionPages = 0
                NewQuestion.verified = false
                // In image mode the count is every grid cell, filled or not. In PDF mode it is the
                // page count PDFBox read in onActivityResult.
                if(!pdf){
                    NewQuestion.numberOfPages = adapterView.itemCount
                }else
                {
                    NewQuestion.numberOfPages = numofpages

                }
                NewQuestion.courseById = course?.name!!
                NewQuestion.institutionById = course?.instituationById!!
                NewQuestion.facultyById = course?.facultyById!!
                NewQuestion.semester = course?.semester!!
                // The semester must be an integer string, or parseInt throws into the catch below.
                // The value plus one becomes the year segment of every storage path, so a semester
                // of "5" stores files under 6.
                val year = Integer.parseInt(course?.semester!!)
                val y = year + 1


                if(AddSolution!=null){

                    // A solution with no decoded pages releases the screen and stops before any
                    // upload starts.
                    if( AddSolution!!.pages!!.size<1){
                        ReleaseWithWarning("Görüntü seçmediniz.")
                        return
                    }


                    NewQuestion.numberOfSolutionPages = AddSolution!!.pages!!.size
                    NewQuestion.evaluation = AddSolution!!.evaluation!!
                    NewQuestion.isApproved = false
                    // Example: a question with 3 pages plus 2 solution images records 5 pages and
                    // 2 solution pages.
                    NewQuestion.numberOfPages = numberofquestionpages + AddSolution!!.pages!!.size
                    // Reuses the question's folder, so the solution files sit next to the
                    // question's own files in storage, and the database writes replace the
                    // existing entries.
                    NewQuestion.folderName = AddSolution!!.folderName!!
                    NewQuestion.path = "University/${course?.instituationById}/${course?.facultyById}/$y/${course?.name}/Questions/${NewQuestion.folderName!!}"
                    // Solution files start at the existing page count and go up by one for each
                    // URI.
                    var order = numberofquestionpages
                    val storage = FirebaseStorage.getInstance()
                    val universityRef = storage.getReference("/University")

                    val uploads = ArrayList<Task<UploadTask.TaskSnapshot>>()
                    for (item in ImagesUri) {
                        // Solution images are numbered on from the existing page count. A question
                        // with 3 pages gets files 3.jpg and 4.jpg for two solution images. Uploads
                        // run together, and the records are written once all have succeeded.
                        uploads.add(universityRef.child("${course?.instituationById}/${course?.facultyById}/$y/${course?.name}/Questions/${NewQuestion.folderName!!}/${order}" + ".jpg").putFile(item).addOnSuccessListener {

                        })

                        order++
                    }
                    NewQuestion.withSolution = true
                    // whenAll fails if any single upload fails, and then no record is written.
                    // ImagesUri is uploaded here, while the page check above used the decoded
                    // bitmaps.
                    Tasks.whenAll(uploads).addOnCompleteListener { task ->
                        // Without a chosen auditor nothing could be filed for audition, so nothing
                        // is written.
                        if (task.isSuccessful && ChoosenAuditor != null) {
                            AddQuestionToDataBase()
                            SaveQuestionToUserRecord()
                            ApplyAuditionForQuestion()
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            indicator.clearAnimation()
                            ShowDialog("Kaydedilmiş","Sorunuz başarıyla yüklendi ve şimdi denetleme altındadır",true)
                        }
                        else {
                            ReleaseWithWarning(if (task.isSuccessful) "Bu fakülte için denetçi bulunamadı, sorunuz yüklenemedi." else "Sorunuz yüklenemedi, lütfen tekrar deneyin.")
                        }
                    }

                }
                else {
                    // Taken from the question count passed in with the course.
                    NewQuestion.questionOrder = course?.numberOfQuestions!!
                    // Folder name is the uid, three dashes and the timestamp. The same name keys
                    // the database entries and the storage folder.
                    NewQuestion.folderName = FirebaseAuth.getInstance().currentUser?.uid!!.plus("---").plus(GetCurrentDate())

                    NewQuestion.path = "University/${course?.instituationById}/${course?.facultyById}/$y/${course?.name}/Questions/${NewQuestion.folderName!!}"
                    val storage = FirebaseStorage.getInstance()
                    val universityRef = storage.getReference("/University")


                    // In image mode the grid's bitmaps are collected in display order, empty cells
                    // are skipped, and they are merged into a PDF named "1", which sets path. In
                    // PDF mode the picked document's URI is uploaded as is.
                    if(!pdf) {
                        for (i in 0 until adapterView.itemCount) {
                            val image = adapterView.getItem(i) as PageItem
                            val bmp = image.Item
                            if (bmp != null) {
                                ImagesList.add(bmp)
                            }
                        }
                        ConvertToPdf(ImagesList, "1")
                    }
                    else{
                        path = uri
                    }
                    // Every question is stored as a single 1.pdf in its own folder.
                    val ref = universityRef.child("${course?.instituationById}/${course?.facultyById}/$y/${course?.name}/Questions/${NewQuestion.folderName!!}/1.pdf")


                    // path must be set by now, either by performUploadRequest or from the picked
                    // PDF. Otherwise the assertion throws into the catch below.
                    val uploadTask =ref.putFile(path!!)
                    
                    // An upload failure is rethrown so that the listener sees a failed task. On
                    // success the task becomes a request for the file's download URL, and that URL
                    // becomes the question's url.
                    val urlTask = uploadTask.continueWithTask { task ->
                        if (!task.isSuccessful) {
                            task.exception?.let {
                                throw it
                            }
                        }
                        ref.downloadUrl
                    }.addOnCompleteListener { task ->
                        // Without a chosen auditor nothing could be filed for audition, so nothing
                        // is written.
                        if (task.isSuccessful && ChoosenAuditor != null) {
                            val downloadUrl = task.result

                            // The checkbox is read only once the upload succeeds, so ticking it
                            // during the upload still counts.
                            val Solution = findViewById<CheckBox>(R.id.SolutionCheck)
                            if(Solution.isChecked){
                                NewQuestion.withSolution = true
                            }else{
                                NewQuestion.withSolution = false
                            }
                            NewQuestion.url = downloadUrl.toString()

                            AddQuestionToDataBase()
                            SaveQuestionToUserRecord()
                            ApplyAuditionForQuestion()
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            val indicator: CircleImageView = findViewById(R.id.addquestioneindicator)
                            indicator.clearAnimation()
                            ShowDialog("Kaydedilmiş","Sorunuz başarıyla yüklendi ve şimdi denetleme altındadır",true)

                        }
                        else {
                            ReleaseWithWarning(if (task.isSuccessful) "Bu fakülte için denetçi bulunamadı, sorunuz yüklenemedi." else "Sorunuz yüklenemedi, lütfen tekrar deneyin.")
                        }

                    }



                }
            }

        }
        catch (ex:Exception){
            // Reached for errors raised before any callback runs, such as a null course field or a
            // non-numeric semester.
            ReleaseWithWarning("Sorunuz yüklenemedi, lütfen tekrar deneyin.")
        }
    }

    /**
     * Releases the screen after a save that stopped or failed, and tells the user why.
     */
    fun ReleaseWithWarning(message: String) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        addquestioneindicator.clearAnimation()
        // Hides the spinner's container as well. The success path leaves it visible, because its
        // dialog closes the activity.
        addquestionindicatorlayout.visibility = View.GONE
        ShowDialog("Uyarı!!", message, false)
    }


    /**
     * Bitmaps handed to ConvertToPdf. Each image-mode save appends the grid's bitmaps to this
     * list.
     */
    var ImagesList=ArrayList<Bitmap>()
    /**
     * One PdfDocument per activity instance. performUploadRequest closes it, and a closed
     * PdfDocument cannot start new pages, so only one merge can happen per instance.
     */
    val document = PdfDocument()

    /**
     * Set only when a PDF is picked. Reading it earlier throws, so SaveQuestion reads it only when
     * pdf is true.
     */
    lateinit var uri: Uri
    var filePath= File("")
    var filenames=""
    /**
     * Draws each bitmap as one PDF page sized to the bitmap's pixels, numbered from 1, on a white
     * background at the origin. A 100x80 bitmap gives a 100x80 page. The document is then written
     * to the file named after filename at the external storage root.
     */
    fun ConvertToPdf(pages:ArrayList<Bitmap>, filename:String){
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val pdfFiles=ArrayList<String>()
        var bitmap: Bitmap? = null

        var pageInfo: PdfDocument.PageInfo? = null
        var pagenumb = 1
        val dm = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(dm)
        val height = dm.heightPixels
        val width = dm.widthPixels

        for (item in pages) {
            bitmap = item
            pageInfo = PdfDocument.PageInfo.Builder(bitmap!!.width, bitmap!!.height, pagenumb!!).create()
            pagenumb = pagenumb + 1

            val page: PdfDocument.Page = document.startPage(pageInfo)
            val canvas: Canvas = page.getCanvas()

            val paint = Paint()
            paint.setColor(Color.parseColor("#ffffff")) // Set the paint color
            canvas.drawPaint(paint) // Draw a filled white background

            // Scaled to its own width and height, so it is drawn at 1:1.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap!!.width, bitmap!!.height,false)
            paint.setColor(Color.BLUE)
            canvas.drawBitmap(scaledBitmap!!, 0f, 0f, paint)
            document.finishPage(page)

        }



        // The name "1" gives "/1.pdf", so each merge writes over the same file at the storage
        // root.
        val targetPf = "/${filename}.pdf"
        val filePath = Environment.getExternalStorageDirectory().absolutePath + targetPf
        pdfFiles.add(filePath)
        val fileX = File(filePath)
        this.filePath = fileX!!
        this.filenames = filename
        performUploadRequest()
    }
    /**
     * The file SaveQuestion uploads as 1.pdf. It comes either from PDFMerger.getUriFromFile or
     * from the picked PDF.
     */
    var path: Uri? = null
    /**
     * Writes the merged document to filePath, closes it and converts the file to a Uri for upload.
     * A write error shows a toast, but path is still set, so SaveQuestion goes on to upload
     * whatever is at that location.
     */
    fun performUploadRequest() {

        val fos: OutputStream

        try {

            fos = FileOutputStream(filePath)
            document.writeTo(fos)

            Log.d("Show Content", "    Saved")
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show()
        }

        document.close()
        path= PDFMerger.getUriFromFile(filePath, this)
    }

    /**
     * Shows the side-list icon as the home button. onOptionsItemSelected handles a tap on it as
     * android.R.id.home and opens a drawer.
     */
    fun PrepareToolbar(){
        try {

            setSupportActionBar(toolbar)
            val ab = supportActionBar

            ab!!.setDisplayHomeAsUpEnabled(true)
            ab!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)
        }
        catch (ex:Exception){

        }
    }

    /**
     * Opens the universities screen and passes UserInformation.res under the key "num".
     */
    fun DownloadItem() {

        val intent = Intent(this, Universities_Activity::class.java)
        intent.putExtra("num", UserInformation.res)

        startActivity(intent)
    }
    /**
     * Builds the side drawer with six entries, each starting another screen or signing out. Each
     * click handler returns false.
     */
    fun PrepareNavigation(){

        try {
            val drawerResult = drawer {
                primaryItem("Profile") {

                    description = "BalanceInfo"
                    icon = R.drawable.profile
                    onClick { _  ->
                        BalanceInfo()
                        false
                    }
                }
                primaryItem("Upload") {
                    description = "Upload Item (Note,Boook,Question...)"

                    icon = R.drawable.upload
                    onClick { _  ->
                        UploadItem()
                        false
                    }
                }
                primaryItem("Settings") {
                    description = "Setting And Technical Help"

                    icon = R.drawable.mysettings
                    onClick { _  ->
                        SettingClicked()
                        false
                    }
                }
                primaryItem("Help") {
                    description = "Help"

                    icon = R.drawable.help
                    onClick { _  ->
                        Help()
                        false
                    }
                }
                primaryItem("Contact Us") {
                    description = "Contact Us"

                    icon = R.drawable.contactus
                    onClick { _  ->
                        Contactus()
                        false
                    }
                }
                primaryItem("LogOut") {
                    description = "Account LogOut"

                    icon = R.drawable.ic_logout_variant
                    onClick { _  ->
                        LogOut()
                        false
                    }
                }
            }
        }
        catch (ex:Exception){

        }
    }

    /**
     * Signs out, closes this screen, then starts the main page with the task cleared.
     */
    internal fun LogOut() {
        try {
            FirebaseAuth.getInstance().signOut()
            finish()
            HomeClicked()
        }
        catch (ex:Exception){

        }
    }

    internal fun SettingClicked(){
        val intent = Intent(this,Settings_Activity::class.java)
        startActivity(intent);
    }
    internal fun Help(){
        val intent = Intent(this,HotQuestions_Activity::class.java)
        startActivity(intent);
    }
    internal fun BalanceInfo(){
        val intent = Intent(this,Finance_Activity::class.java)
        startActivity(intent);
    }
    internal fun Contactus(){
        val intent = Intent(this,ContactUs_Activity::class.java)
        startActivity(intent);
    }
    internal fun HomeClicked() {
        val intent = Intent(this, UserMainPage::class.java)
        // NEW_TASK together with CLEAR_TASK removes the existing back stack, so Back does not
        // return to screens opened while signed in.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }


    /**
     * Request code for the image picker, checked first in onActivityResult.
     */
    var PICK_IMAGE_MULTIPLE = 1
    /**
     * Filled by getPathFromURI from the MediaStore DATA column and decoded by
     * decodeSampledBitmapFromResource. It must be set before that call.
     */
    lateinit var imagePath: String
    /**
     * The grid position of the cell last tapped. getPathFromURI writes the decoded image into this
     * cell.
     */
    var index = 0

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.addmediamenu,menu)
        Mainmenu = menu
        return super.onCreateOptionsMenu(menu)
    }
    var imagesPathList: List<String> = ArrayList()
    /**
     * Set after a PDF is picked, which makes SaveQuestion upload that file and take its page
     * count. It is cleared when a result comes back not OK and not under code 40.
     */
    var pdf = false
    /**
     * Page count of the picked PDF, read with PDFBox.
     */
    var numofpages=0
    /**
     * Handles the menu actions. Every branch runs inside the try block, and the superclass result
     * is always returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item?.itemId) {
                // Clears the grid, the URIs and NewQuestion's pages. In solution mode that is also
                // AddSolution's page list, because both names refer to the same object.
                R.id.delete -> {
                    adapterView.clear()
                    adapterView.notifyDataSetChanged()
                    ImagesUri.clear()
                    NewQuestion.pages.clear()
                }
                // Disables the first menu entry and asks for a PDF with request code 50.
                // onActivityResult then counts its pages and saves at once.
                R.id.Addpdf -> {
                    val item = Mainmenu!!.getItem(0)
                    item.isEnabled = false
                    val intent = Intent()
                    intent.type = "application/pdf"
                    intent.action= Intent.ACTION_GET_CONTENT
                    startActivityForResult(Intent.createChooser(intent,"Select Pdf"),50)


                }
                // Adds an empty cell. A picture appears only after the cell is tapped and an image
                // is chosen.
                R.id.Add -> {
                    var pageItem = PageItem()
                    adapterView.add(pageItem)
                }
                R.id.Save ->{
                    SaveQuestion()
                }
                // Builds a new drawer with the same entries as PrepareNavigation on each tap, then
                // opens it.
                android.R.id.home -> {
                    val drawerlayout = drawer {
                        primaryItem("Profile") {

                            description = "BalanceInfo"
                            icon = R.drawable.profile
                            onClick { _  ->
                                BalanceInfo()
                                false
                            }
                        }
                        primaryItem("Upload") {
                            description = "Upload Item (Note,Boook,Question...)"

                            icon = R.drawable.upload
                            onClick { _  ->
                                UploadItem()
                                false
                            }
                        }
                        primaryItem("Settings") {
                            description = "Setting And Technical Help"

                            icon = R.drawable.mysettings
                            onClick { _  ->
                                SettingClicked()
                                false
                            }
                        }
                        primaryItem("Help") {
                            description = "Help"

                            icon = R.drawable.help
                            onClick { _  ->
                                Help()
                                false
                            }
                        }
                        primaryItem("Contact Us") {
                            description = "Contact Us"

                            icon = R.drawable.contactus
                            onClick { _  ->
                                Contactus()
                                false
                            }
                        }
                        primaryItem("LogOut") {
                            description = "Account LogOut"

                            icon = R.drawable.ic_logout_variant
                            onClick { _  ->
                                LogOut()
                                false
                            }
                        }
                    }
                    drawerlayout.openDrawer()
                }
            }
        }
        catch (ex:Exception){

        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * One grid cell: the page's bitmap and its last bound position.
     */
    class PageItem :
        Item<ViewHolder>() {
        var Item:Bitmap?=null
        var pos:Int=0
        /**
         * Shows the bitmap if one is set and a 1-based page number. Position 0 shows "1".
         */
        override fun bind(viewHolder: ViewHolder, position: Int) {
            try {
                if (Item != null) {

                    viewHolder.itemView.page.setImageBitmap(Item)
                }

                val pageNumber = position + 1
                // Updated on every bind, so it holds the adapter position from the last bind. The
                // grid's click listener copies it into index.
                pos = position
                viewHolder.itemView.pagenumber.text = "$pageNumber"
            }
            catch (ex:Exception){

            }
        }

        override fun getLayout(): Int {
            return R.layout.page_ticket
        }

    }

    /**
     * OK sets result code 1 and closes the screen only when finished is true. Success dialogs pass
     * true, and warnings pass false so the user can retry.
     */
    fun ShowDialog(title:String,Messaeg:String,finished:Boolean){
        val dialogBuilder = android.app.AlertDialog.Builder(this)
        dialogBuilder.setTitle(title)
        dialogBuilder.setMessage(Messaeg)
        dialogBuilder.setPositiveButton("OK",
            DialogInterface.OnClickListener { dialog, whichButton ->
                setResult(1)
                if(finished){
                    finish()
                }

            })

        val b1 = dialogBuilder.create()
        b1.show()
    }
    /**
     * Dispatches on request code. Image picks go to getPathFromURI, code 40 reloads the
     * university, and a successful code 50 loads the PDF and starts the save. Any other result
     * that is not OK re-enables the PDF entry and leaves PDF mode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        try {
            super.onActivityResult(requestCode, resultCode, data)

            if (requestCode == PICK_IMAGE_MULTIPLE
                && resultCode == RESULT_OK && data != null) {
                // Get the Image from data

                if (data.clipData != null) {
                    val countClipData = data!!.clipData!!.itemCount

                    var currentImageSlect = 0
                    totalpages += countClipData
                    while (currentImageSlect < countClipData) {

                        val imageUri = data!!.clipData!!.getItemAt(currentImageSlect).uri
                        ImagesUri.add(imageUri)
                        getPathFromURI(imageUri)
                        pageorder+=1
                        currentImageSlect += 1
                    }

                } else if (data.data != null) {
                    totalpages += 1

                    getPathFromURI(data.data!!)
                    ImagesUri.add(data.data!!)

                }


            }
            else if(requestCode == 40){
                UserInformation.GetUniversity()
            }
            else if (resultCode == RESULT_OK) {
                if (requestCode == 50) {
                    // PDFBox reads the document only to count its pages. The file itself is
                    // uploaded later from this URI.
                    uri = data!!.data!!
                    pdf=true
                    val cr = contentResolver
                    val documents: PDDocument = PDDocument.load(cr.openInputStream(uri))
                    numofpages = documents.numberOfPages



                    SaveQuestion()

                }
            } else {
                // Mainmenu must exist here. Otherwise the assertion throws and the catch ignores
                // the result.
                val item = Mainmenu!!.getItem(0)
                item.isEnabled = true
                pdf=false
            }
        }
        catch (ex:Exception){

        }
    }
    /**
     * Resolves a picked image to a file path through MediaStore, decodes a small bitmap from it,
     * adds it to the question's or the solution's page list, and sets it into the grid cell at
     * index. Any failure is logged or swallowed, and nothing is added.
     */
    private fun getPathFromURI(contentUri: Uri) {
        try {
            var column: Array<String>?=null
            var sel: String?=null
            var uri=contentUri

            // Document-provider image URIs are looked up in the external images table by the id
            // after the colon. For the id "image:42" the query selects _ID=? with the argument
            // "42". Other URIs are queried directly.
            if(contentUri.path!!.contains("/document/image:")){
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    val docID = DocumentsContract.getDocumentId(contentUri)
                    val split = docID.split(":")
                    column = arrayOf(split[1])
                    sel = MediaStore.Images.Media._ID + "=?"
            }
            else{
                uri=contentUri
            }
            try {
                val filePathColumn = arrayOf(
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.ImageColumns.ORIENTATION,
                    MediaStore.Images.ImageColumns.DATE_TAKEN
                )

                val cursor = contentResolver.query(
                    uri,
                    filePathColumn,
                    sel,
                    column,
                    null
                )

                // An empty query result adds nothing, so the cell stays empty.
                if (cursor!!.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                    imagePath = cursor.getString(columnIndex)
                    Log.e("path", imagePath)

                    // Target size of 100x100 pixels for the page preview and for the PDF page
                    // built from it.
                    val bitmap = decodeSampledBitmapFromResource(100, 100)

                    if(AddSolution==null){
                        NewQuestion.pages?.add(bitmap)
                    }
                    else{
                        AddSolution?.pages?.add(bitmap)
                    }
                    // The cell at index must still exist. After a delete the lookup throws, the
                    // exception is logged, and the bitmap already added to the page list stays
                    // there.
                    val item = adapterView.getItem(index) as PageItem
                    item.Item = bitmap
                    adapterView.notifyDataSetChanged()
                }
                cursor.close()
            }
            catch (v:Exception){
                Log.d("Add Note Activity",v.message)
            }

        }
        catch (ex: java.lang.Exception) {
        }
    }
    /**
     * Works on one fifth of each side. A 4000x3000 image gives fifths of 800 and 600. Against a
     * target of 100, the factor doubles to 2, 4 and then 8, and stops when 600/8 = 75 is no longer
     * above 100. The result is 8, a decode of about 500x375. Images whose sides are both within
     * the target return 1.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val fifthHeight: Int = height / 5
            val fifthWidth: Int = width / 5

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (fifthHeight / inSampleSize > reqHeight && fifthWidth / inSampleSize > reqWidth) {
                inSampleSize = inSampleSize*2
            }
        }
        return inSampleSize
    }

    /**
     * Decodes imagePath twice: the first pass, with bounds only, reads the size for
     * calculateInSampleSize, and the second pass decodes at that sample size.
     */
    fun decodeSampledBitmapFromResource(
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap {
        // First decode with inJustDecodeBounds=true to check dimensions
        return BitmapFactory.Options().run {
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath,this)
            // Calculate inSampleSize
            inSampleSize =  calculateInSampleSize(this, reqWidth, reqHeight)
            // Decode bitmap with inSampleSize set
            inJustDecodeBounds = false
            BitmapFactory.decodeFile(imagePath,this)
        }
    }
}

/**
 * Top-level function with an empty body. Calling it has no effect.
 */
fun dirty(){
}
