/*
 * Shared helpers for the Robolectric tests. They start activities with prepared intents, point the
 * definition lookups at the server from DefinitionsServer, run the main looper, fetch RecyclerView
 * rows and dice, and send touch sequences to the board. Dice are addressed row by row, at index
 * row * 4 + column, in both trace and findDictionaryWord.
 */
package com.syvidor.boggle.feature

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.DefinitionsServer

fun startGame(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/**
 * counted defaults to every selected word and missed to none; the dice letters are a fixed
 * sixteen-character array.
 */
fun startScoring(selected: Array<String>, counted: Array<String> = selected, missed: Array<String> = arrayOf()): ScoringActivity {
    val context = org.robolectric.RuntimeEnvironment.getApplication()
    val intent = Intent(context, ScoringActivity::class.java)
        .putExtra(context.getString(R.string.selected_words_list_intent_label), selected)
        .putExtra(context.getString(R.string.counted_words_list_intent_label), counted)
        .putExtra(context.getString(R.string.missed_words_list_intent_label), missed)
        .putExtra(context.getString(R.string.dice_letters_intent_label), "ABCDEFGHIJKLMNOP".toCharArray())
    return Robolectric.buildActivity(ScoringActivity::class.java, intent).setup().get()
}

/**
 * Starts the definitions stand-in and points both server addresses at it.
 */
fun startDefinitionsServer() = DefinitionsServer().also {
    // Both addresses are top-level values, so later lookups go to this server until they are set
    // again.
    wiktionaryAddress = it.address
    wordnikAddress = it.address
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Lets a background lookup post its dialog, and gives the dialog's message.
 */
fun awaitDialogMessage(): String {
    // Up to 500 rounds of idling and a 10 ms sleep, roughly five seconds, before giving up.
    repeat(500) {
        idle()
        ShadowDialog.getLatestDialog()?.let {
            // Resetting makes the next call wait for a new dialog instead of returning this one
            // again.
            ShadowDialog.reset()
            return it.findViewById<TextView>(android.R.id.message).text.toString()
        }
        Thread.sleep(10)
    }
    throw AssertionError("No dialog was shown")
}

fun RecyclerView.row(position: Int): View {
    // Idling before and after the scroll lets the RecyclerView lay out and bind the row; a
    // position that is still unbound fails on the !!.
    idle()
    scrollToPosition(position)
    idle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

val MainActivity.dieViews: List<TextView>
    get() = findViewById<GridLayout>(R.id.diceGrid).let { grid -> (0 until 16).map { grid.getChildAt(it) as TextView } }

val MainActivity.message: String
    get() = findViewById<TextView>(R.id.textViewWordMessage).text.toString()

fun MainActivity.verdict(message: WordFinishedMessages): String =
    resources.getStringArray(R.array.word_finished_messages)[message.ordinal]

/**
 * Presses on the first die, moves over the others and lifts the finger.
 */
fun MainActivity.trace(vararg path: Coordinate, lift: Boolean = true) {
    val board = findViewById<View>(R.id.board)
    path.forEachIndexed { index, coordinate ->
        val rect = Rect()
        dieViews[coordinate.rowIndex * 4 + coordinate.columnIndex].getGlobalVisibleRect(rect)
        val action = if (index == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rect.exactCenterX(), rect.exactCenterY(), 0))
    }
    // The lift is sent at 0, 0; with lift = false the finger stays down, so the selection can be
    // checked mid-trace.
    if (lift) board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
}

/**
 * The first path of the given length through the shown board whose word is in the built-in
 * dictionary, with that word.
 */
fun MainActivity.findDictionaryWord(length: Int): Pair<Array<Coordinate>, String> {
    val texts = dieViews.map { it.text.toString().lowercase() }
    return DiceModel().getAllPathsThroughDiceGrid4x4(length, length)
        .map { path -> path.coordinates to path.coordinates.joinToString("") { texts[it.rowIndex * 4 + it.columnIndex] } }
        .first { (_, word) -> word.length == length && word in getRawWords(this, R.raw.dictionary) }
}
