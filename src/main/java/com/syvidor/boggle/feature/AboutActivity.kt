/*
 * Sets up the about screen: it shows the layout, makes links inside the who-we-are text clickable,
 * and wires each other-app entry so that both its text and its icon open that app's page through
 * openUrl, which hands the address to whatever activity can view it.
 */
package com.syvidor.boggle.feature

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val aboutWhoWeAreTextView = findViewById<TextView>(R.id.aboutWhoWeAreTextView)
        // Without a link movement method, links in the text are drawn but do not respond to taps.
        aboutWhoWeAreTextView.movementMethod  = LinkMovementMethod.getInstance()

        // Text and icon share one listener target, so tapping either opens the same link.
        val listOfJustWeatherViews = listOf<View>(
                findViewById(R.id.aboutOtherAppsJustWeatherTextView),
                findViewById(R.id.imageViewJustWeatherIcon)
        )
        listOfJustWeatherViews.forEach {
            it.setOnClickListener { openUrl(getString(R.string.about_text_link_just_weather)) }
        }

        val listOfSleepSweetViews = listOf<View>(
                findViewById(R.id.aboutOtherAppsSleepSweetTextView),
                findViewById(R.id.imageViewSleepSweetIcon)
        )
        listOfSleepSweetViews.forEach {
            it.setOnClickListener { openUrl(getString(R.string.about_text_link_sleep_sweet)) }
        }

        val listOfTalkToMeViews = listOf<View>(
                findViewById(R.id.aboutOtherAppsTalkToMeTextView),
                findViewById(R.id.imageViewTalkToMeIcon)
        )
        listOfTalkToMeViews.forEach {
            it.setOnClickListener { openUrl(getString(R.string.about_text_link_talk_to_me)) }
        }
    }

    /**
     * Builds a view intent marked browsable, so the link is handled by any app that can open web
     * addresses, usually a browser.
     */
    private fun openUrl(url: String){
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            addCategory(Intent.CATEGORY_BROWSABLE)
            data = Uri.parse(url)
        }
        startActivity(intent)
    }
}
