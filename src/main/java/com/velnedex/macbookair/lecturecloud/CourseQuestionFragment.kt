/*
 * Shows one course's approved questions from Firebase Realtime Database in a RecyclerView and
 * opens Show_Activity for a tapped question. onCreateView must set course from the fragment
 * arguments before it calls LoadQuestions, because LoadQuestions builds the database path from
 * course's fields. LoadQuestions fills the shared Groupie adapter asynchronously, adding a
 * QuestionItem for each approved question and an AdsItem banner after every second one. A click on
 * a question shows the interstitial ad when one is loaded, and otherwise starts Show_Activity with
 * the question's fields as extras.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Course
import BaseClasses.Question

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener
import com.xwray.groupie.ViewHolder

import kotlinx.android.synthetic.main.coursequestionbanner.view.*
import kotlinx.android.synthetic.main.question_ticket.view.*

import java.util.Locale

class CourseQuestionFragment: Fragment() {

    /**
     * Root node; LoadQuestions appends the course-specific path under it.
     */
    val ref = FirebaseDatabase.getInstance().getReference("/Instituations")
    /**
     * onCreateView attaches this adapter to the RecyclerView, and LoadQuestions later fills it
     * from the database callback.
     */
    val adapterView = GroupAdapter<ViewHolder>()

    /**
     * Stays null if inflation throws, in which case onCreateView returns null.
     */
    internal var fview: View? = null
    private lateinit var mInterstitialAd:InterstitialAd

    /**
     * Its four path fields are read from the arguments bundle; unset keys become null and appear
     * as "null" in the database path.
     */
    var course: Course? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Every exception during setup is swallowed, so a failure partway through leaves the view
        // only partly wired with no error shown.
        try {

            // The default locale and resource configuration are switched to English before the
            // layout is inflated.
            val locale = Locale("en")
            val config = Configuration()
            Locale.setDefault(locale)
            config.locale = locale
            this.context!!.resources.updateConfiguration(config,
                this.context!!.resources.getDisplayMetrics()
            )


            fview = inflater.inflate(R.layout.question_fregment, container, false)


            val recyclerView = fview!!.findViewById<RecyclerView>(R.id.questionfragmentrecycle)

            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapterView


            // The ad loads asynchronously, and each click checks isLoaded at that moment.
            mInterstitialAd = InterstitialAd(context)
            mInterstitialAd.adUnitId = getString(R.string.QuestionAds)
            mInterstitialAd.loadAd(AdRequest.Builder().build())

            course = Course()
            // arguments!! throws when the fragment has no arguments bundle, and the catch below
            // swallows it, so no questions are loaded.
            course?.instituationById = arguments!!.getString("InstituationById")
            course?.facultyById = arguments!!.getString("FacultyById")
            course?.semester = arguments!!.getString("Semester")
            course?.name = arguments!!.getString("Name")


            // This must come after course is filled, since the query path is built from it.
            LoadQuestions()

            adapterView.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(item: Item<ViewHolder>, view: View) {


                    // While an interstitial is loaded, a click only shows the ad; the question
                    // opens only on a click made when no ad is loaded.
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()

                    } else {

                    val intent = Intent(view.context, Show_Activity::class.java)
                    // Banner rows (AdsItem) fail this cast, so clicking them does nothing.
                    val i = item as? CourseQuestionFragment.QuestionItem ?: return
                    intent.putExtra("UploadedDate",i.item.uploadedDate)
                    intent.putExtra("StudentById", i.item.studentById)
                    intent.putExtra("Path",i.item.path)
                    intent.putExtra("FolderName",i.item.folderName)
                    intent.putExtra("InstitutionById",i.item.institutionById)
                    intent.putExtra("NumberOfPages",i.item.numberOfPages)
                    intent.putExtra("WithSolution",i.item.withSolution)
                    intent.putExtra("CourseById",i.item.courseById)
                    intent.putExtra("Evaluation",i.item.evaluation)
                    intent.putExtra("FacultyById",i.item.facultyById)
                    intent.putExtra("Id",i.item.id)
                    intent.putExtra("IsApproved",i.item.isApproved)
                    intent.putExtra("IsRejected",i.item.isRejected)
                    intent.putExtra("Verified",i.item.verified)
                    intent.putExtra("NumberOfDownloads",i.item.numberOfDownloads)
                    intent.putExtra("NumberOfSolutionPages",i.item.numberOfSolutionPages)
                    intent.putExtra("QuestionOrder",i.item.questionOrder)
                    intent.putExtra("Semester",i.item.semester)
                    intent.putExtra("Url",i.item.url)
                    // Fixed Type value sent together with the question's own fields.
                    intent.putExtra("Type","Question")

                    startActivity(intent)

                    }
                }
            })

        }

         catch (e: Exception){

         }

        return fview
    }

    /**
     * counter is shared across the whole snapshot and resets only after a banner is added. For
     * example, approved, unapproved, approved, approved, approved gives Q Q Ad Q Q Ad; unapproved
     * entries are skipped and not counted.
     */
    fun LoadQuestions(){

        var counter:Int = 0

        try {

            // Clearing first stops repeated calls from duplicating rows; the new rows arrive later
            // in the callback.
            adapterView.clear()

            // One-time read. For example, ids A and F, semester 1 and name Math give
            // /Instituations/A/Faculties/F/Semesters/1/Courses/Math/Questions. Children are
            // iterated in key order.
            ref.child("${course?.instituationById}/Faculties/${course?.facultyById}/Semesters/${course?.semester}/Courses/${course?.name}/Questions").addListenerForSingleValueEvent(object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    dataSnapshot.children.forEach {

                        // A child that cannot be mapped, or that has a null isApproved, throws
                        // here inside the callback, outside the surrounding try.
                        val questiondb = it.getValue(Question::class.java)!!


                        val verif = questiondb.isApproved!!
                        if(verif == true) {

                            val newQuestion = QuestionItem(questiondb)
                            adapterView.add(newQuestion)
                            counter++

                            // a banner after every two questions
                            if (counter == 2) {

                                val banner2 = AdsItem()
                                adapterView.add(banner2)
                                counter = 0
                            }

                            adapterView.notifyDataSetChanged()

                        }

                    }

                }

                // On a cancelled read the adapter stays cleared, so the list is empty and only a
                // warning is logged.
                override fun onCancelled(databaseError: DatabaseError) {
                    // calling on cancelled method when we receive
                    // any error or we are not able to get the data.
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())


                }
            })



        }
        catch (e: Exception){

        }
    }

    /**
     * One list row per Question, drawn with the question_ticket layout.
     */
    class QuestionItem(val item: Question): Item<ViewHolder>(){

        /**
         * Case-sensitive English month abbreviation to two-digit month, for example "Mar" to "03";
         * any other text, such as "mar", gives "".
         */
        fun CheckIfLettral(format: String): String{
            if(format == "Jan")
                return "01"
            else if(format == "Feb")
                return "02"
            else if(format == "Mar")
                return "03"
            else if(format == "Apr")
                return "04"
            else if(format == "May")
                return "05"
            else if(format == "Jun")
                return "06"
            else if(format == "Jul")
                return "07"
            else if(format == "Aug")
                return "08"
            else if(format == "Sep")
                return "09"
            else if(format == "Oct")
                return "10"
            else if(format == "Nov")
                return "11"
            else if(format == "Dec")
                return "12"
            else
                return ""

        }

        override fun bind(viewHolder: ViewHolder, position: Int) {


            // The stored order is shown plus one, for example 0 as "1- " followed by studentById.
            val number = item.questionOrder!! + 1
            viewHolder.itemView.qsdatetxt.text = "$number- ${item.studentById}"
            viewHolder.itemView.qsratingBar.rating = item.evaluation!!.toFloat()
            // A question with a solution is shown in green and one without in red, each with its
            // Turkish label.
            if(item.withSolution!! == true){
                viewHolder.itemView.solvedtxt.setTextColor(Color.GREEN)
                viewHolder.itemView.solvedtxt.text = "Çözülmüş"
            }
            else{
                viewHolder.itemView.solvedtxt.setTextColor(Color.RED)
                viewHolder.itemView.solvedtxt.text = "Çözülmedi"
            }
            viewHolder.itemView.questionstudentname.visibility = View.INVISIBLE


            var CorrectFormatdate = ""


            // Reading indexes 3 to 5 needs at least 6 characters, and the rewrite below needs at
            // least 11.
            val NoneCorrectthFormatdate = item.uploadedDate!!

            // characters 3..5 hold the month abbreviation
            val date = "${NoneCorrectthFormatdate[3]}${NoneCorrectthFormatdate[4]}${NoneCorrectthFormatdate[5]}"

            val valuertr = CheckIfLettral(date)
            if(valuertr != "") {

                 // "12-Mar-2021" gives "12-" + "03" + "-2021" = "12-03-2021"; any characters after
                 // index 10 are dropped.
                 CorrectFormatdate = NoneCorrectthFormatdate.substring(0,3) + valuertr + NoneCorrectthFormatdate.substring(6,11)
            }
            else{
                // An already numeric date such as "12-03-2021" yields "03-", which is
                // unrecognised, so it is kept as is.
                CorrectFormatdate = NoneCorrectthFormatdate
            }


            // The formatted date is shown in the questioncoursename view.
            viewHolder.itemView.questioncoursename.text = CorrectFormatdate


        }

        override fun getLayout(): Int {
            return R.layout.question_ticket
        }

    }

    /**
     * Banner row inserted by LoadQuestions after every second approved question.
     */
    class AdsItem():Item<ViewHolder>(){
        override fun bind(viewHolder: ViewHolder, position: Int) {

            // A fresh ad request is made on every bind, so a recycled banner row loads again.
            viewHolder.itemView.coursequestionads.loadAd(AdRequest.Builder().build())
        }

        override fun getLayout(): Int {
            return  R.layout.coursequestionbanner
        }

    }
}
