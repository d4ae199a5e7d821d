/*
 * Checks the smaller screens through Robolectric: About's links, How To's sample dice, the
 * multiplayer code screen, and the scoring screen's totals, dictionary toggles and missed-words
 * header. Scoring screens come from startScoring, which puts the word lists and a fixed letter
 * array into the intent. Rows are fetched with row, which lets the RecyclerView lay out first.
 */
package com.syvidor.boggle.feature

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun aboutOpensEachAppsLinkFromItsNameAndIcon() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Each entry pairs a clickable view with the link string its click must open; a name and
        // its icon can share one link.
        mapOf(
            R.id.aboutOtherAppsJustWeatherTextView to R.string.about_text_link_just_weather,
            R.id.imageViewJustWeatherIcon to R.string.about_text_link_just_weather,
            R.id.aboutOtherAppsSleepSweetTextView to R.string.about_text_link_sleep_sweet,
            R.id.imageViewTalkToMeIcon to R.string.about_text_link_talk_to_me
        ).forEach { (viewId, link) ->
            about.findViewById<View>(viewId).performClick()
            val intent = shadowOf(about).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(about.getString(link), intent.dataString)
        }
        val whoWeAre = about.findViewById<TextView>(R.id.aboutWhoWeAreTextView)
        // The who-we-are text keeps URLSpans and a LinkMovementMethod, which together make its
        // links tappable.
        assertTrue(whoWeAre.movementMethod is LinkMovementMethod)
        assertTrue((whoWeAre.text as Spanned).getSpans(0, whoWeAre.text.length, URLSpan::class.java).isNotEmpty())
    }

    @Test
    fun howToShowsTheDefaultDice() {
        val howTo = Robolectric.buildActivity(HowToActivity::class.java).setup().get()
        val shown = (0..15).joinToString("") {
            // Die ids are looked up by name, fakeDie followed by row and column, so index 5 reads
            // fakeDie11.
            howTo.findViewById<TextView>(howTo.resources.getIdentifier("fakeDie${it / 4}${it % 4}", "id", howTo.packageName)).text
        }
        // The sixteen shown letters, read row by row, must match the first sixteen characters of
        // title_dice_default.
        assertEquals(howTo.getString(R.string.title_dice_default).take(16), shown)
    }

    @Test
    fun multiplayerCodeReturnsAValidCodeAndStoresItsCount() {
        val multiplayer = Robolectric.buildActivity(MultiPlayerCodeActivity::class.java).setup().get()
        val field = multiplayer.findViewById<EditText>(R.id.text_field_game_code)
        val done = multiplayer.findViewById<ImageButton>(R.id.image_button_done)
        assertEquals("Version 1.0", multiplayer.findViewById<TextView>(R.id.text_view_app_version).text.toString())
        // Opened without a code, Done is off until the field holds one.
        assertFalse(done.isEnabled)

        // Three letters keep Done disabled, while six letters enable it.
        field.setText("ABC")
        assertFalse(done.isEnabled)
        field.setText("ABCDEJ")
        assertTrue(done.isEnabled)
        done.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(multiplayer).resultCode)
        assertEquals("ABCDEJ", shadowOf(multiplayer).resultIntent.getStringExtra(multiplayer.getString(R.string.game_code_intent_label)))
        // The stored count comes from the code's last letter: J is 'A' + 9.
        assertEquals(9, multiplayer.preferences.getInt(multiplayer.getString(R.string.preference_required_common_words_count), -1))
    }

    @Test
    fun scoringTotalsCountedWordsAndReturnsThem() {
        val scoring = startScoring(arrayOf("house", "cat"))
        val total = scoring.findViewById<TextView>(R.id.textViewScoreTotal)
        // With simplified scoring, house gives 3 and cat gives 1, so the total is 4; uncounting
        // cat leaves 3.
        assertEquals("Total: 4", total.text.toString())

        // Sorted by points, "cat" is the first row.
        scoring.findViewById<RecyclerView>(R.id.recyclerViewScoring).row(0).performClick()
        assertEquals("Total: 3", total.text.toString())

        scoring.onBackPressed()
        // Pressing back sets the result, whose counted list holds only the words still counted.
        val counted = shadowOf(scoring).resultIntent.getStringArrayExtra(scoring.getString(R.string.counted_words_list_intent_label))
        assertEquals(listOf("house"), counted!!.toList())
    }

    @Test
    fun theDictionaryIndicatorStoresTheWordAndItsNote() {
        val scoring = startScoring(arrayOf("cat"))
        val row = scoring.findViewById<RecyclerView>(R.id.recyclerViewScoring).row(0)
        row.findViewById<View>(R.id.imageButtonExpandDictionaryToggle).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(scoring.preferences.getBoolean(scoring.getString(R.string.preference_should_display_alert_dictionary_toggle_info), true))

        // Each tap on the dictionary image toggles cat in the removed set: the first tap adds it
        // and the second takes it out.
        row.findViewById<View>(R.id.imageViewDictionary).performClick()
        val removedWords = scoring.getString(R.string.preference_custom_dict_removed_words)
        assertEquals(setOf("cat"), scoring.preferences.getStringSet(removedWords, setOf()))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imageViewIsInDictionary).visibility)
        row.findViewById<View>(R.id.imageViewDictionary).performClick()
        assertEquals(setOf<String>(), scoring.preferences.getStringSet(removedWords, setOf()))

        // A word of the player's own, toggled off, stays off when its row is shown again.
        scoring.preferences.edit().putStringSet(scoring.getString(R.string.preference_custom_dict_added_words), setOf("cat")).commit()
        val recyclerView = scoring.findViewById<RecyclerView>(R.id.recyclerViewScoring)
        // notifyItemChanged makes the row bind again, so the checks read the state bound from
        // storage rather than what the tap left on the view.
        recyclerView.adapter!!.notifyItemChanged(0)
        recyclerView.row(0).findViewById<View>(R.id.imageViewDictionary).performClick()
        recyclerView.adapter!!.notifyItemChanged(0)
        assertEquals(View.VISIBLE, recyclerView.row(0).findViewById<View>(R.id.imageViewIsInDictionary).visibility)
        assertFalse(isInDictionary(scoring, "cat"))
    }

    @Test
    fun theMissedWordsHeaderShowsAndHidesThem() {
        val scoring = startScoring(arrayOf("cat"), missed = arrayOf("tree", "dog"))
        val recyclerView = scoring.findViewById<RecyclerView>(R.id.recyclerViewScoring)
        val header = recyclerView.row(1)
        // Row 0 is cat and row 1 is the header; the missed words start hidden, so there are two
        // items.
        assertEquals(scoring.getString(R.string.missed_words_header_show), header.findViewById<TextView>(R.id.textViewHeader).text.toString())
        assertEquals(2, recyclerView.adapter!!.itemCount)

        header.performClick()
        // Showing the two missed words adds two rows and stores the choice; dog sorts before tree
        // at row 2.
        assertEquals(4, recyclerView.adapter!!.itemCount)
        assertTrue(scoring.preferences.getBoolean(scoring.getString(R.string.preference_should_show_missed_words), false))
        assertEquals(scoring.getString(R.string.missed_words_header_hide), recyclerView.row(1).findViewById<TextView>(R.id.textViewHeader).text.toString())
        assertEquals("dog", recyclerView.row(2).findViewById<TextView>(R.id.checkBoxWordIsCounted).text.toString())
        // Missed words add nothing to the total, which stays at cat's 1.
        assertEquals("Total: 1", scoring.findViewById<TextView>(R.id.textViewScoreTotal).text.toString())

        recyclerView.row(1).performClick()
        // Tapping the header again hides the missed words.
        assertEquals(2, recyclerView.adapter!!.itemCount)

        // Without a header row, the first missed word takes its place.
        val headless = RecyclerAdapterScoring(listOf(Word("cat"), Word("dog", isMissed = true)), {}, ScoringStyles.SIMPLIFIED, true, false, {}, {}, null)
        assertEquals(ViewTypes.MissedWord.value, headless.getItemViewType(1))
    }
}
