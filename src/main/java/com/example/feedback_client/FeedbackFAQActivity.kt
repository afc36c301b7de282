/*
 * Fills the whole screen with the faq_questions string array, one plain text row per string in
 * array order, with no tap handling.
 */
package com.example.feedback_client

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.welrovan.os14.launcher.R

/** Lists the frequently asked questions. */
class FeedbackFAQActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, resources.getStringArray(R.array.faq_questions))
        setContentView(list)
    }
}
