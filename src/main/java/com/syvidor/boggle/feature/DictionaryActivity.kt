/*
 * Builds a sorted word list from the bundled dictionary plus the player's stored additions,
 * weighed against the stored removals, and rebuilds it on each edit of the text field. showWords
 * reads both preference sets on each call, replaces the adapter and keeps the list it showed in
 * dictionaryWords. addWord checks the word against that list, may store it, then calls showWords
 * with the word so its row is highlighted and scrolled to. Nothing is listed until the field is
 * first edited, because onCreate attaches the listeners but never calls showWords.
 */
package com.syvidor.boggle.feature

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText

/**
 * Lists the dictionary's words that start with the field's first letter, and adds the field's word
 * to the player's words.
 */
class DictionaryActivity : AppCompatActivity() {

    /**
     * The list last given to the adapter; addWord tests membership against it, so only words
     * sharing the field's first character are ever checked.
     */
    private var dictionaryWords = listOf<DictionaryWord>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dictionary)

        findViewById<RecyclerView>(R.id.recyclerViewDictionary).layoutManager = LinearLayoutManager(this)
        findViewById<EditText>(R.id.editTextDictionaryWord).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(textAfterChange: Editable) {
                showWords()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<Button>(R.id.buttonAddWord).setOnClickListener { addWord() }
    }

    private fun showWords(wordToHighlight: String? = null) {
        val removedWords = preferences.getStringSet(getString(R.string.preference_custom_dict_removed_words), setOf())!!
        val addedWords = preferences.getStringSet(getString(R.string.preference_custom_dict_added_words), setOf())!!
        // Null when the field is empty; lowercasing means typing C or c lists the same words.
        val letter = findViewById<EditText>(R.id.editTextDictionaryWord).text.firstOrNull()?.lowercaseChar()

        dictionaryWords = (getRawWords(this, R.raw.dictionary).toList().asDictionaryWords(false, removedWords) +
                addedWords.toList().asDictionaryWords(true, removedWords))
            .startingWithLetter(letter)
            .sortedBy { it.word }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewDictionary)
        recyclerView.adapter = RecyclerAdapterDictionary(dictionaryWords, isDeviceConnected(), wordToHighlight)
        // Scrolls to the highlighted word's index in the same sorted list the adapter received.
        if (wordToHighlight != null) recyclerView.scrollToPosition(dictionaryWords indexOfWord wordToHighlight)
    }

    /**
     * A word already listed is only highlighted; another is stored with the player's words first.
     */
    private fun addWord() {
        // For example, "  Cat " becomes "cat" before any check or storage.
        val word = findViewById<EditText>(R.id.editTextDictionaryWord).text.toString().trim().lowercase()
        if (word.isEmpty()) return

        if (!(dictionaryWords containsWord word)) {
            val preferenceKey = getString(R.string.preference_custom_dict_added_words)
            val addedWords = preferences.getStringSet(preferenceKey, setOf())!!
            preferences.edit().putStringSet(preferenceKey, addedWords + word).apply()
        }
        showWords(word)
    }
}
