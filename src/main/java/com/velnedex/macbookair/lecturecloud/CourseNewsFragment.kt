/*
 * Shows one course's approved news entries in a list, read once from the Firebase Realtime
 * Database, with a banner ad row after every second entry. onCreateView forces an English locale
 * and wires the RecyclerView to the shared GroupAdapter. It then starts loading an interstitial
 * ad, builds a Course from the fragment arguments and calls LoadNews, which needs those course
 * fields to build its database path. Tapping a news row shows the interstitial if it has loaded,
 * or otherwise opens Show_Activity with the news fields as extras.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Course
import BaseClasses.News
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Locale

class CourseNewsFragment: Fragment() {

    internal var Fview: View? = null
    /**
     * Root reference that LoadNews extends with the course's own path.
     */
    val ref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/Instituations")
    /**
     * Shared adapter: onCreateView attaches it and its click listener, and LoadNews fills it.
     */
    val adapterView = GroupAdapter<ViewHolder>()
    var course: Course? = null
    /**
     * Assigned in onCreateView before the click listener that reads it is registered.
     */
    private  lateinit var mInterstitialAd: InterstitialAd

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Any exception is swallowed here, so the rest of the setup is skipped and Fview is
        // returned as it stands.
        try {
            // Changes the process-wide default Locale and this context's resource configuration to
            // English.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            this.getContext()!!.getResources()
                    .updateConfiguration(config, this.getContext()!!.getResources().getDisplayMetrics())
            Fview = inflater.inflate(R.layout.news_fregment, container, false)

            val view = Fview!!.findViewById<RecyclerView>(R.id.newsRecyclerview)
            view.layoutManager = LinearLayoutManager(context)
            view.adapter = adapterView
            mInterstitialAd = InterstitialAd(context)

            mInterstitialAd.adUnitId= getString(R.string.CourseAds)

            mInterstitialAd.loadAd(AdRequest.Builder().build())
        val arg = this.arguments
        // The course fields must be set before LoadNews runs, because they form the database path;
        // a missing argument gives null, which toString turns into the text "null" inside the
        // path.
        course = Course()
        course!!.instituationById = arg!!.getString("InstituationById")
        course!!.facultyById = arg!!.getString("FacultyById")
        course!!.semester = arg!!.getString("Semester")
        course!!.name = arg!!.getString("Name")
        LoadNews()

        adapterView.setOnItemClickListener { item, view ->
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            } else {
                val intent = Intent(view.context, Show_Activity::class.java)
                // AdsItem rows fail this cast, so tapping a banner row starts nothing.
                val row = item as? NewsItem ?: return@setOnItemClickListener
                intent.putExtra("Id", row.item.id)
                intent.putExtra("Title", row.item.title)
                intent.putExtra("FacultyById", row.item.facultyById)
                intent.putExtra("InstitutionById", row.item.institutionById)
                intent.putExtra("UploadedDate", row.item.uploadedDate)
                intent.putExtra("CourseById", row.item.courseById)
                intent.putExtra("Path", row.item.path)
                intent.putExtra("Semester", row.item.semester)
                intent.putExtra("FolderName", row.item.folderName)
                intent.putExtra("StudentById", row.item.studentById)
                intent.putExtra("Evaluation", row.item.evaluation)
                intent.putExtra("NumberOfDownloads", row.item.numberOfDownloads)
                intent.putExtra("NumberOfPages", row.item.numberOfPages)
                intent.putExtra("Url", row.item.url)
                intent.putExtra("Type", "News")
                startActivity(intent)
            }
        }
    }catch (e:Exception){}
    return Fview
    }



    /**
     * Clears the list and reads the News node once, from
     * /Instituations/<instituationById>/Faculties/<facultyById>/Semesters/<semester>/Courses/<name>/News.
     * For example, A, F, 2 and Math give
     * /Instituations/A/Faculties/F/Semesters/2/Courses/Math/News.
     */
    fun LoadNews(){
        // A new counter for each call, captured by the listener, so the ad spacing restarts with
        // each load.
        var countAdsOrder = 0
        try {
            adapterView.clear()
            ref.child(course?.instituationById.toString() + "/Faculties/" + course?.facultyById.toString() +
                    "/Semesters/" + course?.semester.toString() + "/Courses/" + course?.name.toString() +"/News")
                    .addListenerForSingleValueEvent(object : ValueEventListener {

                        // Runs later as a callback, outside the try block, so an exception thrown
                        // in here is not caught there.
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            for (post in dataSnapshot.children) {
                                var item = News()
                                // Throws if a child cannot be read as News; isApproved!! below
                                // throws if the flag is null.
                                item = post.getValue(News::class.java)!!
                                if(item.isApproved!!){

                                    adapterView.add(NewsItem(item))
                                    // an ad row follows every second approved news item
                                    countAdsOrder++
                                    if(countAdsOrder==2){
                                        adapterView.add(AdsItem())
                                        countAdsOrder=0
                                    }
                                    // Only approved entries trigger a refresh; skipped entries
                                    // change nothing.
                                    adapterView.notifyDataSetChanged()

                         }
                            }
                        }

                        // Read failures are only logged, and the list stays cleared.
                        override fun onCancelled(databaseError: DatabaseError) {
                            Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                        }
                    })
        }
        catch (e: Exception){}
    }
    class NewsItem(val item: News): Item<ViewHolder>(){

        /**
         * Maps an exact, case-sensitive three-letter English month abbreviation to its two-digit
         * number, such as "Mar" to "03". Any other text gives an empty string.
         */
        fun CheckIfLettral(format: String):String{
          return  if(format.equals("Jan")){
                "01"
            }
            else if(format.equals("Feb")){
                "02"

            }
            else if(format.equals("Mar")){
                "03"

            }
            else if(format.equals("Apr")){
                "04"

            }
            else if(format.equals("May")){
                "05"

            }
            else if(format.equals("Jun")){
                "06"

            }
            else if(format.equals("Jul")){
                "07"

            }
            else if(format.equals("Aug")){
                "08"

            }
            else if(format.equals("Sep")){
                "09"

            }
            else if(format.equals("Oct")){
                "10"

            }
            else if(format.equals("Nov")){
                "11"

            }
            else if(format.equals("Dec")){
                "12"

            }
            else{
                 ""
            }

        }

        override fun bind(viewHolder: ViewHolder, position: Int) {
            // newsOrder is shown counted from 1, so order 0 gives the title "1- Title".
            var order= item.newsOrder
            order=order+1

            viewHolder.itemView.findViewById<TextView>(R.id.titletxt).text=order.toString() + "- " + item.title
            // The view with id newsdatetxt receives studentById, and the converted date goes to
            // newscoursename below.
            viewHolder.itemView.findViewById<TextView>(R.id.newsdatetxt).text=item.studentById.toString()
            // Throws if evaluation is null.
            viewHolder.itemView.findViewById<RatingBar>(R.id.newsratingBar). rating = item.evaluation?.toFloat()!!
            var date=""
            // replace a three-letter month at positions 3..5 by its two-digit number
            val montLetral=CheckIfLettral(item.uploadedDate!![3].toString() + item.uploadedDate!![4] + item.uploadedDate!![5]);
            if(montLetral!="") {
                date =
                    item.uploadedDate!!.substring(0, 3) + montLetral + item.uploadedDate!!.substring(6, 11)
            }else{
                // Dates without a recognised month abbreviation are shown unchanged.
                date =
                    item.uploadedDate!!
            }
            viewHolder.itemView.findViewById<TextView>(R.id.newscoursename).text= date
        }

        override fun getLayout(): Int {
            return R.layout.news_ticket
        }
    }

    class AdsItem : Item<ViewHolder>() {

        /**
         * Each bind requests a fresh ad, so a recycled or rebound row loads again.
         */
        override fun bind(viewHolder: ViewHolder, position: Int) {

            val mAdView=viewHolder.itemView.findViewById<AdView>(R.id.coursenewsads)
           mAdView.loadAd(AdRequest.Builder().build())

        }

        override fun getLayout(): Int {
            return R.layout.coursenewsbanner
        }
    }

}
