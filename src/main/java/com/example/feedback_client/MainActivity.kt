/*
 * Shows a single FAQ button as the whole content view, so it fills the screen. Its clicks go to a
 * NavigationClickListener with code 0.
 */
package com.example.feedback_client

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.navigation.NavigationClickListener

/** The feedback screen; its button opens the FAQ. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val faq = Button(this)
        faq.text = "FAQ"
        faq.setOnClickListener(NavigationClickListener(this, 0))
        setContentView(faq)
    }
}
