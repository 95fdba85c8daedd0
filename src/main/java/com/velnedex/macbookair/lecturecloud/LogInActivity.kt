/*
 * Signs a user in with email and password through FirebaseAuth. For a verified account that has a
 * record under /users, it loads that record into the top-level currentUser and finishes with
 * result 2. The sign-in button blocks window touches and, when both fields are filled, shows a
 * spinning indicator. The outcome then moves through the auth completion listener, a single read
 * of /users and, on failure, ShowDialog; failure paths clear the touch block and stop the spinner.
 * Unverified accounts and accounts without a database record are signed out again.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.User
import BaseClasses.UserInformation
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.login_layout.*
import java.util.Locale

class LogInActivity : AppCompatActivity() {

    /**
     * Reference to the whole /users node; login reads all of its children once and looks for the
     * signed-in uid among them.
     */
    val ref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/users")
    /**
     * Spins the loginindicator view one full turn about its centre every 1200 ms and restarts
     * forever, until a caller runs clearAnimation on it.
     */
    fun startAnimation() {
    val androidLogoView = findViewById<View>(R.id.loginindicator) as CircleImageView
    //rotate me
    val rotateAnimation = RotateAnimation(
        0F, 360F,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f
    )
    //time in ms.
    rotateAnimation.duration = 1200
    //this makes the rotation linear
    rotateAnimation.interpolator = LinearInterpolator()
    rotateAnimation.repeatMode = Animation.RESTART

    rotateAnimation.repeatCount=Animation.INFINITE
    androidLogoView.startAnimation(rotateAnimation)
}

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            //this method should force all languages (Turkish etc) to be in english
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            // A fresh Configuration holding only the English locale is applied before the layout
            // is inflated.
            resources.updateConfiguration(config, resources.displayMetrics)
            setContentView(R.layout.login_layout)


            // Back ends the screen with result 2, the same code that a successful login returns.
            this.backlbl.setOnClickListener({
                setResult(2)
                finish()

            })
            this.resetpasswordlbl.setOnClickListener({
                var intent = Intent(this, ResetPassword_Activity::class.java)
                startActivity(intent)
            })
            this.signinbtn.setOnClickListener({
                // Touches are blocked first. Every branch below that does not reach the success
                // finish clears the flag again; otherwise the screen would stay unresponsive.
                this.window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                var email = loginemailtxt.text.toString()
                var password = loginpasswordtxt.text.toString()



                // Empty email or password never reaches FirebaseAuth. The indicator is hidden (it
                // has not been started yet), touches are released and a warning dialog is shown.
                if (email.length == 0 || password.length == 0) {
                    loginindicatorlayout.visibility = View.INVISIBLE
                    loginindicator.clearAnimation()
                    this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    ShowDialog("Uyarı!!", "Lütfen tüm alanları doldurun.")


                } else {
                    loginindicatorlayout.visibility = View.VISIBLE
                    loginindicator.visibility = View.VISIBLE
                    startAnimation()
                    // The completion listener runs for both success and failure, and it decides by
                    // FirebaseAuth's currentUser rather than by the task's outcome.
                    FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener {

                            var firebaseAuth = FirebaseAuth.getInstance()
                            var user = firebaseAuth.currentUser
                            if (user != null) {


                                // Only a verified email goes on to the database lookup; an
                                // unverified account is signed out and asked to activate it.
                                if (user.isEmailVerified) {
                                    Log.d(" Verified", "Email is verified")

                                    // Reads the whole /users node once and looks for a child whose
                                    // key equals the signed-in uid.
                                    ref.addListenerForSingleValueEvent(object : ValueEventListener {
                                        override fun onDataChange(dataSnapshot: DataSnapshot) {

                                            dataSnapshot.children.forEach {
                                                Log.d("Login Page", "First IT $it.toString()")
                                                // the signed-in user's uid

                                                var userId = FirebaseAuth.getInstance().currentUser?.uid
                                                // If no child key matches the uid, the check after
                                                // this loop signs out and releases the screen.
                                                if (it.key == userId!!.toString()) {
                                                    // Stores the record in the top-level currentUser
                                                    // declared in MainActivity.kt, where the rest of the
                                                    // package can read it.
                                                    currentUser = it.getValue(User::class.java)
                                                    // An empty or missing university skips the faculty lookup, and
                                                    // an empty path skips fetching the profile image.
                                                    if (!currentUser?.university.isNullOrEmpty()) {
                                                        // The faculty lookup receives the university string;
                                                        // the !! is reached only after the isNullOrEmpty
                                                        // check has passed.
                                                        UserInformation.GetFaculties(currentUser?.university!!)
                                                    }

                                                    if (currentUser?.path!!.length != 0) {
                                                        UserInformation.GetUserImage()
                                                    }

                                                    var name = currentUser?.name
                                                    Log.d("Login Act", name)


                                                    // Result 2 matches MainActivity's BackFromLogin
                                                    // request code. MainActivity's onActivityResult
                                                    // checks only the request code and whether a uid
                                                    // exists, not this value.
                                                    setResult(2)
                                                    this@LogInActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                                    finish()
                                                }
                                            }
                                            // Runs after the loop even when a match has already
                                            // called finish(). In that case hasChild finds the
                                            // uid, so this branch acts only when no record exists,
                                            // for example for a verified account that has no
                                            // /users entry.
                                            if (!dataSnapshot.hasChild(FirebaseAuth.getInstance().currentUser!!.uid)) {
                                                FirebaseAuth.getInstance().signOut()
                                                loginindicatorlayout.visibility = View.INVISIBLE
                                                loginindicator.clearAnimation()
                                                this@LogInActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                                ShowDialog("Hata", "Giriş başarısız oldu, lütfen daha sonra tekrar deneyin")
                                            }
                                        }

                                        // A cancelled read only logs and releases the screen; the
                                        // user stays signed in and no dialog is shown.
                                        override fun onCancelled(error: DatabaseError) {
                                            Log.w(
                                                "Login Activity",
                                                "loadPost:onCancelled",
                                                error.toException()
                                            )
                                            loginindicatorlayout.visibility = View.INVISIBLE
                                            loginindicator.clearAnimation()
                                            this@LogInActivity.window.clearFlags(
                                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                            )
                                        }
                                    })


                                } else {
                                    // Signing out stops an unverified account from remaining
                                    // FirebaseAuth's current user.
                                    FirebaseAuth.getInstance().signOut()
                                    loginindicatorlayout.visibility = View.INVISIBLE
                                    loginindicator.clearAnimation()
                                    this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                    ShowDialog(
                                        "Uyarı!!",
                                        "Hesabınız aktif değil, lütfen e-postanızı kontrol edin ve hesabınızı etkinleştirin"
                                    )
                                    return@addOnCompleteListener


                                }
                            } else {
                                // No current user after completion: the UI is reset without a
                                // dialog. When the task failed, the failure listener below
                                // supplies the message.
                                FirebaseAuth.getInstance().signOut()
                                loginindicatorlayout.visibility = View.INVISIBLE
                                loginindicator.clearAnimation()
                                this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            }


                        }
                        .addOnFailureListener {
                            // On failure this runs as well as the completion listener, so the same
                            // reset steps run twice and leave the same state; only this listener
                            // shows the error text.
                            loginindicatorlayout.visibility = View.INVISIBLE
                            loginindicator.clearAnimation()
                            this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            ShowDialog("Hata", it.message!!)

                        }
                }


            })
        } catch (e: Exception) {

        }

    }

    /**
     * Shows a one-button alert. OK sets the activity result to 1 without finishing, and a later
     * Back press sets result 2 again.
     */
    fun ShowDialog(title: String, message: String) {
        try {
            var dialog = android.app.AlertDialog.Builder(this)
            dialog.setTitle(title)
            dialog.setMessage(message)
            dialog.setPositiveButton("OK") { _, _ ->
                setResult(1)

            }

            var alertloading = dialog.create()
            alertloading.show()
        } catch (e: Exception) {

        }

    }
}
