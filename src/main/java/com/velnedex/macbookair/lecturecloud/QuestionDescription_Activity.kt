/*
 * Displays one answer text that arrives through the starting intent.
 */
package com.velnedex.macbookair.lecturecloud

import android.content.res.Configuration
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import java.util.Locale

/**
 * Shows the answer of one FAQ question, passed by HotQuestions_Activity as the "Description" extra.
 */
class QuestionDescription_Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The English locale is set before setContentView, so the layout inflates with it.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
        setContentView(R.layout.questiondescription_layout)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // A missing extra yields null, and the text view then shows nothing.
        findViewById<TextView>(R.id.questiondescriptiontxt).text = intent.getStringExtra("Description")
    }
}
