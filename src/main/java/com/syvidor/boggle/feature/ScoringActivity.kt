/*
 * Shows the end-of-game score screen. onCreate reads the board letters and the selected, counted
 * and missed words from the launching intent, fills a 4x4 grid of letter views, and lists the
 * selected words in a RecyclerView. The adapter gets two callbacks: one recomputes the total and
 * refreshes countedWords from words, and one flips the missed-words setting and rebuilds the list.
 * Preferences supply the minimum word length, scoring style, dictionary mode and missed-words
 * visibility. Back press returns the current counted words to the caller.
 */
package com.syvidor.boggle.feature

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import kotlinx.android.synthetic.main.fragment_scoring.*

class ScoringActivity : AppCompatActivity() {

    // Starts as the intent's counted array and is replaced by words.getCounted() whenever the
    // adapter's first callback runs; onBackPressed returns it.
    private var countedWords: Array<String> = arrayOf()
    private var isCustomDict: Boolean = true
    // Kept only after dropping entries shorter than the minimum word length preference.
    private var missedWords : Array<String> = arrayOf()
    // One Word per selected word; missed words never enter this list, so totals come from selected
    // words only.
    private var words: MutableList<Word> = mutableListOf()
    private var scoringStyle: ScoringStyles = ScoringStyles.SIMPLIFIED
    // Read from preferences in onCreate, then flipped and written back by the header callback in
    // setScoreUI.
    var shouldShowMissedWords = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_scoring)

        shouldShowMissedWords = getSharedPreferences(getString(R.string.preferences), Context.MODE_PRIVATE)
            .getBoolean(getString(R.string.preference_should_show_missed_words), false)

        val minWordLength = getSharedPreferences(getString(R.string.preferences), Context.MODE_PRIVATE)
            .getInt(getString(R.string.preference_min_word_length), default_min_word_length)
        // The extras and all three arrays are force-unwrapped, so a launch without them throws a
        // NullPointerException here.
        val extras = this.intent.extras!!
        val countedWords = extras.getStringArray(this.getString(R.string.counted_words_list_intent_label))!!
        this.countedWords = countedWords
        val missedWords = extras.getStringArray(this.getString(R.string.missed_words_list_intent_label))!!
        // With minWordLength 4, "cat" is dropped and "cats" is kept.
        this.missedWords = missedWords.filter { it.length >= minWordLength }.toTypedArray()
        val letters = extras.getCharArray(this.getString(R.string.dice_letters_intent_label))!!
        val fakeDice = listOf(
            findViewById<TextView>(R.id._fakeDie00),
            findViewById<TextView>(R.id._fakeDie01),
            findViewById<TextView>(R.id._fakeDie02),
            findViewById<TextView>(R.id._fakeDie03),
            findViewById<TextView>(R.id._fakeDie10),
            findViewById<TextView>(R.id._fakeDie11),
            findViewById<TextView>(R.id._fakeDie12),
            findViewById<TextView>(R.id._fakeDie13),
            findViewById<TextView>(R.id._fakeDie20),
            findViewById<TextView>(R.id._fakeDie21),
            findViewById<TextView>(R.id._fakeDie22),
            findViewById<TextView>(R.id._fakeDie23),
            findViewById<TextView>(R.id._fakeDie30),
            findViewById<TextView>(R.id._fakeDie31),
            findViewById<TextView>(R.id._fakeDie32),
            findViewById<TextView>(R.id._fakeDie33)
        )
        // letters must hold at least 16 chars in row order (index 4 is row 1, column 0), or
        // indexing throws.
        fakeDice.forEachIndexed { i, die -> die.text = letters[i].toString() }

        // Empties the shared top-level list each time this screen is created, so entries from an
        // earlier game do not remain.
        wordsWithDictionaryToggleDisplayed.clear()
        isCustomDict = getIsCustomDict()
        scoringStyle = getSavedScoringStyle()

        recyclerViewScoring.layoutManager = LinearLayoutManager(this)
        recyclerViewScoring.addItemDecoration(
                DividerItemDecoration(
                    this,
                    LinearLayoutManager.VERTICAL
                )
            )

        val words = extras.getStringArray(this.getString(R.string.selected_words_list_intent_label))!!
        words.forEach {
            // A linear search against the intent's array; repeated selected words each become
            // their own Word with the same flag.
            val isCounted = countedWords.contains(it)
            this.words.add(Word(text = it, isCounted = isCounted))
        }

        // Must run after words is filled and scoringStyle is read, since it sorts words and totals
        // them with that style.
        setScoreUI()
    }

    override fun onBackPressed() {
        val i = Intent()
        // The result code is RESULT_CANCELED, but the data still carries the counted words.
        i.putExtra(getString(R.string.counted_words_list_intent_label), countedWords)
        // Returns the counted words as they stand after any toggling.
        setResult(Activity.RESULT_CANCELED, i)

        super.onBackPressed()
    }

    private fun getIsCustomDict(): Boolean {
        val prefs = this.getSharedPreferences(getString(R.string.preferences), Context.MODE_PRIVATE)
        // Defaults to true when the key was never saved.
        return prefs.getBoolean(getString(R.string.preference_should_use_custom_dictionary), true)
    }

    private fun getSavedScoringStyle(): ScoringStyles {
        val prefs = this.getSharedPreferences(getString(R.string.preferences), Context.MODE_PRIVATE)
        // A missing key yields SIMPLIFIED.
        val isClassic = prefs.getBoolean(getString(R.string.preference_is_scoring_style_classic), false)
        return if (isClassic) ScoringStyles.CLASSIC else ScoringStyles.SIMPLIFIED
    }

    private fun setScoreUI() {
        var displayWords: List<Word> = words.sortByPossiblePoints()
        // With no missed words there is no header (null); when they are hidden the header offers
        // to show them; otherwise missed Words flagged isMissed are appended after the sorted
        // found words and the header offers to hide them.
        val headerText = when  {
            missedWords.isEmpty() -> null
            !shouldShowMissedWords -> getString(R.string.missed_words_header_show)
            else -> {
                val missedWordsDisplay = missedWords.map { Word(text = it, isMissed = true) }
                displayWords = displayWords + missedWordsDisplay
                getString(R.string.missed_words_header_hide)
            }
        }

        recyclerViewScoring.adapter =
            RecyclerAdapterScoring(
                displayWords,
                {
                    // Recomputes the total and the returned counted list after the adapter changes
                    // a Word's counted state.
                    setTotalPointsText()
                    countedWords = words.getCounted()
                },
                scoringStyle,
                isCustomDict,
                isDeviceConnected(),
                {
                    // The position is read before the adapter is replaced, so the list can scroll
                    // back to the same spot afterwards.
                    val firstVisiblePosition =
                        (recyclerViewScoring.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    shouldShowMissedWords = !shouldShowMissedWords
                    getSharedPreferences(getString(R.string.preferences), Context.MODE_PRIVATE).edit()
                        .putBoolean(
                            getString(R.string.preference_should_show_missed_words),
                            shouldShowMissedWords
                        ).apply()
                    // Builds a new adapter with the updated header text and row list.
                    setScoreUI()
                    recyclerViewScoring.invalidate()
                    recyclerViewScoring.scrollToPosition(firstVisiblePosition)
                },
                { showMissedWordsPopUp(this) },
                headerText
            )

        recyclerViewScoring.invalidate()
        setTotalPointsText()
    }

    private fun setTotalPointsText() {
        // Totals only the selected words, using the scoring style loaded in onCreate.
        val total = words.getTotalPoints(scoringStyle)
        val text = getString(R.string.score_total_text) + total.toString()
        textViewScoreTotal.text = text
    }

    private fun showMissedWordsPopUp(context: Context) {
        AlertDialog.Builder(context)
            .setIcon(R.drawable.ic_info_outline)
            .setTitle("Missed Words")
            .setMessage("These are some common English words which were available in your game, but you didn't select them.\n\nWe don't show you every possible word, because that would just be waaay too many.")
            .setPositiveButton("ok", null)
            .create()
            .show()
    }
}
