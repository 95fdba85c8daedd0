/*
 * Requests a Firebase Authentication password reset email for an address the user types. On
 * creation the activity forces the English locale, inflates its layout and wires the reset button.
 * The button strips whitespace from a non-blank email and sends the reset request. On completion,
 * success writes a message into a text view, and failure opens an alert through ShowDialog.
 */
package com.velnedex.macbookair.lecturecloud

import android.app.AlertDialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import java.util.Locale

class ResetPassword_Activity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // The locale is applied before setContentView so that the layout inflates with English
        // resources.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)

        setContentView(R.layout.resetpassword_layout)

        val resetbtn = findViewById<View>(R.id.resetbtn) as Button
        val emailtxt = findViewById<View>(R.id.resetpasswordtxt) as EditText
        resetbtn.setOnClickListener {
            // Blank or whitespace-only input does nothing, and no message is shown.
            if (emailtxt.text.isNotBlank()) {
                val email =
                    emailtxt.text.toString().replace(Regex("\\s"), "")
                val auth = FirebaseAuth.getInstance()

                // Any failed task, whatever its cause, takes the else branch and shows the same
                // dialog.
                auth.sendPasswordResetEmail(email)
                   .addOnCompleteListener { task ->
                        if (task.isSuccessful) {

                            //Show the result here
                            val result = findViewById<View>(R.id.resultxt) as TextView
                            result.text = "E-postayı sıfırla e-posta adresinize gönderilir, lütfen şifrenizi sıfırlamak için kontrol edin"

                        } else {

                            //AlertDialog here when something went wrong
                            ShowDialog("Hata",  "Geçerli bir e-posta adresi girin ve tekrar deneyin ...")

                        }
                    }
            }
        }

            }

    fun ShowDialog(title: String, Messaeg: String) {
        try {
            val dlgAlert = AlertDialog.Builder(this)
            dlgAlert.setTitle(title)
            dlgAlert.setMessage(Messaeg)
            // Pressing OK sets result code 1 on this activity, and the button's default behaviour
            // closes the dialog.
            dlgAlert.setPositiveButton(
                "OK"
            ) { dialog, which ->
                setResult(1)
            }
            val alert = dlgAlert.create()
            alert.show()
        }
        catch (e: Exception) {

        }
    }
}
