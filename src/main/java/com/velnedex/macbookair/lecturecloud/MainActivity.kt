/*
 * Entry screen that registers users with email and password, signs them in with Google through
 * FirebaseAuth, or hands off to LogInActivity. It keeps the signed-in user's record in the
 * top-level currentUser. Registration creates the auth account, sends a verification email, writes
 * a /users record through SaveNewUserToDataBase and then signs out. Google sign-in returns through
 * onActivityResult, exchanges the Google ID token for a Firebase credential, copies the account's
 * name and email into the form, and then creates or loads the record the same way. A newly written
 * record also triggers Dirty, which walks /Instituations and writes update flags under the user's
 * node.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.User
import BaseClasses.UserInformation

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The signed-in user's record, visible to the whole package. It is null until a login, a
 * registration or a Google sign-in loads one.
 */
var currentUser: User? = null
var adminId: String = ""
var adminIdToAsignForAudition: String = ""

class MainActivity : AppCompatActivity() {
    /**
     * Both are set in onCreate; the Google button's listener reads mGoogleSignInClient, so nothing
     * may use them before onCreate has run.
     */
    lateinit var mGoogleSignInClient :GoogleSignInClient
    lateinit var gso : GoogleSignInOptions
    /**
     * /Instituations is read only by Dirty. /users is read whole by SaveNewUserToDataBase and
     * written per uid.
     */
    val ref = FirebaseDatabase.getInstance().getReference("/Instituations")
    val userref = FirebaseDatabase.getInstance().getReference("/users")
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the Google flow
     * from the LogInActivity flow.
     */
    val RC_SIGN_IN = 1
    val BackFromLogin = 2
    val auth: FirebaseAuth

    init {
        // FirebaseAuth.getInstance() returns the default app's shared instance, the same one the
        // other methods fetch again.
        auth = FirebaseAuth.getInstance()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            // Same English override as the other screens, applied before setContentView so the
            // layout inflates with English resources.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config,resources.displayMetrics)

            setContentView(R.layout.activity_main)
            val GoogleSignInBtn = findViewById<View>(R.id.GooglesignInButton) as SignInButton

            // requestIdToken with the web client id makes the Google account carry the ID token
            // that firebaseAuthWithGoogle turns into a Firebase credential; requestEmail makes
            // acct.email available for the form.
            gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build()
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

            GoogleSignInBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val signInIntent = mGoogleSignInClient.signInIntent
                    // The result arrives in onActivityResult under RC_SIGN_IN.
                    startActivityForResult(signInIntent, RC_SIGN_IN)
                }
            })

            val existingAccount = findViewById<TextView>(R.id.already_have_account)
            existingAccount.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clearing FLAG_NOT_TOUCHABLE here makes sure touches are not still blocked by
                    // an earlier sign-in attempt when the user comes back.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    // LogInActivity reports back under BackFromLogin, which onActivityResult
                    // handles.
                    val intent = Intent(this@MainActivity, LogInActivity::class.java)
                    startActivityForResult(intent, BackFromLogin)
                }
            })
            var RegisterBtn = findViewById<Button>(R.id.registerbtn)
            RegisterBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // RegisterUser reads the three form fields at the moment of the click.
                    RegisterUser()
                }
            })
        }catch (e : Exception){

        }

    }

    /**
     * finishAffinity finishes this activity and those below it in the task with the same affinity,
     * so Back leaves the app instead of returning to an earlier screen.
     */
    override fun onBackPressed() {
        finishAffinity()
        super.onBackPressed()
    }

  public  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      try {
          // Whatever result LogInActivity set, this branch only asks whether a Firebase user now
          // exists. With no user the elvis throws, and the outer catch skips the rest, including
          // super.onActivityResult.
          if(requestCode == BackFromLogin)
          {
              val user = FirebaseAuth.getInstance().currentUser?.uid ?: throw NullPointerException()
      if(user != null)
              {
                  Log.d("Main Activity","Loged In Now")
                  // Result 1 is the same code that the registration and Google paths set before
                  // finishing.
                  setResult(1)
                  finish()
              }
          }
          if (requestCode == RC_SIGN_IN)
          {
              // getSignedInAccountFromIntent returns a task that is already complete;
              // getResult(ApiException::class.java) rethrows a sign-in failure as the ApiException
              // caught just below.
              val task = GoogleSignIn.getSignedInAccountFromIntent(data)
              try {
                  // Google Sign In was successful, authenticate with Firebase
                  val account = task.getResult(ApiException::class.java)?: throw NullPointerException()
                  firebaseAuthWithGoogle(account)
              } catch (e: ApiException) {
                  // Google Sign In failed, update UI appropriately
                  ShowDialog("Hata","Giriş başarısız oldu, lütfen daha sonra tekrar deneyin")
                  Log.w("Main", "Google sign in failed", e)
              }
          }
          super.onActivityResult(requestCode, resultCode, data)
      }catch (e: Exception)
      {

      }

    }

    /**
     * One-button alert whose text comes from the caller. OK sets the result to 1 and leaves the
     * activity open.
     */
    fun ShowDialog(title : String,Messaeg : String) {
        try {
            val builder1 = AlertDialog.Builder(this)
            builder1.setTitle(title)
            builder1.setMessage(Messaeg)
            builder1.setPositiveButton(
                    "OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            setResult(1)
                            return
                        }
                    })
            val alert11: AlertDialog = builder1.create()
            alert11.show()
        }catch (e : Exception){

        }
    }
    /**
     * Turns the indicator view once about its centre every 1200 ms at a constant speed, repeating
     * until clearAnimation is called.
     */
    fun startAnimation() {

        val anim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 1200
        anim.interpolator = LinearInterpolator()
        anim.repeatMode = Animation.RESTART
        anim.repeatCount = Animation.INFINITE

        val image = findViewById<View>(R.id.indicator)
        image.startAnimation(anim)
    }

    private  fun firebaseAuthWithGoogle(acct : GoogleSignInAccount) {
        try {
            // Blocks all touches on the window (FLAG_NOT_TOUCHABLE) while the spinner
            // runs. Every completion path below clears it again.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            val indicatoLayout = findViewById<View>(R.id.indicatorlayout)
            indicatoLayout.visibility = View.VISIBLE
            val indicatorImage = findViewById<CircleImageView>(R.id.indicator)
            indicatorImage.visibility = View.VISIBLE
            startAnimation()
            Log.d("Main", "firebaseAuthWithGoogle:" + (acct.id?: throw NullPointerException()))
            // Only the ID token that onCreate requested is passed; the access token argument is
            // null.
            val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
            // Passing the activity scopes the listener to it, so the Tasks API removes the
            // listener when the activity stops.
            auth.signInWithCredential(credential)
                    .addOnCompleteListener(this, OnCompleteListener<AuthResult> { task ->
                        if (task.isSuccessful) {
                            val indicatorLayout = findViewById<LinearLayout>(R.id.indicatorlayout)
                            // On success the indicator's children are removed rather than hidden;
                            // the activity finishes right after.
                            indicatorLayout.removeAllViews()
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("Main", "signInWithCredential:success")
                            // A new record takes its name and email from the form, so the form is
                            // filled from the Google account first.
                            findViewById<EditText>(R.id.notenametxt).setText(acct.displayName)
                            findViewById<EditText>(R.id.emailtxt).setText(acct.email)
                            // Must follow a successful sign-in: SaveNewUserToDataBase reads
                            // currentUser's uid. The database work it starts is asynchronous and
                            // is not awaited before finish(), so the result is set here.
                            SaveNewUserToDataBase()
                            setResult(1)
                            finish()
                        } else {
                            // Failure hides the indicator, stops its spin and releases touches,
                            // then reports through both a dialog and a toast.
                            val indicatoLayout = findViewById<LinearLayout>(R.id.indicatorlayout)
                            indicatoLayout.visibility = View.INVISIBLE
                            val indicatorImage = findViewById<CircleImageView>(R.id.indicator)
                            indicatorImage.clearAnimation()
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            // If sign in fails, display a message to the user.
                            Log.d("Error", "signInWithCredential:failure")
                            ShowDialog("Hata!","Hata oluştu")
                            Toast.makeText(this@MainActivity,
                                    "Authentication Failed.", Toast.LENGTH_SHORT).show()
                        }
                    })
        }catch (e : Exception)
        {

        }
    }

    /**
     * Creates an email/password account, sends a verification email and, once that succeeds, saves
     * the /users record and signs out. The user must then verify and sign in through
     * LogInActivity, which rejects unverified accounts.
     */
    private fun RegisterUser() {
        try {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            val name = findViewById<EditText>(R.id.notenametxt).text.toString()
            val email = findViewById<EditText>(R.id.emailtxt).text.toString()
            val password = findViewById<EditText>(R.id.passwordtxt).text.toString()
            Log.d("Username", "Name is $name")
            Log.d("Email", "Email is $email")
            // Any empty field stops here with touches released; the spinner has not been started
            // yet.
            if (password.length == 0 || email.length == 0 || name.length == 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                ShowDialog("Uyarı!!", "Lütfen tüm alanları doldurun.")
                return
            } else {
                val indicatoLayout = findViewById<View>(R.id.indicatorlayout)
                indicatoLayout.visibility = View.VISIBLE
                val indicatorImage = findViewById<CircleImageView>(R.id.indicator)
                indicatorImage.visibility = View.VISIBLE
                startAnimation()
                FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
                        .addOnCompleteListener(object : OnCompleteListener<AuthResult?> {
                            override fun onComplete(authTask: Task<AuthResult?>) {
                                // An unsuccessful create returns without touching the UI; the
                                // failure listener below resets the UI and shows the error.
                                if (!authTask.isSuccessful()) return
                                Log.d("Main", "Registeration has been successful uid :" + authTask.result?.user?.uid.toString())
                                val firebaseUser = FirebaseAuth.getInstance()?: throw NullPointerException()
                                (firebaseUser.currentUser ?: throw NullPointerException()).sendEmailVerification()
                                        .addOnCompleteListener(this@MainActivity, object : OnCompleteListener<Void> {
                                            override fun onComplete(task: Task<Void>) {
                                                if (task.isSuccessful()) {
                                                    val indicatoLayout = findViewById<LinearLayout>(R.id.indicatorlayout)
                                                    indicatoLayout.visibility = View.INVISIBLE
                                                    val indicatorImage = findViewById<CircleImageView>(R.id.indicator)
                                                    indicatorImage.clearAnimation()
                                                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                                    ShowDialog("Uyarı!!", "Doğrulama linki e-postanıza gönderildi, lütfen etkinleştirin.")
                                                    // SaveNewUserToDataBase reads the uid synchronously
                                                    // before the signOut below runs, and its later
                                                    // database callbacks use that captured value.
                                                    SaveNewUserToDataBase()

                                                    // Signing out means the new account is not left
                                                    // signed in until it has been verified and used
                                                    // through LogInActivity.
                                                    FirebaseAuth.getInstance().signOut()
                                                } else {
                                                    val indicatoLayout = findViewById<LinearLayout>(R.id.indicatorlayout)
                                                    indicatoLayout.visibility = View.INVISIBLE
                                                    val indicatorImage = findViewById<CircleImageView>(R.id.indicator)
                                                    indicatorImage.clearAnimation()
                                                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                                    (task.exception ?: throw NullPointerException()).message
                                                    // The dialog shows the localized message of the
                                                    // failed verification send.
                                                    ShowDialog("Hata",task.exception?.localizedMessage ?:throw NullPointerException())
                                                }
                                            }
                                        })
                            }
                        }).addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(exception: Exception) {
                                val indicatoLayout = findViewById<LinearLayout>(R.id.indicatorlayout)
                                indicatoLayout.visibility = View.INVISIBLE
                                val indicatorImage = findViewById<CircleImageView>(R.id.indicator)
                                indicatorImage.clearAnimation()
                                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                // A fixed note about checking the inbox for an earlier
                                // registration follows the error text, because creating an account
                                // for an address already in use fails here.
                                ShowDialog("Hata",(exception.message ?:throw java.lang.NullPointerException())+"Daha önce bu e-postaya kaydolduysanız, hesabı etkinleştirmek için e-posta adresinizi kontrol edin.")
                            }
                        })
            }
        }catch (e : Exception)
        {

        }
    }

    /**
     * Reads all of /users once, then creates or loads the record for the signed-in uid. An empty
     * node, or one without that uid, gets a new User written under /users/<uid>; on success that
     * User becomes currentUser, the faculty and image lookups run when needed, and Dirty seeds the
     * update flags. An existing record is loaded into currentUser instead, with no write and no
     * Dirty.
     */
    fun SaveNewUserToDataBase() {
        try {
            // With no signed-in user this throws, the catch ends the method, and nothing is read
            // or written.
            val user = FirebaseAuth.getInstance().currentUser?.uid ?: throw NullPointerException()
            if (user == null) {
                throw NullPointerException()
            } else {
                if (user == null) {
                    return
                }

                // A single read of the whole /users node decides between creating a record and
                // loading one.
                userref.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // An empty /users node cannot contain this uid, so this branch and the
                        // hasChild branch below write the same new record.
                        if (dataSnapshot.children.count() == 0)
                        {
                            val CourseIds = arrayOf<String>()
                            for (i in CourseIds.indices) {
                                CourseIds[i] = "No Courses";
                            }
                            // Name and email are read from the form when this callback runs,
                            // trimmed. After Google sign-in they hold the Google account's.
                            var newUser = User(user, findViewById<EditText>(R.id.notenametxt).getText().trim().toString(), "", findViewById<EditText>(R.id.emailtxt).getText().trim().toString(), GetCurrentDate(), 0, 0f, 0f, 0, "0", "", "", "", 0, "", false, "", 0f, 0f, 0f, false, "")
                            newUser.coursesGetsNotified.add("Hi")
                           // setValue replaces anything stored at /users/<uid> with the ToMap
                           // result.
                           userref.child(user).setValue(newUser.ToMap()).addOnCompleteListener{
                               // A failed write returns here, and the failure listener below only
                               // logs; currentUser stays as it was and setResult is not called.
                               if (!it.isSuccessful) return@addOnCompleteListener
                               Log.d("Main", "Record add to database successfully: " + it.result)
                               setResult(1)
                               currentUser = newUser
                               // Only a university other than the empty string triggers
                               // GetFaculties, and only a non-empty path triggers GetUserImage.
                               if (currentUser?.university?.length != 0)
                               {
                                   UserInformation.GetFaculties(currentUser
                                           ?.university
                                           ?: throw NullPointerException())
                               }
                               if ((currentUser?.path ?: throw NullPointerException()).length != 0) {
                                   UserInformation.GetUserImage()
                               }
                               // Dirty runs only after the write has succeeded, so its flags go
                               // under a /users/<id> node that already exists.
                               Dirty(newUser.id ?:throw NullPointerException())
                           }.addOnFailureListener{
                               Log.d("Main", "failure due to : "+it.message)
                           }
                        }else{
                            // Reached when /users is not empty. A missing uid means a first-time
                            // user, for example on a first Google sign-in, who gets the same new
                            // record as above.
                            if(dataSnapshot.hasChild(user ?:throw NullPointerException()) == false)
                            {
                                val CourseIds = arrayOf<String>()
                                for (i in CourseIds.indices) {
                                    CourseIds[i] = "No Courses";
                                }
                                // Same default record as in the empty-node branch, with the name
                                // and email read from the form when this callback runs.
                                var newUser = User(user, findViewById<EditText>(R.id.notenametxt).getText().trim().toString(), "", findViewById<EditText>(R.id.emailtxt).getText().trim().toString(), GetCurrentDate(), 0, 0f, 0f, 0, "0", "", "", "", 0, "", false, "", 0f, 0f, 0f, false, "")
                                newUser.coursesGetsNotified.add("Hi")
                                userref.child(user).setValue(newUser.ToMap()).addOnCompleteListener{
                                    if (!it.isSuccessful) return@addOnCompleteListener
                                    Log.d("Main", "Record add to database successfully: " + it.result)
                                    setResult(1)
                                    currentUser = newUser
                                    if (currentUser?.university?.length != 0)
                                    {
                                        UserInformation.GetFaculties(currentUser
                                                ?.university
                                                ?: throw NullPointerException())
                                    }
                                    if ((currentUser?.path ?: throw NullPointerException()).length != 0) {
                                        UserInformation.GetUserImage()
                                    }
                                    Dirty(newUser.id ?:throw NullPointerException())
                                }.addOnFailureListener{
                                    Log.d("Main", "failure due to : "+it.message)
                                }
                            }else{
                                Log.d("Number Of Children",dataSnapshot.children.count().toString())
                                if (dataSnapshot.children.count() > 0) {
                                    // Scans the children for the one whose key is the uid; an
                                    // existing user gets no write and no Dirty call.
                                    for (noteDataSnapshot in dataSnapshot.children) {
                                        if (noteDataSnapshot.key == user) {

                                            // getValue maps the snapshot onto User; GetFaculties
                                            // runs only for a non-empty university and
                                            // GetUserImage only for a non-empty path.
                                            currentUser = noteDataSnapshot.getValue(User::class.java)
                                            if (!currentUser?.university.isNullOrEmpty())
                                                UserInformation.GetFaculties(currentUser?.university ?:throw NullPointerException())
                                            if ((currentUser?.path ?: throw NullPointerException()).length != 0)
                                                UserInformation.GetUserImage()
                                            Log.w("Activity_Main", currentUser?.name ?:throw NullPointerException())
                                        }
                                    }
                                }
                            }

                        }
                    }

                    // A cancelled read only logs; currentUser and the activity result are left
                    // unchanged.
                    override fun onCancelled(databaseError: DatabaseError) { // Getting Post failed, log a message
                        Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                    }
                })
            }
        }catch (e : Exception){

        }
    }
    /**
     * Formats the current time as a zero-padded year-month-day date and 24-hour time with seconds,
     * in the default time zone and the English default locale that onCreate set.
     */
    fun GetCurrentDate(): String {
        val date = Date()
        var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return dateFormat.format(date)
    }
    /**
     * Writes update flags under /users/<id>/UpdatedInstituations. UniversityUpdated goes at the
     * top, UpdatedFaculties under each university that has Faculties entries, and UpdateCourses
     * under university, semester and faculty for each semester with a Courses child. It reads
     * /Instituations once and walks from university to Faculties, faculty, Semesters and semester,
     * down to Courses.
     */
    fun Dirty(id : String) {
        try {
            val courseNotify = HashMap<String, Boolean>()
            courseNotify.put("UpdateCourses", true)

            val facultyNotify = HashMap<String, Boolean>()
            facultyNotify.put("UpdatedFaculties", true)

            val uniNotify = HashMap<String, Boolean>()
            uniNotify.put("UniversityUpdated", true)
            // The top-level flag is written at once, without waiting for the /Instituations read.
            userref.child(id + "/UpdatedInstituations").updateChildren(uniNotify as Map<String?, Any?>)

            ref.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (Universities in dataSnapshot.children) {
                        for (uniChild in Universities.children) {
                            if (uniChild.key == "Faculties") {
                                for (faculties in uniChild.children) {
                                    // Written once per faculty, but each time to the same
                                    // university-level path, so the repeats leave a single
                                    // UpdatedFaculties flag per university.
                                    userref.child(id).child("UpdatedInstituations").child(Universities.key
                                            ?: throw NullPointerException())
                                            .updateChildren(facultyNotify as Map<String?, Any?>)
                                    for (facChild in faculties.children) {
                                        if (facChild.key == "Semesters") {
                                            for (semester in facChild.children) {
                                                for (rooms in semester.children) {
                                                    if (rooms.key == "Courses") {
                                                        // The path puts the semester key before the faculty
                                                        // key. For example, semester "1" under faculty "Eng"
                                                        // in university "U" sets
                                                        // UpdatedInstituations/U/1/Eng/UpdateCourses.
                                                        userref.child(id).child("UpdatedInstituations").child(Universities.key
                                                                ?: throw NullPointerException())
                                                                .child(semester.key ?: throw NullPointerException())
                                                                .child(faculties.key ?: throw NullPointerException()).updateChildren(courseNotify as Map<String, Any>)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A cancelled read leaves only the UniversityUpdated flag written.
                override fun onCancelled(databaseError: DatabaseError) { // Getting Post failed, log a message
                    Log.w("Login Activity", "loadPost:onCancelled", databaseError.toException())
                }
            })
        }catch (e : Exception){

        }
    }
}
