/*
 * Runs the game screen end to end: the splash hand-off, taking a board from the multiplayer
 * screen, building a new board, judging traced words, refusing dice that are not neighbours, and
 * passing words to scoring and back. Expected letters are rebuilt from the shown code with a fresh
 * DiceModel, so these checks hold only if a code yields the same board each time. Touches go
 * through trace, and words come from findDictionaryWord in TestSupport.
 */
package com.syvidor.boggle.feature

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameTest {

    private fun MainActivity.code() = findViewById<TextView>(R.id.textViewGameCode).text.toString()

    private fun MainActivity.assertShowsBoardOf(code: String) {
        val letters = DiceModel().apply { updateDice(code) }.dice.letters
        // A Q die is expected to show Qu, so Q is mapped before comparing with the die texts.
        assertEquals(letters.map { if (it == 'Q') "Qu" else "$it" }, dieViews.map { it.text.toString() })
    }

    private fun MainActivity.commonWordsOnBoard(): Set<String> {
        val model = DiceModel().apply { updateDice(code()) }
        // Takes each letter combination along paths from 3 dice up to
        // default_missed_words_max_length and keeps those found in the common words list.
        return model.getLetterCombinations(model.getAllPathsThroughDiceGrid4x4(3, default_missed_words_max_length))
            .intersect(getRawWords(this, R.raw.common_words))
    }

    /**
     * The start command runs this: it prints what the game screen shows.
     */
    @Test
    fun splashOpensTheGameWithTheBoardOfItsCode() {
        val server = startDefinitionsServer()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advancing the main looper by 500 ms lets any delayed start posted by the splash screen
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(splash.isFinishing)

        val game = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(game.code().isGameCode())
        game.assertShowsBoardOf(game.code())
        println("Game code: ${game.code()}")
        // Each die is padded to two characters so that a Qu die keeps the columns lined up.
        game.dieViews.chunked(4).forEach { row -> println(row.joinToString(" ") { it.text.padEnd(2) }) }
        server.stop()
    }

    @Test
    fun aCodeFromMultiplayerBringsItsBoard() {
        val game = startGame()
        game.findViewById<Button>(R.id.buttonMultiplayer).performClick()
        val started = shadowOf(game).nextStartedActivityForResult
        assertEquals(request_code_game_code_activity, started.requestCode)
        // The current code is handed to the multiplayer screen, which returns the code to play.
        assertEquals(game.code(), started.intent.getStringExtra(game.getString(R.string.game_code_intent_label)))

        val result = Intent().putExtra(game.getString(R.string.game_code_intent_label), "QUIZME")
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertEquals("QUIZME", game.code())
        game.assertShowsBoardOf("QUIZME")
    }

    @Test
    fun aNewBoardHoldsTheStoredCountOfCommonWords() {
        val game = startGame()
        game.preferences.edit().putInt(game.getString(R.string.preference_required_common_words_count), 12).commit()
        game.findViewById<Button>(R.id.buttonNewGame).performClick()

        // The code's last letter carries the required count: 12 gives 'A' + 12, which is M.
        assertEquals('A' + 12, game.code().last())
        assertTrue(game.commonWordsOnBoard().size >= 12)
    }

    @Test
    fun tracedWordsAreJudged() {
        val game = startGame()
        val (path, word) = game.findDictionaryWord(3)

        game.trace(*path)
        assertEquals(game.verdict(WordFinishedMessages.SUCCESS), game.message)
        assertEquals(word, game.findViewById<TextView>(R.id.textViewFoundWords).text.toString())

        game.trace(*path)
        assertEquals(game.verdict(WordFinishedMessages.DUPLICATE), game.message)

        // Two dice from the same path make a word below the minimum length.
        game.trace(path[0], path[1])
        assertEquals(game.verdict(WordFinishedMessages.TOO_SHORT), game.message)
    }

    @Test
    fun aDieNotNextToTheLastIsNotAdded() {
        val game = startGame()
        // 00 and 02 are not neighbours, so die 2 is expected not to take the selected colour; the
        // finger stays down.
        game.trace(coordinate00, coordinate02, lift = false)
        assertNotEquals(game.dieViews[0].currentTextColor, game.dieViews[2].currentTextColor)
        // A new press at 00 starts over; 01 is a neighbour, so both dice share a colour and
        // exactly one line ImageView shows.
        game.trace(coordinate00, coordinate01, lift = false)
        assertEquals(game.dieViews[0].currentTextColor, game.dieViews[1].currentTextColor)
        val board = game.findViewById<FrameLayout>(R.id.board)
        val shownLines = (0 until board.childCount).map { board.getChildAt(it) }
            .filter { it is ImageView && it.visibility == View.VISIBLE }
        assertEquals(1, shownLines.size)
    }

    @Test
    fun endingTheRoundScoresFoundAndMissedWords() {
        val game = startGame()
        val (path, word) = game.findDictionaryWord(3)
        game.trace(*path)
        game.findViewById<Button>(R.id.buttonEndRound).performClick()

        val started = shadowOf(game).nextStartedActivityForResult
        assertEquals(request_code_scoring_activity, started.requestCode)
        val extras = started.intent.extras!!
        assertArrayEquals(arrayOf(word), extras.getStringArray(game.getString(R.string.selected_words_list_intent_label)))
        assertArrayEquals(arrayOf(word), extras.getStringArray(game.getString(R.string.counted_words_list_intent_label)))
        // The missed words are the board's common words minus the one found.
        assertEquals(game.commonWordsOnBoard() - word,
            extras.getStringArray(game.getString(R.string.missed_words_list_intent_label))!!.toSet())
        assertArrayEquals(DiceModel().apply { updateDice(game.code()) }.dice.letters,
            extras.getCharArray(game.getString(R.string.dice_letters_intent_label)))

        val scoring = Robolectric.buildActivity(ScoringActivity::class.java, started.intent).setup().get()
        // Clicking the only row uncounts the word, and the result set by pressing back is handed
        // to the game.
        scoring.findViewById<RecyclerView>(R.id.recyclerViewScoring).row(0).performClick()
        scoring.onBackPressed()
        shadowOf(game).receiveResult(started.intent, shadowOf(scoring).resultCode, shadowOf(scoring).resultIntent)

        game.findViewById<Button>(R.id.buttonEndRound).performClick()
        val next = shadowOf(game).nextStartedActivityForResult.intent
        // The next round end sends the counted list the scoring screen returned, which is now
        // empty.
        assertArrayEquals(arrayOf<String>(), next.getStringArrayExtra(game.getString(R.string.counted_words_list_intent_label)))
    }
}
