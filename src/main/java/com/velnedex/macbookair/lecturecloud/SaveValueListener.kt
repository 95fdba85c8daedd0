/*
 * Handles a read of a university's faculty list when a new faculty is added. It walks the existing
 * children, counting them in the caller-owned exitsIndex and flagging a name match in exists. It
 * saves only when the count reaches the activity's numberOfFaculties with no match. Saving writes
 * the faculty record, uploads its images and stores one index per semester, then confirms or, for
 * unapproved items, queues a pending request and notifies the admin. An empty list skips the
 * duplicate check.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Faculty
import android.graphics.Color
import android.util.Log
import android.widget.Button
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.util.Hashtable
import kotlin.jvm.internal.Ref

/**
 * exitsIndex and exists are shared with the caller and never reset here, so they must start at 0
 * and false or the count is offset.
 */
class SaveValueListener(val activity: AddFaculty_Activity, private val exitsIndex: Ref.IntRef, val newitem: Faculty, private val exists: Ref.BooleanRef) : ValueEventListener {
    override fun onCancelled(databaseError: DatabaseError) {
        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.children.count() > 0) {

            for (snap in dataSnapshot.children) {
                // Example: numberOfFaculties 3, children A, B, C, new name D gives counts 1, 2, 3
                // and saves on the third pass; new name B sets exists on the second pass and
                // blocks the save.
                exitsIndex.element++

                if (snap.key == newitem.name!!)
                    // Set before the save check in the same pass, so a match on the last child
                    // still prevents saving.
                    exists.element = true

                // Save once every existing faculty has been checked and none has the same name
                if (activity.numberOfFaculties != null && activity.numberOfFaculties == exitsIndex.element && !exists.element) {

                    // updateChildren merges the ToMap fields into
                    // Instituations/<univName>/Faculties/<name> rather than replacing the node.
                    activity.ref.child("Instituations/" + activity.univName + "/Faculties").child(newitem.name!!).updateChildren(newitem.ToMap())
                    activity.UpdateIntituationInfo()

                    activity.MakeItDirty()
                    activity.AssignAuditor(newitem.name!!)

                    activity.UploadImage(newitem.path!!)
                    var sem2 = ArrayList<Int>()

                    // With 3 semesters this uploads .../1/<name>.png through .../3/<name>.png and
                    // sem2 becomes [0, 1, 2]; with 0 the range is empty.
                    for (i in 0..newitem.numberOfSemesters!! - 1) {

                        val path = "University/" + activity.univName!! + "/" + newitem.name!! + "/" + (i + 1).toString() + "/" + newitem.name!! + ".png"
                        activity.UploadImage(path)
                        sem2.add(i)
                    }

                    // Both success listeners run only after the semester array is stored;
                    // SemesterCoursesForEachListener receives this listener.
                    activity.ref.child("Instituations/" + activity.univName + "/Faculties/" + newitem.name!! + "/Semesters").setValue(sem2).addOnSuccessListener {
                        activity.ref.child("Instituations/" + activity.univName).updateChildren(Hashtable<String, Any>().toMap())
                        // Write was successful!
                    }.addOnSuccessListener(AddFaculty_Activity.SemesterCoursesForEachListener(this))

                    // Both branches turn the save button green; only unapproved faculties get a
                    // Pending/Faculties/<uid>/<name> copy and an admin notification.
                    if (newitem.isApproved) {


                        val saveChangeBtn = activity.findViewById(R.id.addfacultysavebtnbutton) as Button
                        saveChangeBtn.setBackgroundColor(Color.parseColor("#00FF00"))
                        activity.ShowDialog("Kaydedilmiş", "Bölüm başarıyla kaydedildi", true)


                    } else {

                        val saveChangeBtn = activity.findViewById(R.id.addfacultysavebtnbutton) as Button
                        saveChangeBtn.setBackgroundColor(Color.parseColor("#00FF00"))
                        // Requires a signed-in user; a null currentUser makes the !! throw.
                        activity.ref.child("Pending").child("Faculties").child(FirebaseAuth.getInstance().currentUser?.uid!!).child(newitem.name!!).setValue(newitem.ToMap())

                        activity.SendNotification(adminId, "New Faculty", newitem.name + " has been added to " + newitem.instituationById!! + " Univeristy please accepted or rejected")
                        activity.ShowDialog("Kaydedilmiş", "talebiniz alındı bölüm ders  denetleme , işlemi yapıldıktan sonra eklenecektir", true)

                    }
                }
            }
            // Checked after the loop, so the warning appears once however many children matched.
            if (exists.element)
                activity.ShowDialog("Uyarı!!", "Bu isim zaten kayıtlı", false)
        } else {
            // No existing faculties means nothing to compare, so the save runs at once; the only
            // difference is that the semester write's second listener is
            // activity.SemesterCoursesListener.
            activity.ref.child("Instituations/" + activity.univName + "/Faculties").child(newitem.name!!).updateChildren(newitem.ToMap())
            activity.UpdateIntituationInfo()

            activity.MakeItDirty()
            activity.AssignAuditor(newitem.name!!)

            activity.UploadImage(newitem.path!!)
            var sem2 = ArrayList<Int>()
            for (i in 0..newitem.numberOfSemesters!! - 1) {

                val path = "University/" + activity.univName!! + "/" + newitem.name!! + "/" + (i + 1).toString() + "/" + newitem.name!! + ".png"
                activity.UploadImage(path)
                sem2.add(i)
            }


            activity.ref.child("Instituations/" + activity.univName + "/Faculties/" + newitem.name!! + "/Semesters").setValue(sem2).addOnSuccessListener {
                activity.ref.child("Instituations/" + activity.univName).updateChildren(Hashtable<String, Any>().toMap())
                // Write was successful!
            }.addOnSuccessListener(activity.SemesterCoursesListener<Void>(this))

            if (newitem.isApproved) {


                val saveChangeBtn = activity.findViewById(R.id.addfacultysavebtnbutton) as Button
                saveChangeBtn.setBackgroundColor(Color.parseColor("#00FF00"))
                activity.ShowDialog("Kaydedilmiş", "Bölüm başarıyla kaydedildi", true)
            } else {

                val saveChangeBtn = activity.findViewById(R.id.addfacultysavebtnbutton) as Button
                saveChangeBtn.setBackgroundColor(Color.parseColor("#00FF00"))
                activity.ref.child("Pending").child("Faculties").child(FirebaseAuth.getInstance().currentUser?.uid!!).child(newitem.name!!).setValue(newitem.ToMap())

                activity.SendNotification(adminId, "New Faculty", newitem.name + " has been added to " + newitem.instituationById!! + " Univeristy please accepted or rejected")
                activity.ShowDialog("kaydedilmiş", "talebiniz alındı bölüm ders  denetleme , işlemi yapıldıktan sonra eklenecektir", true)

            }
        }
    }
}
