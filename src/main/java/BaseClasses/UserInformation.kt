/*
 * Keeps app-wide data in companion-object state and exchanges it with Firebase: the universities,
 * faculties, auditors and the signed-in user's university, record and profile image. Each Get
 * method starts a single-value read, and the shared fields are filled later in the listener
 * callbacks, so anything read right after a call may still be empty or stale. Profile-image code
 * reads and writes under the current user's id, so currentUser must be set first. The two helpers
 * at the end shrink downloaded image bytes into a small Bitmap.
 */
package BaseClasses

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.velnedex.macbookair.lecturecloud.currentUser

class UserInformation {

    companion object {

        /**
         * Set by GetUniversity: an empty Instituation until the read finishes, then the matching
         * record if one is found.
         */
        var userUniversity: Instituation? = null
        var res = 0

        var auditors: ArrayList<Auditor> = ArrayList()//Auditors of the current Faculty

        val universities: ArrayList<Instituation> = ArrayList()//All Universities
        var faculties: ArrayList<Faculty> = ArrayList()
        /**
         * Root of the institution tree; every Get method except GetUser reads below this
         * reference.
         */
        val ref = FirebaseDatabase.getInstance().getReference("/Instituations")

        fun GetAuditors(university: String, faculty: String) {
            // The list is cleared now but refilled only when onDataChange runs, so it stays empty
            // until the read completes.
            auditors.clear()
            ref.child("$university/Faculties/$faculty/Auditors").addListenerForSingleValueEvent(object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for(aud in dataSnapshot.children){
                        // Each child under Auditors must map to an Auditor; a null value throws
                        // here.
                        auditors.add(aud.getValue(Auditor::class.java)!!)
                    }
                }
                override fun onCancelled(databaseError: DatabaseError) {
                    // Getting Post failed, log a message
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }

        fun isApplicationSentToBackground(context: Context): Boolean {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the topmost task is asked for, and it is compared with this app's package name.
            val tasks = am.getRunningTasks(1)
            // With no task reported, the app counts as not in the background and false is
            // returned.
            return if (!tasks.isEmpty()) {
                val topActivity = tasks[0].topActivity
                if (topActivity.packageName != context.packageName) {
                    return true
                }
                else {
                    return false
                }
            }
            else {
                return false
            }
        }

        fun GetUser(){
            // Reloads the signed-in user's record into currentUser, as UserMainPage.LoadFirst does.
            FirebaseDatabase.getInstance().getReference("/users/${FirebaseAuth.getInstance().currentUser?.uid!!}").addListenerForSingleValueEvent(object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Replaces the whole shared user object, so fields set earlier in memory are
                    // lost, such as userImage from GetUserImage.
                    currentUser = dataSnapshot.getValue(User::class.java)
                }
                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }

        fun GetUniversity(){
            // The empty object stays in place if no key matches the user's university.
            userUniversity = Instituation()
            ref.addListenerForSingleValueEvent(object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for(uni in dataSnapshot.children){
                        // Walks every institution and compares keys with the user's university;
                        // `!!` throws inside the callback if currentUser or its university is
                        // null.
                        if(uni.key == currentUser?.university!!){
                            userUniversity = uni.getValue(Instituation::class.java)
                        }
                    }
                }
                override fun onCancelled(databaseError: DatabaseError) {
                    // Getting Post failed, log a message
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }

        fun GetUniverities(){
            universities.clear()
            UserInformation.ref.addListenerForSingleValueEvent(object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for(uni in dataSnapshot.children){
                        // Skips the counter entry stored beside the institutions and any
                        // institution without a Faculties child.
                        if(uni.key != "NumberOfIntituationsRegisteredInApp" && uni.hasChild("Faculties"))
                            universities.add(uni.getValue(Instituation::class.java)!!)
                    }
                }
                override fun onCancelled(databaseError: DatabaseError) {
                    // Getting Post failed, log a message
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }

        fun SaveUserImage(uri: Uri){
            // This local ref points at /users and hides the companion's institution reference
            // inside this method.
            val ref = FirebaseDatabase.getInstance().getReference("/users")
            val filename = FirebaseStorage.getInstance().getReference("/ProfileImages/${currentUser?.id!!}.jpg")
            // The database path is written only after the upload succeeds, so a failed upload
            // leaves the stored Path unchanged.
            filename.putFile(uri).addOnSuccessListener(OnSuccessListener {
                Log.d("Add Note Activity","Image has been uploaded seccessfully")
                currentUser?.path = "ProfileImages/${currentUser?.id!!}.jpg"
                val imagemap = HashMap<String, Any>()
                imagemap["Path"] = currentUser?.path!!
                // updateChildren changes only the Path field of the user's record and leaves the
                // other fields as they are.
                ref.child(currentUser?.id!!).updateChildren(imagemap)
            }).addOnFailureListener(OnFailureListener {
                Log.d("User Information", "Failed to save image")
            })
        }

        fun SaveUniversityImage(uri:Uri, imagepath: String){
            val filename = FirebaseStorage.getInstance().getReference(imagepath)
            filename.putFile(uri).addOnSuccessListener(OnSuccessListener<UploadTask.TaskSnapshot> {
                Log.d("Add Univefsity","Seccessfully Saved")
            }).addOnFailureListener(OnFailureListener {
                Log.d("User Information", "Failed to save image")
            })
        }

        /**
         * Same as the Uri version, but uploads bytes already held in memory.
         */
        fun SaveUniversityImage(image:ByteArray, imagepath: String){
            val filename = FirebaseStorage.getInstance().getReference(imagepath)
            filename.putBytes(image).addOnSuccessListener(OnSuccessListener<UploadTask.TaskSnapshot> {
                Log.d("Add Univefsity","Seccessfully Saved")
            }).addOnFailureListener(OnFailureListener {
                Log.d("User Information", "Failed to save image")
            })
        }

        fun GetUserImage(){
            val filename = FirebaseStorage.getInstance().getReference("ProfileImages/${currentUser?.id!!}.jpg")
            // The download fails if the file is larger than 5 MB (5 * 1024 * 1024 bytes); there is
            // no failure listener, so userImage then keeps its old value.
            filename.getBytes(5 * 1024 * 1024).addOnSuccessListener(OnSuccessListener<ByteArray> {
                val src = decodeSampledBitmapFromResource(it,100,100)
                currentUser?.userImage = src
            })
        }

        fun decodeSampledBitmapFromResource(
                data: ByteArray,
                reqWidth: Int,
                reqHeight: Int
        ): Bitmap {

            // First decode with inJustDecodeBounds=true to check dimensions
            return BitmapFactory.Options().run {
                // Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
                inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(data, 0, data.size, this)

                // Calculate inSampleSize
                inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

                // Decode bitmap with inSampleSize set
                inJustDecodeBounds = false

                // Second, real decode uses the computed inSampleSize; as the last expression of
                // run, its Bitmap is returned.
                BitmapFactory.decodeByteArray(data, 0, data.size, this)
            }
        }

        fun calculateInSampleSize(
                options: BitmapFactory.Options,
                reqWidth: Int,
                reqHeight: Int
        ): Int {
            // Raw height and width of image
            val (height: Int, width: Int) = options.run { outHeight to outWidth }
            var inSampleSize = 1

            // Images that already fit within the request keep a sample size of 1.
            if (height > reqHeight || width > reqWidth) {

                // Compares one fifth of each dimension with the request. Example: 4000x3000 with a
                // 100x100 request gives 800 and 600; the loop doubles to 2, 4, then 8 and stops at
                // 800/8 = 100, which is not above 100, so the decoded image is 500x375.
                val fifthHeight: Int = height / 5
                val fifthWidth: Int = width / 5

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (fifthHeight / inSampleSize > reqHeight && fifthWidth / inSampleSize > reqWidth) {
                    // Doubling keeps the value a power of two, which is the form the decoder uses
                    // for inSampleSize.
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        fun GetFaculties(university: String){
            faculties.clear()
            ref.child(university+"/Faculties").addListenerForSingleValueEvent(object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Cleared again inside the callback so the list holds only this snapshot's
                    // faculties, even after an earlier call's results have come in.
                    faculties.clear()
                    for(faculty in dataSnapshot.children){
                        // Duplicates, as judged by Faculty's equals, are skipped; each child is
                        // converted twice, and a null value throws.
                        if(!faculties.contains(faculty.getValue(Faculty::class.java)!!))
                            faculties.add(faculty.getValue(Faculty::class.java)!!)
                    }
                }
                override fun onCancelled(databaseError: DatabaseError) {
                    // Getting Post failed, log a message
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }
    }
}
