package com.velnedex.macbookair.lecturecloud

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher: opens the home page, which sends a signed-out user on to sign up.
 */
class SplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(this, UserMainPage::class.java)
        startActivity(intent)
        finish()
    }
}
