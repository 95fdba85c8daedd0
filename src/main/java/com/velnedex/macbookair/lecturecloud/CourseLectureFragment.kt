/*
 * Shows a course's lecture list: the fragment rebuilds a Course from its arguments, reads an end
 * date from the Firebase "Admins" node, and uses it with the course start date to pick a semester
 * label and work out how many lectures fit between the two dates. If the course's Notes node is
 * empty, it writes one Lecture record per computed date and uploads the course image for each,
 * then loads the list; otherwise it loads the existing records. Calls chain through listener
 * callbacks in the order GetEndDate, DataInitializing, LoadLectures. All rows share one Groupie
 * adapter, with an ad row after every two lectures, and tapping a lecture opens Notes_Activtiy.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Course
import BaseClasses.Lecture
import BaseClasses.UserInformation
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class CourseLectureFragment :Fragment() {
    /**
     * Root view from onCreateView; it stays null if inflation throws, and that null is what the
     * fragment returns.
     */
    internal var Fview: View? = null
    var course:Course?=null
    /**
     * Set by GetEndDate before it calls DataInitializing, which parses it as dd-MM-yyyy.
     */
    var EndDate:String=""
    /**
     * Database root for this screen; LoadLectures and DataInitializing build their Notes paths
     * under it from the course's institution, faculty, semester and name.
     */
    var ref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/Instituations")
    val adapterView = GroupAdapter<ViewHolder>()
    /**
     * Written by DataInitializing and read in LectureItem.bind. Lecture rows are only added after
     * DataInitializing has run, so the label is set before any row binds.
     */
    var SemesterName:String=""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try
        {
            // Sets the default locale and the app's resource configuration to English before
            // inflating. The SimpleDateFormat instances later in this class take the default
            // locale because they are built without one.
            var locale = Locale("en")
            Locale.setDefault(locale)
            var config = Configuration()
            config.locale = locale

            context!!.resources.updateConfiguration(config, context!!.resources.displayMetrics)
            Fview = inflater.inflate(R.layout.lecturefragment, container, false)
            val recycle=Fview!!.findViewById<RecyclerView>(R.id.lecturefragmentrecycle)
            recycle.layoutManager= LinearLayoutManager(context)
            recycle.adapter=adapterView
            // The fragment must be created with an arguments bundle that includes a "Courseimage"
            // byte array. If it is missing, the exception is swallowed by the catch below, and the
            // inflated view comes back with no data loaded.
            val args=arguments!!
            course=Course()
            course?.instituationById=args.getString("InstituationById")
            course?.startDate=args.getString("StartDate")
            course?.lecturePerWeek=args.getInt("LecturePerWeek")
            course?.facultyById=args.getString("FacultyById")
            course?.semester=args.getString("Semester")
            course?.name=args.getString("Name")
            val byteArray = args.getByteArray("Courseimage")
            //convert byte array to bitmap
            course?.courseimage = BitmapFactory.decodeByteArray(
                byteArray,
                0,
                byteArray!!.size
            )
            // Starts the asynchronous chain that ends in LoadLectures; the adapter is attached
            // above, so rows appear as the callbacks add them.
            GetEndDate()
            // Ad rows fail the safe cast and are ignored. A lecture row sends the course fields
            // plus that lecture's date, note count and order to Notes_Activtiy.
            adapterView.setOnItemClickListener { item, view ->
                val lectureItem=item as? LectureItem ?: return@setOnItemClickListener
                val intent=Intent(view.context,Notes_Activtiy::class.java)
                intent.putExtra("Id",course?.id)
                intent.putExtra("Name",course?.name)
                intent.putExtra("NumberOfNews",course?.numberOfNews)
                intent.putExtra("NumberOfQuestions",course?.numberOfQuestions)
                intent.putExtra("FacultyById",course?.facultyById)
                intent.putExtra("InstituationById",course?.instituationById)
                intent.putExtra("StartDate",course?.startDate)
                intent.putExtra("Semester",course?.semester)
                intent.putExtra("Date",lectureItem.item.date)
                intent.putExtra("NumberOfNotes",lectureItem.item.numberOfNotes)
                intent.putExtra("LectureOrder",lectureItem.item.lectureOrder)
                startActivity(intent)
            }
        }
        catch (ex:java.lang.Exception)
        {}
        return Fview
    }

    /**
     * Inner, not nested, so bind can read the fragment's SemesterName.
     */
    inner class LectureItem(val item:Lecture):Item<ViewHolder>() {
        override fun getLayout(): Int {
            return R.layout.lecture_layout
        }

        /**
         * Maps an English three-letter month abbreviation to its two-digit number, and returns an
         * empty string for anything else.
         */
        fun CheckIfLettral(monthName:String):String {
            if (monthName == "Jan") return "01"
            if (monthName == "Feb") return "02"
            if (monthName == "Mar") return "03"
            if (monthName == "Apr") return "04"
            if (monthName == "May") return "05"
            if (monthName == "Jun") return "06"
            if (monthName == "Jul") return "07"
            if (monthName == "Aug") return "08"
            if (monthName == "Sep") return "09"
            if (monthName == "Oct") return "10"
            if (monthName == "Nov") return "11"
            if (monthName == "Dec") return "12"
            return ""
        }

        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.itemView.findViewById<TextView>(R.id.lecturedatetxt).setTextColor(Color.RED)
            // lectureOrder is the zero-based key string, so order "0" displays as "1"; a
            // non-numeric value throws here.
            val order=Integer.parseInt(item.lectureOrder!!)+1
            viewHolder.itemView.findViewById<TextView>(R.id.lecturedatetxt).text=order.toString()+"-"+"    "+SemesterName
            viewHolder.itemView.findViewById<TextView>(R.id.numberofnotestxt).text=item.numberOfNotes.toString()

        }
    }
    /**
     * Each call clears the adapter and rebuilds it from one read of the Notes node.
     */
    fun LoadLectures(){
        // Counts lecture rows since the last ad. When it reaches 2, an AdsItem is inserted and the
        // count resets, giving the pattern lecture, lecture, ad, lecture, lecture, ad.
        var x=0
        try {
            adapterView.clear()
            ref.child("${course?.instituationById}/Faculties/${course?.facultyById}/Semesters/${course?.semester}/Courses/${course?.name}/Notes").addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    val children = dataSnapshot.children
                    for (child in children) {
                        var lecture: Lecture = Lecture()
                        // Each child must deserialize into a Lecture; a null value throws inside
                        // the callback, outside the surrounding try.
                        lecture = child.getValue(Lecture::class.java)!!
                        val item=LectureItem(lecture)
                        adapterView.add(item)
                        x++
                        if (x==2)
                        {
                            val Adsitem=AdsItem()
                            adapterView.add(Adsitem)
                            x=0
                        }


                        adapterView.notifyDataSetChanged()
                    }

                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }catch (ex:Exception){}

    }
    /**
     * Reads the whole "Admins" node once and acts only on the child keyed "EndDate".
     * DataInitializing runs only when that child exists.
     */
    fun GetEndDate(){
        try {
            val ref = FirebaseDatabase.getInstance().getReference("Admins")
            ref.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val children = dataSnapshot.children
                    for (child in children) {
                        if (child.key=="EndDate")
                        {
                            EndDate=child.getValue(String::class.java)!!
                            DataInitializing()
                        }


                    }

                }
                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }catch (ex:Exception)
        {

        }

    }

    /**
     * Accepts both English and another set of three-letter month abbreviations, so a start date
     * stored with either set can be converted to a numeric month.
     */
    fun CheckIfLettral(monthName:String):String {
        if (monthName == "Jan") return "01"
        if (monthName == "Feb") return "02"
        if (monthName == "Mar") return "03"
        if (monthName == "Apr") return "04"
        if (monthName == "May") return "05"
        if (monthName == "Jun") return "06"
        if (monthName == "Jul") return "07"
        if (monthName == "Aug") return "08"
        if (monthName == "Sep") return "09"
        if (monthName == "Oct") return "10"
        if (monthName == "Nov") return "11"
        if (monthName == "Dec") return "12"
        if (monthName == "Oca") return "01"
        if (monthName == "Şub") return "02"
        if (monthName == "Nis") return "04"
        if (monthName == "Haz") return "06"
        if (monthName == "Tem") return "07"
        if (monthName == "Ağu") return "08"
        if (monthName == "Eyl") return "09"
        if (monthName == "Eki") return "10"
        if (monthName == "Kas") return "11"
        if (monthName == "Ara") return "12"
        return ""
    }

    fun DataInitializing(){

       try {
           var Sdate: Date?=null
           val startDate = course?.startDate

           val sdf = SimpleDateFormat("dd-MM-yyyy")
           val s=startDate!!
           var ConvertedDate=""
           // Characters 3 to 5 are the month part of a dd-MMM-yyyy date. For "05-Sep-2019" this
           // yields "09", and the year is then taken from characters 7 to 10, giving "05-09-2019".
           val SdateReplacement=CheckIfLettral(""+s[3] + s[4]+ s[5])
           if (SdateReplacement!="")
           {
               if (SdateReplacement=="") ConvertedDate=""+s[0] + s[1]+ "-" +SdateReplacement+ "-"+ s[6]+ s[7]+ s[8]+ s[9]
               else ConvertedDate=""+s[0] + s[1]+ "-" +SdateReplacement+ "-"+ s[7]+ s[8]+ s[9]+ s[10]
           }
           // A start date with no recognized month letters is parsed as it is, in the dd-MM-yyyy
           // format.
           if (ConvertedDate!="") Sdate = sdf.parse(ConvertedDate)
           else {
               Sdate = sdf.parse(startDate)
           }
           val endDate=EndDate
           val Edate = sdf.parse(endDate)
           // Index 3 of a dd-MM-yyyy date is the tens digit of the month. "15-12-2019" gives '1'
           // and the first label; "15-06-2019" gives '0' and the second.
           if (endDate[3].equals('1') ||endDate[3].equals('2') )SemesterName="Güz Dönemi"
           else SemesterName="Bahar Dönemi"
           val daysToAdd =TimeUnit.MILLISECONDS.toDays(Edate.time-Sdate!!.time)
           val TimesInAweek = course?.lecturePerWeek!!
           // lecturePerWeek lectures fall in every 7 days: 2 per week over 98 days gives
           // 98*2/7+1 = 29 lectures. An end date before the start gives 0 or fewer, so no lectures
           // are created and LoadLectures is never called.
           val NumberOfLectures=(daysToAdd*TimesInAweek/7+1).toInt()
           // Existing records for the course are loaded as they are; the lecture schedule is
           // generated only when Notes has no children.
           ref.child("${course?.instituationById!!}/Faculties/${course?.facultyById!!}/Semesters/${course?.semester!!}/Courses/${course?.name!!}/Notes").addListenerForSingleValueEvent(object : ValueEventListener {
               override fun onDataChange(dataSnapshot: DataSnapshot) {
                   val children = dataSnapshot.children
                   if (children.count()>0)
                   {
                       LoadLectures()
                   }
                   else
                   {
                       val c=Calendar.getInstance()
                       var myDate=Sdate
                       for (Order in 0 .. (NumberOfLectures-1))
                       {
                           val curDate=SimpleDateFormat("dd-MM-yyyy").format(myDate)
                           val lecture = Lecture(course?.name!!,curDate,0,"$Order")
                           // Records are keyed by Order (0, 1, 2 ...), which LectureItem later
                           // shows as Order+1.
                           ref.child("${course?.instituationById!!}/Faculties/${course?.facultyById!!}/Semesters/${course?.semester!!}/Courses/${course?.name!!}/Notes/$Order").setValue(lecture.ToMap())

                           // The image path uses the semester number plus one and the lecture's
                           // date, so each generated lecture gets its own copy of the course
                           // image.
                           val imageLocation="University/${course?.instituationById!!}/${course?.facultyById!!}/${(Integer.parseInt(course?.semester!!)+1)}/${course?.name!!}/Notes/${lecture.date!!}/${course?.name!!}.jpg"
                           val baos = ByteArrayOutputStream()
                           // Quality 100 JPEG. If courseimage is null, nothing is written and an
                           // empty byte array is saved.
                           course?.courseimage?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                           val da = baos.toByteArray()
                           UserInformation.SaveUniversityImage(da,imageLocation)
                           // Resetting to the start date on every pass means each offset is
                           // measured from the start, so day truncation does not build up across
                           // lectures.
                           c.time = Sdate
                           // Lecture n falls n*7/lecturePerWeek days after the start (2 per week:
                           // days 0, 3, 7, 10 ...), so the last date stays within the end date.
                           c.add(Calendar.DATE, ((Order+1)*7.0/course?.lecturePerWeek!!).toInt())
                           myDate = c.time
                           // After the last record's writes are issued, the list is reloaded from
                           // the database.
                           if (Order==(NumberOfLectures-1)) LoadLectures()
                           if (Order==(NumberOfLectures-1)) break
                       }
                   }

               }
               override fun onCancelled(databaseError: DatabaseError) {
                   Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
               }
           })



       }catch (Ex:Exception)
       {

       }
    }
    /**
     * Each bind builds a new AdRequest and loads an ad into the row's AdView, so a recycled ad row
     * loads again.
     */
    class AdsItem(): Item<ViewHolder>() {
        override fun getLayout(): Int {
            return R.layout.courselecturebanner
        }

        override fun bind(viewHolder: ViewHolder, position: Int) {
            val adView=viewHolder.itemView.findViewById<AdView>(R.id.courselectureads)
            val adRequest=AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }

    }
}
