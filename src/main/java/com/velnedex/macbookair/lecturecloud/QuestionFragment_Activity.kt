/*
 * Shows the signed-in user's downloaded questions from the Firebase database in a Groupie list. A
 * banner ad row follows every two questions, and a placeholder row appears when there are none.
 * onCreateView sets up the list, the interstitial ad and the click handlers, then calls
 * LoadQuestions, which reads users/<uid>/Downloads once and fills both the adapter and the
 * questions list. The questions list is kept index-aligned with the adapter because the long-click
 * handler uses a row's bound position to index into it and to build the database path it deletes.
 * actualquestions counts only real questions and decides when the placeholder comes back.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Question
import BaseClasses.UserInformation
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlinx.android.synthetic.main.emptystatus.view.*
import kotlinx.android.synthetic.main.question_fregment.view.*
import kotlinx.android.synthetic.main.question_ticket.view.*
import kotlinx.android.synthetic.main.userpagequestionbanner.view.*
import java.util.Locale

class QuestionFragment_Activity : Fragment(){
    /**
     * Root view inflated and returned by onCreateView; null until then.
     */
    internal var Fview:View?=null
    /**
     * Assigned in onCreateView; the click handler reads it, so it must not run before the view is
     * created.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Holds one entry per adapter row once loaded, including padding entries under ad rows, so an
     * index here matches the adapter position.
     */
    var questions:ArrayList<QuestionItem> = ArrayList()
    val ref = FirebaseDatabase.getInstance().reference
    /**
     * Counts real question rows only; ad rows and their padding entries are not counted.
     */
    var actualquestions = 0
    class QuestionItem(val item:Question):Item<ViewHolder>(){
        val question:Question = item
        override fun getLayout(): Int {
            return R.layout.question_ticket
        }
        /**
         * Rewritten on every bind; the long-click handler uses it as the index into both the
         * adapter and questions.
         */
        var pos:Int = 0
        override fun bind(viewHolder: ViewHolder, position: Int) {
            pos = position
            viewHolder.itemView.qsdatetxt.text = item.studentById
            viewHolder.itemView.questionstudentname.text = item.courseById
            // evaluation and withSolution must be non-null, or bind throws a NullPointerException.
            viewHolder.itemView.qsratingBar.rating = item.evaluation!!.toFloat()
            if(item.withSolution!!){
                viewHolder.itemView.solvedtxt.setTextColor(Color.GREEN)
                viewHolder.itemView.solvedtxt.text = "Çözülmüş"
            }else{
                viewHolder.itemView.solvedtxt.setTextColor(Color.RED)
                viewHolder.itemView.solvedtxt.text = "Çözülmedi"

            }

            // Characters 3..5 of the upload date may hold a month abbreviation; replace it with its number
            var month:String = CheckIfLettral(item.uploadedDate!![3].toString()+item.uploadedDate!![4].toString()+item.uploadedDate!![5].toString())
            var qdate:String = ""
            if(month != ""){
                // For example, "12 Mar 2021" gives "12 " + "03" + " 2021" = "12 03 2021". This
                // branch needs at least 11 characters, and reading indices 3 to 5 needs at least 6
                // in either branch.
                qdate = (item.uploadedDate!!.substring(0,3))+month+item.uploadedDate!!.substring(6,11)
            }else{
                // Used unchanged when characters 3 to 5 are not an English month abbreviation.
                qdate = item.uploadedDate!!

            }
            viewHolder.itemView.questioncoursename.text = qdate

        }
        /**
         * Case-sensitive match of a three-letter English month abbreviation to its two-digit
         * number. Any other input returns the empty string, which bind treats as nothing to
         * replace.
         */
        fun CheckIfLettral(format:String):String{
            if (format == "Jan"){
                return "01";
            }
            if (format == "Feb")
            {
                return "02";
            }
            if (format == "Mar")
            {
                return "03";
            }
            if (format == "Apr")
            {
                return "04";
            }
            if (format == "May")
            {
                return "05";
            }
            if (format == "Jun")
            {
                return "06";
            }
            if (format == "Jul")
            {
                return "07";
            }
            if (format == "Aug")
            {
                return "08";
            }
            if (format == "Sep")
            {
                return "09";
            }
            if (format == "Oct")
            {
                return "10";
            }
            if (format == "Nov")
            {
                return "11";
            }
            if (format == "Dec")
            {
                return "12";
            }
            return ""
        }
    }
    /**
     * Builds a new ad request on every bind, so each rebinding of the row loads an ad again.
     */
    class AdsItem:Item<ViewHolder>(){
        override fun getLayout(): Int {
            return R.layout.userpagequestionbanner
        }
        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.itemView.userpagequestionads.loadAd(AdRequest.Builder().build())
        }

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Locale.setDefault changes the default for the whole process. updateConfiguration applies
        // English to this context's resources before the layout is inflated.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        context!!.resources.updateConfiguration(config,context!!.resources.displayMetrics)
        Fview = inflater.inflate(R.layout.question_fregment, container, false)
        Fview!!.questionfragmentrecycle.layoutManager = LinearLayoutManager(this.context)
        Fview!!.questionfragmentrecycle.adapter = adapterView
        // Loaded once per view creation; the click handler shows it once it reports loaded.
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = getString(R.string.testAds)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        // The placeholder stays until LoadQuestions adds its first question and clears the
        // adapter.
        adapterView.clear()
        adapterView.add(EmptyItem())
        LoadQuestions()
        // Only QuestionItem rows are handled; any other row returns false, so the long click is
        // not consumed.
        adapterView.setOnItemLongClickListener { item, view ->
            val itemQuestion = item as? QuestionItem ?: return@setOnItemLongClickListener false
            if(itemQuestion.item.id != "0"){
                // The database path reads questions[pos] before removeAt below, so it uses the
                // clicked entry. Removing at the same position from both the adapter and questions
                // keeps them aligned.
                adapterView.removeGroup(itemQuestion.pos)
                // Deletes users/<uid>/Downloads/<institutionById>/Questions/<folderName>. This
                // needs a signed-in user and non-null fields, or the !! throws.
                ref.child("users")
                    .child(FirebaseAuth.getInstance().currentUser?.uid!!)
                    .child("Downloads")
                    .child(questions[itemQuestion.pos].question.institutionById!!)
                    .child("Questions")
                    .child(questions[itemQuestion.pos].question.folderName!!)
                    .removeValue()
                questions.removeAt(itemQuestion.pos)
                adapterView.notifyItemRemoved(itemQuestion.pos)
                actualquestions--
                if(actualquestions == 0){
                    questions.clear()
                    adapterView.clear()
                    adapterView.add(EmptyItem())
                }
                adapterView.notifyDataSetChanged()
                Toast.makeText(context, "Question has been deleted.", Toast.LENGTH_SHORT)
                    .show()
            }


            true
        }
        // Only a QuestionItem goes further. The val in the else branch is a separate local, so
        // itemQuestion stays null for other rows.
        adapterView.setOnItemClickListener { item, view ->
            var itemQuestion:QuestionItem? = null
            if(item is QuestionItem) {
                itemQuestion = item
            }else{
                val itemQuestion = item as? EmptyItem
            }
            if(itemQuestion != null){
                // When the interstitial is loaded, this click only shows the ad and does not open
                // Show_Activity.
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                } else {

                    // Every Question field is copied as an extra, plus Type "Question" and
                    // FromUserPage true.
                    val question_intent = Intent(view.context,Show_Activity::class.java)
                    question_intent.putExtra("UploadedDate",itemQuestion.item.uploadedDate)
                    question_intent.putExtra("StudentById",itemQuestion.item.studentById)
                    question_intent.putExtra("Path",itemQuestion.item.path)
                    question_intent.putExtra("FolderName",itemQuestion.item.folderName)
                    question_intent.putExtra("InstitutionById",itemQuestion.item.institutionById)
                    question_intent.putExtra("NumberOfPages",itemQuestion.item.numberOfPages)
                    question_intent.putExtra("WithSolution",itemQuestion.item.withSolution)
                    question_intent.putExtra("CourseById",itemQuestion.item.courseById)
                    question_intent.putExtra("Evaluation",itemQuestion.item.evaluation)
                    question_intent.putExtra("FacultyById",itemQuestion.item.facultyById)
                    question_intent.putExtra("Id",itemQuestion.item.id)
                    question_intent.putExtra("IsApproved",itemQuestion.item.isApproved)
                    question_intent.putExtra("IsRejected",itemQuestion.item.isRejected)
                    question_intent.putExtra("Verified",itemQuestion.item.verified)
                    question_intent.putExtra("NumberOfDownloads",itemQuestion.item.numberOfDownloads)
                    question_intent.putExtra("NumberOfSolutionPages",itemQuestion.item.numberOfSolutionPages)
                    question_intent.putExtra("QuestionOrder",itemQuestion.item.questionOrder)
                    question_intent.putExtra("Semester",itemQuestion.item.semester)
                    question_intent.putExtra("Url",itemQuestion.item.url)
                    question_intent.putExtra("Type","Question")
                    question_intent.putExtra("FromUserPage",true)
                    startActivity(question_intent)
                }

            }

        }
        return Fview
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when onCreateView
     * attaches it to the RecyclerView.
     */
    val adapterView: GroupAdapter<ViewHolder> = GroupAdapter()
    fun LoadQuestions(){
        actualquestions = 0
        Toast.makeText(context, "Loading...", Toast.LENGTH_SHORT)
            .show()
        questions.clear()
        // The !! throws if no user is signed in.
        FirebaseAuth.getInstance().currentUser?.uid!!
            ?.let {
                ref.child("users/${FirebaseAuth.getInstance().currentUser?.uid!!}/Downloads")
                    .addListenerForSingleValueEvent(object : ValueEventListener {
                        // These are fields of this listener object, so each LoadQuestions call
                        // starts fresh. The clear flag lets the first question remove the
                        // placeholder; if Downloads holds no questions, the placeholder stays.
                        var clear = true
                        var counter = 0
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            // Expected shape is Downloads/<institution>/Questions/<question>;
                            // children under any other key are skipped.
                            dataSnapshot.children.forEach{
                                it.children.forEach{
                                    if(it.key == "Questions") {
                                        it.children.forEach {
                                            if (clear) {
                                                clear = false
                                                adapterView.clear()
                                            }
                                            val QModel = Question()
                                            // Maps the snapshot onto Question; the !! below throws
                                            // if the mapping yields null.
                                            val mQuestion = it.getValue(QModel::class.java)
                                            val question =
                                                QuestionItem(mQuestion!!)
                                            adapterView.add(question)
                                            questions.add(question)
                                            // For example, questions A, B and C give adapter rows
                                            // A, B, Ad, C and the questions list A, B, padding, C.
                                            counter++
                                            actualquestions++
                                            if(counter == 2){
                                                // An ad row follows every two questions; an empty entry keeps Questions in step with the adapter
                                                adapterView.add(AdsItem())
                                                // The padding entry wraps the fresh Question()
                                                // instance, not the loaded one.
                                                questions.add(QuestionItem(QModel))
                                                counter = 0
                                            }
                                            // The adapter is notified after each added question
                                            // rather than once at the end.
                                            adapterView.notifyDataSetChanged()
                                        }
                                    }

                                }
                            }
                        }
                        // A failed read is only logged; the adapter keeps whatever it showed, such
                        // as the placeholder.
                        override fun onCancelled(databaseError: DatabaseError) {
                            Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                        }
                    })
            }
    }
    /**
     * Declared inner so its click listener can use the fragment's context and startActivity.
     */
    inner class EmptyItem():Item<ViewHolder>(){
        override fun getLayout(): Int {
            return R.layout.emptystatus
        }
        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.itemView.emptystatuslbl.text = "Önemli soru yok"
            // Opens Universities_Activity and passes UserInformation.res as the "num" extra.
            viewHolder.itemView.additem.setOnClickListener {
                val intent = Intent(context, Universities_Activity::class.java)
                intent.putExtra("num", UserInformation.res)
                startActivity(intent)
                Log.d("News Activity", "Pressed")
            }

        }
    }
}
