/*
 * Lists the signed-in user's downloaded news from Firebase Realtime Database under
 * users/<uid>/Downloads. It shows a placeholder row until news arrives and adds a banner ad row
 * after every second news entry. onCreateView forces the English locale, inflates the layout and
 * attaches the Groupie adapter to the RecyclerView. It then preloads an interstitial, wires the
 * long-press delete and tap-to-open handlers, and calls LoadNews to fill the list. newsList,
 * adapterView and actualnews are shared state: newsList must match the adapter row by row, because
 * deletion reads newsList at the adapter position.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.News
import BaseClasses.UserInformation
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlinx.android.synthetic.main.emptystatus.view.*
import kotlinx.android.synthetic.main.news_ticket.view.*
import java.util.ArrayList
import java.util.Locale

class NewsFregment_Activity: Fragment() {

    /**
     * Inflated root returned by onCreateView; it stays null if inflation throws, because the
     * exception is swallowed.
     */
    internal var Fview: View? = null
    var emptylist :Boolean = false
    private lateinit var mInterstitialAd: InterstitialAd

    /**
     * Holds one entry per adapter row, so newsList[pos] is the row at pos; ad rows get an empty
     * NewsItem here to keep the indices lined up.
     */
    val newsList = ArrayList<NewsItem>()
    val adapterView = GroupAdapter<ViewHolder>()

    val ref: DatabaseReference = FirebaseDatabase.getInstance().getReference()

    /**
     * Counts real news rows only, not ad rows. LoadNews increments it, each deletion decrements
     * it, and reaching zero brings back the placeholder.
     */
    var actualnews :Int = 0
    val BackFromRegisteration = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Any exception during setup is caught and ignored, which can leave the view unset or the
        // click listeners unregistered.
        try {
            // Sets English as the default locale and updates the resource configuration before
            // inflating, so the layout is built with English resources.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            context!!.getResources().updateConfiguration(
                config,
                context!!.getResources().getDisplayMetrics())

            Fview = inflater.inflate(R.layout.news_fregment,container,false)
            // The adapter is attached before any data exists, so later adds and notifies show up
            // in the list directly.
            Fview!!.findViewById<RecyclerView>(R.id.newsrecycleview).apply {
                layoutManager = LinearLayoutManager(this@NewsFregment_Activity.context)
                adapter = adapterView
            }

            //Initialize the interstitial ad
            MobileAds.initialize(context);
            // The interstitial is requested once per view creation; the tap handler checks
            // isLoaded and does not reload it.
            mInterstitialAd = InterstitialAd(context)
            mInterstitialAd.adUnitId = getString(R.string.testAds)
            mInterstitialAd.loadAd(AdRequest.Builder().build())
            //Finish interstitial ad initializing

            adapterView.clear()
            // The EmptyItem stays visible until LoadNews clears the adapter on the first news
            // child it reads.
            adapterView.add(EmptyItem())
            adapterView.notifyDataSetChanged()

            LoadNews()


            //Long press performed onto item to remove it
            adapterView.setOnItemLongClickListener { item, view ->

                Log.d("News Activity","The counter is "+actualnews)

                // Only NewsItem rows with a non-empty id react, so EmptyItem and AdsItem rows are
                // ignored. item.pos is the position saved in that row's last bind.
                if (item is NewsItem && item.item.id!=""){
                    // The row is removed first. The database path
                    // users/<uid>/Downloads/<institutionById>/News/<folderName> is then deleted
                    // using newsList at the same position, which relies on newsList and the
                    // adapter being aligned.
                    adapterView.removeGroup(item.pos)

                    //Removed from realtime
                    ref.child("users").child(FirebaseAuth.getInstance().currentUser?.uid!!).child("Downloads").child(newsList[item.pos].news.institutionById!!).child("News").child(newsList[item.pos].news.folderName!!).removeValue()

                    newsList.removeAt(item.pos)
                    actualnews = actualnews - 1

                    // Later rows shift up by one but keep their old pos until rebound; the full
                    // notifyDataSetChanged below rebinds them so pos is correct for the next
                    // deletion.
                    adapterView.notifyItemRemoved(item.pos)

                    Toast.makeText(context,"News has been deleted.",Toast.LENGTH_SHORT).show()

                    // After the last real news is deleted, any remaining ad rows and their empty
                    // newsList entries are dropped as well, and the placeholder is shown again.
                    if (actualnews==0){
                        newsList.clear()
                        adapterView.clear()
                        adapterView.add(EmptyItem())
                    }

                    adapterView.notifyDataSetChanged()
                }

                return@setOnItemLongClickListener true

            }
            //On click, open the show activity
            adapterView.setOnItemClickListener(){item, view ->
                var then : NewsItem? = null
                // then stays null for EmptyItem and AdsItem, so tapping them does nothing here;
                // EmptyItem's button has its own listener.
                if (item is NewsItem) {
                    then = item
                } else {
                    item as? EmptyItem
                }

                //If the current item isn't empty
                if (then!=null){
                    // If the interstitial is ready it is shown and Show_Activity is not started on
                    // this tap; navigation happens only when no ad is loaded.
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.")

                        // Each News field is passed as an extra. Type is fixed to "News" and
                        // FromUserPage to true.
                        val intent = Intent(view.context, Show_Activity::class.java)
                        intent.putExtra("Id", then.item.id)
                        intent.putExtra("Title", then.item.title)
                        intent.putExtra("FacultyById", then.item.facultyById)
                        intent.putExtra("InstitutionById", then.item.institutionById)
                        intent.putExtra("UploadedDate", then.item.uploadedDate)
                        intent.putExtra("CourseById", then.item.courseById)
                        intent.putExtra("Path", then.item.path)
                        intent.putExtra("Semester", then.item.semester)
                        intent.putExtra("FolderName", then.item.folderName)
                        intent.putExtra("StudentById", then.item.studentById)
                        intent.putExtra("Evaluation", then.item.evaluation)
                        intent.putExtra("NumberOfDownloads", then.item.numberOfDownloads)
                        intent.putExtra("NumberOfPages", then.item.numberOfPages)
                        intent.putExtra("Type", "News")
                        intent.putExtra("Url", then.item.url)
                        intent.putExtra("FromUserPage", true)

                        startActivity(intent)
                    }
                }
            }

            //End click
        }

        catch (e:Exception){

        }
        return Fview
    }
    /**
     * Resets the counters and does a single read of the user's Downloads node, appending each
     * stored News in database order. With no signed-in user the `!!` throws, the catch below ends
     * the load, and nothing is added.
     */
    fun LoadNews(){
        actualnews = 0
        try {
            newsList.clear()

            Toast.makeText(context,"Loading...",Toast.LENGTH_SHORT).show()

            // The adapter is cleared only when the first news child arrives, so if there is no
            // news the placeholder set in onCreateView remains.
            var firstrun = true

            var i = 0
            if (FirebaseAuth.getInstance().currentUser?.uid!! != null) {
                ref.child("users/" + FirebaseAuth.getInstance().currentUser?.uid!! + "/Downloads").addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {

                        // The expected shape is Downloads/<institution>/<key>; only children whose
                        // key is exactly "News" are read, and their children are the News records.
                        for (institutions in dataSnapshot.children) {
                            for (courses in institutions.children){
                                if (courses.key == "News"){
                                    emptylist = false
                                    for (items in courses.children){

                                        if (firstrun){
                                            firstrun = false
                                            adapterView.clear()
                                        }

                                        var course = News()
                                        // Each child is deserialized into a News object; the `!!`
                                        // requires the value to be non-null.
                                        course = items.getValue(News::class.java)!!

                                        val courseitem = NewsItem(course)
                                        newsList.add(courseitem)

                                        i = i+1
                                        actualnews = actualnews+1
                                        adapterView.add(courseitem)

                                        // i runs across all institutions without resetting per
                                        // institution. For example, 5 news items give the rows N,
                                        // N, Ad, N, N, Ad.
                                        if (i==2){
                                            //Load the banner
                                            adapterView.add(AdsItem())
                                            // The ad row has no news, so an empty NewsItem is
                                            // added to newsList to keep its positions in step with
                                            // the adapter.
                                            val courseitem = NewsItem(News())
                                            newsList.add(courseitem)

                                            //reset the ad counter
                                            i = 0
                                        }

                                        // The adapter is notified after every item rather than
                                        // once at the end.
                                        adapterView.notifyDataSetChanged()

                                    }
                                }
                            }
                        }

                    }

                    // A failed read is only logged; the list keeps its current rows, which is the
                    // placeholder if nothing had loaded.
                    override fun onCancelled(databaseError: DatabaseError) {
                        // Getting Post failed, log a message
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                    }
                })
            }

        }

        catch (e:Exception){

        }

    }
    /**
     * Row holding a banner; every bind sends a fresh ad request, so a recycled or rescrolled row
     * loads a new ad.
     */
    class AdsItem: Item<ViewHolder>(){
        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.itemView.findViewById<AdView>(R.id.userpagenewsads).loadAd(
                AdRequest.Builder().build())
        }
        override fun getLayout(): Int {
            return R.layout.userpagenewsbanner

        }
    }
    /**
     * Adapter row for one News. pos is overwritten on every bind and read by the fragment's
     * long-press handler to find this row's index.
     */
    class NewsItem(val item: News) : Item<ViewHolder>(){

        //Counter to delete
        var pos = 0

        val news = item

        /**
         * Maps a three-letter English month abbreviation to its two-digit number, e.g. "Mar" gives
         * "03"; any other input, including a different case, returns "".
         */
        fun CheckIfLettral(s:String) : String{
            var result = ""
            if (s=="Jan"){
                result = "01"
            }
            if (s=="Feb"){
                result = "02"
            }
            if (s=="Mar"){
                result = "03"
            }
            if (s=="Apr"){
                result = "04"
            }
            if (s=="May"){
                result = "05"
            }
            if (s=="Jun"){
                result = "06"
            }
            if (s=="Jul"){
                result = "07"
            }
            if (s=="Aug"){
                result = "08"
            }
            if (s=="Sep"){
                result = "09"
            }
            if (s=="Oct"){
                result = "10"
            }
            if (s=="Nov"){
                result = "11"
            }
            if (s=="Dec"){
                result = "12"
            }

            return result
        }

        override fun bind(viewHolder: ViewHolder, position: Int) {
            pos = position
            viewHolder.itemView.titletxt.text = news.title
            viewHolder.itemView.newsdatetxt.text = news.courseById
            // evaluation must be non-null; it is converted to a float for the rating bar.
            viewHolder.itemView.newsratingBar.rating = news.evaluation!!.toFloat()

            //Replace the month abbreviation with its number
            val uploaded = news.uploadedDate!!

            // uploadedDate must hold the month abbreviation at indices 3 to 5, so strings shorter
            // than 6 characters throw here.
            val monthnumber = CheckIfLettral(uploaded[3].toString()+uploaded[4].toString()+uploaded[5].toString())
            var timedate =""

            if (monthnumber=="") {
                timedate = news.uploadedDate!!
            }
            else{
                // Keeps characters 0 to 2 and 6 to 10 around the month number, so a recognised
                // month needs at least 11 characters. For example, "05 Mar 2021" becomes "05 03
                // 2021".
                timedate = uploaded.substring(0,3)+monthnumber+uploaded.substring(6,11)
            }

            viewHolder.itemView.newscoursename.text = timedate

        }

        override fun getLayout(): Int {
            return R.layout.news_ticket
        }
    }
    /**
     * An inner class, so its click handler can use the fragment's context and startActivity. It
     * opens Universities_Activity with UserInformation.res passed as "num".
     */
    inner class EmptyItem : Item<ViewHolder>() {
        override fun bind(viewHolder: ViewHolder, position: Int) {
            //Opens the universities list
            viewHolder.itemView.additem.setOnClickListener() {

                val intent = Intent(context, Universities_Activity::class.java)

                intent.putExtra("num", UserInformation.res)
                startActivity(intent)

                Log.d("News Activity","Pressed")
            }

        }

        override fun getLayout(): Int {
            return R.layout.emptystatus

        }
    }

}
