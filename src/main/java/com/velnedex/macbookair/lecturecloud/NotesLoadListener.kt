/*
 * Reads notes grouped by user from a Realtime Database snapshot, downloads each approved note's
 * profile image from Firebase Storage, and appends one list item per note to the activity's
 * adapter. Downloads finish asynchronously, so items appear in completion order, not snapshot
 * order. Both download callbacks add the note, update the two caller-owned counters, insert an ad
 * after every second note, and hide the loading indicator once the running count equals the
 * lecture's numberOfNotes.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Note
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.jvm.internal.Ref

class NotesLoadListener(activity: Notes_Activtiy,noteCount: Ref.IntRef,counter: Ref.IntRef) : ValueEventListener {
    private val activity = activity
    /**
     * Running total of notes added. It is never reset here, so it keeps counting across repeated
     * data changes.
     */
    private val noteCount = noteCount
    /**
     * Notes added since the last ad. It goes 1, then 2, and is reset to 0 right after the ad is
     * inserted.
     */
    private val counter = counter
    override fun onDataChange(dataSnapshot: DataSnapshot) {

        // The data has two levels: each child of the snapshot is a user, and each child of a user
        // is a note.
        for (userSnapshot in dataSnapshot.getChildren()!!) {
            for (noteSnampshot in userSnapshot!!.getChildren()!!){
                var note: Note = Note();
                note = noteSnampshot.getValue(Note::class.java)!!
                // Only approved notes are shown. A null isApproved throws through !!.
                if (note.isApproved!!){
                    val storageRef = FirebaseStorage.getInstance().getReference("ProfileImages/" + note.id!! + ".jpg")
                    // Caps the download at 8 * 1024 * 1024 bytes, so a larger image fails and goes
                    // to the failure branch. Task listeners without an executor run on the main
                    // thread, which lets both callbacks touch views.
                    storageRef.getBytes(8L * 1024 * 1024).addOnSuccessListener(object : com.google.android.gms.tasks.OnSuccessListener<ByteArray> {
                        override fun onSuccess(bytes: ByteArray) {
                            val displayImage = activity.decodeSampledBitmapFromResource(bytes, 100, 100)
                            note.userImage = displayImage

                            val noteItem = Notes_Activtiy.NoteItem(note)
                            activity.adapterView.add(noteItem)
                            noteCount.element++
                            counter.element++
                            // An ad item follows every second note
                            if (counter.element == 2) {
                                // Example: after notes 1 and 2 the adapter holds note, note, ad,
                                // with counter reset to 0; notes 3 and 4 add another ad, and so
                                // on.
                                val addItem = Notes_Activtiy.AdsItem()
                                activity.adapterView.add(addItem)
                                counter.element = 0
                            }
                            // The check needs an exact match. With numberOfNotes = 5, the
                            // indicator hides only when the fifth note is added, whichever
                            // callback adds it. A null lecture throws through !!.
                            if (noteCount.element == activity.lecture?.numberOfNotes!!){
                                // Clears FLAG_NOT_TOUCHABLE so the window receives touches again.
                                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                val layout = activity.findViewById<LinearLayout>(R.id.notesindicatorlayout)
                                layout.visibility = View.INVISIBLE
                                val downloadindicator = activity.findViewById<CircleImageView>(R.id.notesindicator)
                                downloadindicator.clearAnimation()
                            }
                        }
                    }).addOnFailureListener(object : com.google.android.gms.tasks.OnFailureListener {
                        override fun onFailure(exception: Exception) {
                            // Falls back to the bundled profile drawable. The rest mirrors the
                            // success branch, so a failed image still counts toward completion and
                            // the ad spacing.
                            note.userImage = BitmapFactory.decodeResource(activity.resources, R.drawable.profile)

                            val noteItem = Notes_Activtiy.NoteItem(note)
                            activity.adapterView.add(noteItem)
                            noteCount.element++
                            counter.element++
                            // An ad item follows every second note
                            if (counter.element == 2) {
                                val addItem = Notes_Activtiy.AdsItem()
                                activity.adapterView.add(addItem)
                                counter.element = 0
                            }
                            if (noteCount.element == activity.lecture?.numberOfNotes!!){
                                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                val layout = activity.findViewById<LinearLayout>(R.id.notesindicatorlayout)
                                layout.visibility = View.INVISIBLE
                                val downloadindicator = activity.findViewById<CircleImageView>(R.id.notesindicator)
                                downloadindicator.clearAnimation()
                            }
                        }
                    })
                }
            }
        }

    }

    /**
     * Undoes the loading state in the same way as the completion branch, so the screen is usable
     * after a cancelled or denied read. It then calls ShowDialog with a warning title and an error
     * message.
     */
    override fun onCancelled(databaseError: DatabaseError) {
        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        val layout = activity.findViewById<LinearLayout>(R.id.notesindicatorlayout)
        layout.visibility = View.INVISIBLE
        val downloadindicator = activity.findViewById<CircleImageView>(R.id.notesindicator)
        downloadindicator.clearAnimation()
        activity.ShowDialog("Uyarı!!", "Hata oluştu", false)
    }
}
