/*
 * Shows the signed-in user's downloaded notes from the Firebase Realtime Database in a
 * RecyclerView driven by one Groupie adapter. onCreateView forces an English locale, inflates the
 * layout, starts loading an interstitial ad, shows an empty-state row and calls LoadNotes.
 * LoadNotes replaces that row with a NoteItem for each note once its profile image download
 * succeeds or fails, and adds a banner row after every second note. The notes list is kept
 * parallel to the adapter rows, with a blank NoteItem under each banner, so a row's bound position
 * also indexes notes. A long press removes a note from the adapter, the list and the database; a
 * tap either shows the loaded interstitial or opens Show_Activity with the note's fields as
 * extras.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Note
import BaseClasses.UserInformation

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import kotlinx.android.synthetic.main.emptystatus.view.*
import kotlinx.android.synthetic.main.notes_ticket.view.*
import kotlinx.android.synthetic.main.userpagenotebanner.view.*

import java.io.ByteArrayOutputStream
import java.util.Locale

class NoteFragment_Activity : Fragment() {

    /**
     * Root view inflated in onCreateView; the image-failure callback in LoadNotes reads its
     * resources, so it must be set before LoadNotes runs.
     */
    internal var Fview: View? = null
    /**
     * Assigned in onCreateView before the tap listener that reads isLoaded is registered; any read
     * before that throws.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Root of the default database; both loading and deleting build paths under
     * users/<uid>/Downloads from here.
     */
    val ref: DatabaseReference = FirebaseDatabase.getInstance().reference
    val BackFromRegisteration = 1
    /**
     * Rows for the current list, kept index-for-index with the adapter: each banner row has a
     * blank NoteItem at the same index here.
     */
    var notes = ArrayList<NoteItem>()
    /**
     * Counts only real notes, not blank entries; when a deletion brings it to zero the screen
     * falls back to the empty-state row.
     */
    var actualnotes = 0
    val adapterView = GroupAdapter<ViewHolder>()

    /**
     * Any exception during setup is swallowed, and Fview is returned as it stands, which is null
     * if inflation did not happen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            //------------------Force the app language to English regardless of the phone's language---------------------------
            val  lang = "en"
            val locale = Locale(lang)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            // Both the JVM default locale and the resources configuration are set, so later string
            // lookups in this context resolve against English; a detached fragment makes context!!
            // throw into the catch below.
            context!!.resources.updateConfiguration(config, context!!.resources.displayMetrics)
            //-----------------------------------------------------------------
            Fview = inflater.inflate(R.layout.note_fregment, container, false)
            val myRecycleView = Fview!!.findViewById(R.id.notefragmentrecycle) as RecyclerView
            myRecycleView.layoutManager = LinearLayoutManager(context)
            mInterstitialAd = InterstitialAd(context)
            mInterstitialAd.adUnitId = this.getString(R.string.testAds)//test ads
            mInterstitialAd.loadAd(AdRequest.Builder().build())
            myRecycleView.adapter = adapterView
            // The empty-state row shows until LoadNotes finds its first note, which clears the
            // adapter before adding real rows.
            adapterView.clear()
            adapterView.add(EmptyItem())
            LoadNotes()
            adapterView.setOnItemLongClickListener { item, view ->
                val deleteNote = item as? NoteFragment_Activity.NoteItem ?: return@setOnItemLongClickListener false
                if (deleteNote.item.id != "") {
                    // pos, recorded by bind, is used both as the adapter index and as the notes
                    // index, which relies on the two lists staying aligned.
                    adapterView.removeGroup(deleteNote.pos)
                    val NoteForLocalObjects = notes.get(deleteNote.pos).note
                    // The database key joins id and upload date with "---"; id "abc" and date "12
                    // Mar 2020" give "abc---12 Mar 2020".
                    val noteId = NoteForLocalObjects.id + "---" + NoteForLocalObjects.uploadedDate
                    val institutionId = notes.get(deleteNote.pos).note.institutionById
                    val users = ref.child("users").child(FirebaseAuth.getInstance().currentUser!!.uid!!).child("Downloads")
                    // Path users/<uid>/Downloads/<institutionId>/Notes/<noteId> matches the layout
                    // LoadNotes reads; institutionById!! throws if the note has none.
                    users.child(institutionId!!).child("Notes").child(noteId).removeValue()
                    // Removed from notes after the adapter so both lists shift by one at the same
                    // index.
                    notes.removeAt(deleteNote.pos)
                    adapterView.notifyItemRemoved(deleteNote.pos)
                    actualnotes--
                    if (actualnotes == 0) {
                        // Blank entries for banners can remain after the last real note is gone,
                        // so the list is emptied completely; e.g. after loading two notes, notes
                        // holds three entries, and deleting both leaves one blank.
                        notes.clear()
                        adapterView.clear()
                        adapterView.add(EmptyItem())

                    }
                    adapterView.notifyDataSetChanged()
                    val toast = Toast.makeText(context, "Note has been deleted.", Toast.LENGTH_SHORT)
                    toast.show()
                }
                true
            }
            // Taps on rows that are not NoteItems do nothing.
            adapterView.setOnItemClickListener { item, view ->
                var show: NoteItem? = null
                val fromFragment = item as? NoteItem

                if (fromFragment != null) {
                     show = fromFragment
                }
                if (show != null) {
                    val note =  show.item
                    // When an interstitial is ready, this tap only shows the ad and does not open
                    // Show_Activity.
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    }
                    else
                    {
                        val intent = Intent(view.context, Show_Activity::class.java)
                        intent.putExtra("UploadedDate", note.uploadedDate)
                        intent.putExtra("StudentById", note.studentById)
                        intent.putExtra("NumberOfDownloads", note.numberOfDownloads)
                        intent.putExtra("Path", note.path)
                        intent.putExtra("NumberOfPages", note.numberOfPages)
                        intent.putExtra("InstitutionById", note.institutionById)
                        intent.putExtra("FacultyById", note.facultyById)
                        intent.putExtra("IsApproved", note.isApproved)
                        intent.putExtra("Semester", note.semester)
                        intent.putExtra("IsRejected", note.isRejected)
                        intent.putExtra("LectureOrder", note.lectureOrder)
                        intent.putExtra("NoteOrder", note.noteOrder)
                        intent.putExtra("Evaluation", note.evaluation)
                        intent.putExtra("CourseById", note.courseById)
                        intent.putExtra("Url", note.url)
                        // Marks the opening as coming from this list rather than from another
                        // screen.
                        intent.putExtra("FromUserPage", true)
                        intent.putExtra("Id", note.id)
                        val stream = ByteArrayOutputStream()
                        // With no user image nothing is written, so an empty byte array is sent as
                        // UserImage.
                        note.userImage?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        intent.putExtra("UserImage", stream.toByteArray())
                        intent.putExtra("Type", "Note")
                        startActivity(intent)
                    }
                }
            }

        } catch (e: java.lang.Exception) {

        }
        return Fview
    }

    /**
     * Inner so that bind can use the fragment's context and startActivity.
     */
    inner class EmptyItem()  :Item<ViewHolder>(){
        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.itemView.emptystatuslbl.text = "Ders notu yok"
            viewHolder.itemView.additem.setOnClickListener {
                val intent = Intent(context, Universities_Activity::class.java)
                // Passes UserInformation.res through as "num" to the opened screen.
                intent.putExtra("num", UserInformation.res)
                startActivity(intent)
                Log.d("News Activity", "Pressed")
            }
        }

        override fun getLayout(): Int {
            return R.layout.emptystatus
        }
    }
    /**
     * Sends a new banner ad request each time the row is bound.
     */
    class AdsItem() : Item<ViewHolder>(){
        override fun bind(viewHolder: ViewHolder, position: Int) {
            val adView = viewHolder.itemView.userpagenoteads
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }

        override fun getLayout(): Int {
            return R.layout.userpagenotebanner
        }

    }
     /**
      * item and note are the same Note object; pos is overwritten on every bind with the adapter
      * position.
      */
     class NoteItem(val item: Note) :Item<ViewHolder>() {
        var pos = 0
        val note = item
        /**
         * Matches case-sensitive three-letter English month abbreviations only; "Mar" gives "03",
         * while "mar" or "03" give the empty string, which bind treats as not a month.
         */
        fun CheckIfLettral(format: String): String
        {

            when(format)
            {
                "Jan"->
                {
                    return "01"
                }

                "Feb"->
                {
                    return "02"
                }

                "Mar"->
                {
                    return "03"
                }

                "Apr"->
                {
                    return "04"
                }

                "May"->
                {
                    return "05"
                }

                "Jun"->
                {
                    return "06"
                }

                "Jul"->
                {
                    return "07"
                }

                "Aug"->
                {
                    return "08"
                }

                "Sep"->
                {
                    return "09"
                }

                "Oct"->
                {
                    return "10"
                }

                "Nov"->
                {
                    return "11"
                }
                "Dec"->
                {
                    return "12"
                }
                else ->
                {
                    return ""
                }
            }
        }

        override fun bind(viewHolder: ViewHolder, position: Int)
        {
            pos = position
            viewHolder.itemView.notenametxt.text = item.studentById
            viewHolder.itemView.added_datetxt.text = item.courseById
            // evaluation!! throws if the note has no rating.
            viewHolder.itemView.noteratingBar.rating = item.evaluation!!.toFloat()
            if (item.userImage != null)
                viewHolder.itemView.userimage.setImageBitmap(item.userImage)
            val fomatedDate:String
            // If characters 3 to 5 hold a month abbreviation, the text becomes the first three
            // characters, then the two-digit month, then characters 6 to 10. Otherwise the date is
            // shown unchanged. Both branches need at least 6 characters, and the first needs at
            // least 11.
            if(CheckIfLettral(item.uploadedDate!![3].toString() + item.uploadedDate!![4].toString() + item.uploadedDate!![5].toString()) != "")
            {
                val month = CheckIfLettral(item.uploadedDate!![3].toString() + item.uploadedDate!![4].toString() + item.uploadedDate!![5].toString())
                val dayPart = item.uploadedDate!!.substring(0, 3)
                val yearPart = item.uploadedDate!!.substring(6, 11)
                // Example: "12 Mar 2020" has "Mar" at indices 3 to 5, so dayPart "12 ", month "03"
                // and yearPart " 2020" give "12 03 2020".
                fomatedDate = dayPart+month+yearPart

            }
            else{
                fomatedDate = (item.uploadedDate!!)
            }
            viewHolder.itemView.notecoursename.text = fomatedDate
        }

        override fun getLayout(): Int {
            return R.layout.notes_ticket
        }
    }

    /**
     * Reads the user's Downloads once and walks Downloads/<institution>/Notes/<note>; rows are
     * added only inside image callbacks, so they appear in callback completion order rather than
     * database order.
     */
    fun LoadNotes()
    {
        // Counters and notes are reset here, but the adapter is cleared only when the first note
        // is found, so with no notes the empty-state row stays.
        actualnotes = 0
        try {

            var toast = Toast.makeText(context, "Loading...", Toast.LENGTH_SHORT)
            toast.show()
            notes.clear()
            val userId = FirebaseAuth.getInstance().currentUser?.uid
            if (userId != null) {
                // Cleared and counter are shared by every callback of this load; counter tracks
                // notes since the last banner.
                var Cleared = true
                var counter = 0
                ref.child("users/" + FirebaseAuth.getInstance().currentUser?.uid!! + "/Downloads").addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                    }
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        for (i in dataSnapshot.children) {
                            for (j in i.children) {
                                if (j.key == "Notes") {
                                    for (note in j.children) {
                                        if (Cleared) {
                                            Cleared = false
                                            adapterView.clear()
                                        }
                                        val noteItem = note.getValue(Note::class.java)!!
                                        // Each note's profile image is read from
                                        // ProfileImages/<note id>.jpg with a 2 MiB cap; a file
                                        // above the cap fails and takes the failure path.
                                        val storageReference = FirebaseStorage.getInstance().getReference("ProfileImages/" + noteItem.id!! + ".jpg")
                                        storageReference.getBytes(2L * 1024 * 1024).addOnSuccessListener {
                                            // Decoded with a 100 by 100 target so list rows do not
                                            // keep full-size bitmaps.
                                            noteItem.userImage = UserInformation.decodeSampledBitmapFromResource(it, 100, 100)
                                            val noteRow = NoteItem(noteItem)
                                            adapterView.add(noteRow)
                                            notes.add(noteRow)
                                            counter++
                                            actualnotes++
                                            if (counter == 2)
                                            {
                                                val AdItem = AdsItem()
                                                adapterView.add(AdItem)
                                                // placeholder keeps Notes indices aligned with adapter positions
                                                val newNoteItem = Note()
                                               val placeholderRow = NoteItem(newNoteItem)
                                                notes.add(placeholderRow)
                                                counter = 0
                                            }
                                            adapterView.notifyDataSetChanged()
                                        }.addOnFailureListener {
                                            // On a failed download the default profile drawable is
                                            // used; the row bookkeeping below is the same as on
                                            // success, so alignment holds whichever path each note
                                            // takes.
                                            noteItem.userImage = BitmapFactory.decodeResource(Fview!!.resources, R.drawable.profile)
                                            val noteRow = NoteItem(noteItem)
                                            adapterView.add(noteRow)
                                            notes.add(noteRow)
                                            counter++
                                            actualnotes++
                                            if (counter == 2)
                                            {
                                                val AdItem = AdsItem()
                                                adapterView.add(AdItem)
                                                notes.add(NoteItem(Note()))
                                                counter = 0
                                            }
                                            adapterView.notifyDataSetChanged()
                                        }


                                    }
                                }
                            }
                        }
                    }
                })
            }
        }
        catch (e:java.lang.Exception) {

        }

    }

}
