/*
 * Lets a user register a new university. The form is checked, a duplicate name is refused, and the
 * record is written under Instituations, keyed by its name. A tap on the image starts a gallery
 * pick whose result is kept in uri; Save later uploads that image, or a bundled fallback, to the
 * record's path. A record from a role "-1" user is approved at once and bumps the stored counter.
 * Any other record is also filed under Pending for the signed-in user, and a push notification
 * goes to adminId. Every user record is then flagged through MakeItDirty, and ShowDialog reports
 * the outcome, closing the screen on success.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Instituation
import BaseClasses.NotificationSender
import BaseClasses.User
import BaseClasses.UserInformation

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.io.ByteArrayOutputStream
import java.util.HashMap
import java.util.Locale

class AddUniversity_Activity : AppCompatActivity() {

    /**
     * Root of the realtime database; every path used in this class is relative to it.
     */
    val ref : DatabaseReference = FirebaseDatabase.getInstance().reference
    /**
     * In this class it is set only by a successful pick in onActivityResult. While it is null,
     * UploadImage falls back to the bundled icon.
     */
    var uri : Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // Any exception thrown while building the screen is swallowed here, so the rest of the
        // setup is skipped silently.
        try {
            super.onCreate(savedInstanceState)

            // The English locale is applied before setContentView, so the layout inflates with the
            // updated configuration.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config,
                    resources.displayMetrics)

            setContentView(R.layout.adduniversity_layout)

            findViewById<ImageView>(R.id.adduniversityimage).setOnClickListener {
                val photoPickerIntent = Intent(Intent.ACTION_PICK)
                photoPickerIntent.type = "image/*"
                // Request code 0 is the one onActivityResult checks before it accepts the picked
                // image.
                startActivityForResult(photoPickerIntent, 0)
            }
            findViewById<Button>(R.id.adduniversitysavebtn).setOnClickListener { Save() }

            PrepareToolbar()
        }
        catch (e : Exception){}
    }

    /**
     * Reads every record under /users once and sets UpdatedInstituations/UniversityUpdated to true
     * in each. Save calls it only after a non-duplicate record has been written.
     */
    fun MakeItDirty() {
        try {
            ref.child("users").addListenerForSingleValueEvent(object : ValueEventListener {

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (snapshot in dataSnapshot.children) {
                        val currentUser = snapshot.getValue(User::class.java)
                        val postValues = HashMap<String, Any>()
                        postValues.put("UniversityUpdated", true)
                        // updateChildren merges, so other keys under UpdatedInstituations stay as
                        // they are.
                        ref.child("users/" + currentUser?.id!! + "/UpdatedInstituations").updateChildren(postValues)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }
        catch(e :Exception){}
    }

    /**
     * Uploads the picked image, or the bundled icon when none was picked, so that the university
     * list finds an image at the path.
     */
    fun UploadImage(path: String) {
        try {
            if (uri != null) {
                UserInformation.SaveUniversityImage(uri!!, path)
            }
            else {
                // Fallback: the bundled icon is JPEG-encoded at quality 100 into memory and
                // uploaded as bytes.
                val bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.courseicon)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                UserInformation.SaveUniversityImage(baos.toByteArray(), path)
            }
        }
        catch (e: Exception){}
    }

    fun Save(){
        try {
            // All three required fields must be non-blank after trimming; the description may be
            // empty. The faculty count is parsed with toInt, so a non-numeric entry throws, and
            // the catch below ends Save with no dialog.
            if (findViewById<EditText>(R.id.adduniversitynameeditText).text.trim().length != 0 && findViewById<EditText>(R.id.adduniversitycityeditText).text.trim().length != 0 && findViewById<EditText>(R.id.adduniversityfacultieseditText).text.trim().length != 0) {
                val u = Instituation("", findViewById<EditText>(R.id.adduniversitynameeditText).text.trim().toString(), "0", findViewById<EditText>(R.id.adduniversitycityeditText).text.trim().toString(), findViewById<EditText>(R.id.adduniversityfacultieseditText).text.trim().toString().toInt(), 0, 0, 0F)
                u.description = findViewById<EditText>(R.id.adduniversitydescriptioneditText).text.trim().toString()
                // Example: the name "Ankara" gives University/Ankara/Ankara.png, the path
                // UploadImage writes to.
                u.path = "University/" + u.name!! + "/" + u.name!! + ".png"
                val currentUser = currentUser
                // currentUser is the shared signed-in record. Role "-1" marks the record approved
                // at once and skips the pending step.
                if(currentUser?.role == "-1") {
                    u.isApproved = true
                }
                ref.child("Instituations").addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // Names are the child keys, so the check is an exact, case-sensitive
                        // match. A duplicate keeps the screen open.
                        if (dataSnapshot.hasChild(u.name!!)) {
                            ShowDialog("Uyarı!!", "Bu isim zaten kayıtlı", false)
                        }
                        else {
                            // Ids count every institution, pending ones too, beside the counter key.
                            u.id = dataSnapshot.children.count().toString()
                            // The record is written under its name whether or not it is approved.
                            ref.child("Instituations").child(u.name!!).updateChildren(u.ToMap())
                            // An approved university is counted at once, from the counter read above.
                            if (u.isApproved) {
                                // Example: a counter of 4 becomes 5. If the counter key is absent,
                                // let skips the update entirely.
                                dataSnapshot.child("NumberOfIntituationsRegisteredInApp").getValue(Int::class.java)?.let {
                                    val y = HashMap<String, Any>()
                                    y.put("NumberOfIntituationsRegisteredInApp", it + 1)
                                    ref.child("Instituations").updateChildren(y)
                                }
                            }
                            // These steps run only on the non-duplicate branch, after the record
                            // write has been issued.
                            MakeItDirty()
                            UploadImage(u.path!!)
                            findViewById<Button>(R.id.adduniversitysavebtn).setBackgroundColor(Color.parseColor("#00FF00"))
                            if (u.isApproved) {
                                ShowDialog("kaydedilmiş", "Üniversite başarıyla kaydedildi", true)
                            } else {
                                // The pending copy is stored under the submitter's auth uid, then
                                // under the university name.
                                ref.child("Pending/Instituations").child(FirebaseAuth.getInstance().currentUser?.uid!!).child(u.name!!).setValue(u.ToMap())
                                // adminId is passed as the device token, so the push is posted on
                                // a background thread and its result is not awaited.
                                SendNotification(adminId, "New University", u.name!! + " University has been added please accepted or rejected")
                                ShowDialog("Kaydedilmiş", "Talebiniz alındı üniversite denetleme , işlemi yapıldıktan sonra eklenecektir", true)
                            }
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                    }
                })
            }
            else{
                ShowDialog("Uyarı!!", "Lütfen tüm alanları doldurun." , false)
            }
        }
        catch (e: Exception){}
    }

    /**
     * The OK button always sets result 1, even for warnings; finish decides whether the screen
     * also closes.
     */
    fun ShowDialog(title : String, s: String, finish : Boolean) {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialog.setTitle(title)
        alertDialog.setMessage(s)
        alertDialog.setPositiveButton("OK",
                { dialog, which ->
                    setResult(1)
                    if(finish) {
                        this@AddUniversity_Activity.finish()
                    }
                })
        val dialog: AlertDialog = alertDialog.create()
        dialog.show()
    }

    fun SendNotification(token: String, title: String, body: String){
        NotificationSender().sendNotification(token, title, body)
    }

    /**
     * A cancelled pick or any other request code leaves uri unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // A result without data sets uri to null, so the bundled icon is uploaded later.
            uri = data?.data
            findViewById<ImageView>(R.id.adduniversityimage).setImageURI(uri)
        }
    }

    /**
     * Uses the layout's toolbar as the action bar; any exception here is swallowed by the catch.
     */
    fun PrepareToolbar(){
        try {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
        }
        catch(e :Exception){}
    }
}
