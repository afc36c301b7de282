/*
 * Shows one button built in code, with no layout file; its click goes to NavClickListener with
 * this activity and index 1.
 */
package com.welrovan.os14.launcher.guide

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.listeners.NavClickListener
import com.welrovan.os14.launcher.R

/** Asks the user to make this app the default home app. */
class SetDefaultLauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Button(this).apply {
            setText(R.string.set_default_home)
            setOnClickListener(NavClickListener(this@SetDefaultLauncherActivity, 1))
        })
    }
}
