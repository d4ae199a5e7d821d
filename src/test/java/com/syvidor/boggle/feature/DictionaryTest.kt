/*
 * Drives DictionaryActivity by typing into its field and pressing Add, then checks the listed
 * rows, which row is highlighted, and the stored added and removed word sets. A fresh activity is
 * built for each test. The last test carries a removed word into a game to show that the game no
 * longer accepts it.
 */
package com.syvidor.boggle.feature

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DictionaryTest {

    private val dictionary = Robolectric.buildActivity(DictionaryActivity::class.java).setup().get()
    private val recyclerView = dictionary.findViewById<RecyclerView>(R.id.recyclerViewDictionary)
    private val field = dictionary.findViewById<EditText>(R.id.editTextDictionaryWord)

    private fun add(word: String) {
        field.setText(word)
        dictionary.findViewById<Button>(R.id.buttonAddWord).performClick()
    }

    private fun highlightedRow(): View {
        // Scans every row for the highlight colour and takes the first match; each row's
        // background has to be a ColorDrawable for the cast to succeed.
        val position = (0 until recyclerView.adapter!!.itemCount).first {
            (recyclerView.row(it).background as ColorDrawable).color == Color.parseColor("#DCF1E8")
        }
        return recyclerView.row(position)
    }

    private fun storedWords(key: Int) = dictionary.preferences.getStringSet(dictionary.getString(key), setOf())!!

    @Test
    fun aLetterListsTheBuiltInWordsStartingWithIt() {
        // Before any edit the adapter may be null, hence the fallback to zero.
        assertEquals(0, recyclerView.adapter?.itemCount ?: 0)
        field.setText("ca")
        // Typing ca lists every built-in word starting with c, because only the first character
        // filters the list.
        val builtInWithC = getRawWords(dictionary, R.raw.dictionary).filter { it.startsWith("c") }
        assertEquals(builtInWithC.size, recyclerView.adapter!!.itemCount)
        val firstRow = recyclerView.row(0)
        assertEquals(builtInWithC.minOrNull(), firstRow.findViewById<TextView>(R.id.textViewWord).text.toString())
        assertEquals(View.INVISIBLE, firstRow.findViewById<ImageView>(R.id.imageViewIsCustomWord).visibility)
    }

    @Test
    fun addingStoresANewWordAndHighlightsAListedOne() {
        add("cat")
        assertEquals("cat", highlightedRow().findViewById<TextView>(R.id.textViewWord).text.toString())
        assertTrue(storedWords(R.string.preference_custom_dict_added_words).isEmpty())

        add("catzz")
        assertEquals(setOf("catzz"), storedWords(R.string.preference_custom_dict_added_words))
        val row = highlightedRow()
        assertEquals("catzz", row.findViewById<TextView>(R.id.textViewWord).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<ImageView>(R.id.imageViewIsCustomWord).visibility)
    }

    @Test
    fun aRemovedWordIsNoLongerInTheGamesDictionary() {
        val game = startGame()
        val (path, word) = game.findDictionaryWord(3)

        // The word is built in, so adding it only highlights its row; clicking that row stores it
        // among the removed words.
        add(word)
        highlightedRow().performClick()
        assertEquals(setOf(word), storedWords(R.string.preference_custom_dict_removed_words))

        game.trace(*path)
        // The game was started before the removal, yet it judges the word as not in the
        // dictionary.
        assertEquals(game.verdict(WordFinishedMessages.NOT_IN_DICTIONARY), game.message)
    }
}
