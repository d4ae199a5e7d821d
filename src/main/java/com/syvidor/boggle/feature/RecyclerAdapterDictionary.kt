/*
 * Shows a list of dictionary words in a RecyclerView, where tapping a row toggles whether the word
 * is removed and a button fetches the word's definitions in the background. The adapter passes
 * each row's DictionaryWord, a highlight flag and the connectivity flag to WordHolder.bindWord,
 * which styles the row and attaches both click listeners. A tap flips isRemoved on the shared
 * DictionaryWord object itself and then writes the change to shared preferences through
 * updatePreferencesWithWord. The definition lookup calls getDefinitions on a new thread and posts
 * the dialog and the button restore back through the holder's Handler.
 */
package com.syvidor.boggle.feature

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

class RecyclerAdapterDictionary(
    private val dictionaryWords: List<DictionaryWord>,
    private val isDeviceConnected: Boolean,
    private val wordToHighlight: String? = null) : RecyclerView.Adapter<RecyclerAdapterDictionary.WordHolder>() {

    override fun getItemCount(): Int =
        dictionaryWords.size

    /**
     * A row is highlighted when its word string equals wordToHighlight, so every row with that
     * exact word is highlighted.
     */
    override fun onBindViewHolder(holder: WordHolder, position: Int) =
        holder.bindWord(dictionaryWords[position], wordToHighlight == dictionaryWords[position].word, isDeviceConnected)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordHolder {
        val view = parent.inflate(R.layout.recyclerview_item_row_dictionary)
        return WordHolder(view)
    }

    class WordHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var view: View = v
        private var dictionaryWord: DictionaryWord? = null
        private val context = view.context
        /**
         * Handler() without a Looper argument is bound to the thread that builds the holder, so
         * runnables posted from the worker thread run on that thread.
         */
        private val handler: Handler = Handler()

        fun bindWord(dictionaryWord: DictionaryWord, shouldHighlight: Boolean, isDeviceConnected: Boolean) {

            // INVISIBLE rather than GONE keeps the button's space in the layout, so rows line up
            // whether or not the device is connected.
            if (isDeviceConnected) {
                view.findViewById<ImageButton>(R.id.imageButtonDictScreenLookUpDefinition).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageButton>(R.id.imageButtonDictScreenLookUpDefinition).visibility = View.INVISIBLE
            }


            // Each branch sets the background and alpha explicitly because holders are recycled,
            // and a value left over from a previous row would otherwise carry over.
            if (shouldHighlight) {
                view.setBackgroundColor(Color.parseColor("#DCF1E8"))
            } else {
                view.setBackgroundColor(Color.parseColor("#F3F3F3"))
            }

            // A removed custom word becomes fully transparent (alpha 0.0), while a removed
            // built-in word is only dimmed (alpha 0.5), so it stays visible and can be restored.
            if (dictionaryWord.isRemoved) {
                if (dictionaryWord.isCustom) {
                    view.alpha = 0.0F
                } else {
                    view.alpha = 0.5F
                }
            } else {
                view.alpha = 1.0f
            }

            this.dictionaryWord = dictionaryWord
            val textViewWord = view.findViewById<TextView>(R.id.textViewWord)
            textViewWord.text = dictionaryWord.word

            val imageViewIsCustomWord = view.findViewById<ImageView>(R.id.imageViewIsCustomWord)

            imageViewIsCustomWord.setImageResource(R.drawable.ic_star)
            if (dictionaryWord.isCustom) {
                view.findViewById<ImageView>(R.id.imageViewIsCustomWord).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.imageViewIsCustomWord).visibility = View.INVISIBLE
            }

            // The listener captures the word from this bind call and is replaced on each rebind,
            // so a recycled row never toggles a stale word.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dictionaryWord.isRemoved = !dictionaryWord.isRemoved

                    if (dictionaryWord.isRemoved) {
                        if (dictionaryWord.isCustom) {
                            view.alpha = 0.0F
                        } else {
                            view.alpha = 0.5F
                        }
                    } else {
                        view.alpha = 1.0f
                    }
                    updatePreferencesWithWord(dictionaryWord)
                }
            })

            view.findViewById<ImageButton>(R.id.imageButtonDictScreenLookUpDefinition).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    view.findViewById<ProgressBar>(R.id.progressBarDictScreenLookUpDefinition).visibility = View.VISIBLE
                    view.findViewById<ImageButton>(R.id.imageButtonDictScreenLookUpDefinition).visibility = View.INVISIBLE

                    // The two posts queue on the handler in order, so the dialog is shown first
                    // and the spinner is then swapped back for the button.
                    val thread = Thread(Runnable {
                        val definitions: List<String> = getDefinitions(dictionaryWord.word, context)

                        handler.post(object : Runnable {
                            override fun run() {
                                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                                builder.setIcon(R.drawable.ic_dictionary_icon_primary_color)
                                        .setTitle("\"${dictionaryWord.word}\"")
                                        .setMessage(definitions.joinToString("\n\n"))
                                        .setPositiveButton("ok", null)
                                        .show()
                            }
                        })

                        handler.post(object : Runnable {
                            override fun run() {
                                view.findViewById<ProgressBar>(R.id.progressBarDictScreenLookUpDefinition).visibility = View.INVISIBLE
                                view.findViewById<ImageButton>(R.id.imageButtonDictScreenLookUpDefinition).visibility = View.VISIBLE
                            }
                        })
                    })
                    thread.start()
                }
            })
        }

        /**
         * Custom words are kept in the added-words set and built-in words in the removed-words
         * set, so each word is tracked under exactly one key.
         */
        private fun updatePreferencesWithWord(dictionaryWord: DictionaryWord) {
            val preferencesName = view.context.getString(R.string.preferences)
            val keyString = if (dictionaryWord.isCustom) {
                view.context.getString(R.string.preference_custom_dict_added_words)
            } else {
                view.context.getString(R.string.preference_custom_dict_removed_words)
            }


            val sharedPreferences = view.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            // Missing keys default to an empty set, and new sets are built with minus and plus
            // instead of editing the returned set in place.
            val storedWords: MutableSet<String> = sharedPreferences.getStringSet(keyString, setOf<String>())!!

            // Traced cases: a custom word being removed (true, true) leaves the added set, and a
            // restored one (true, false) rejoins it. A built-in word being removed (false, true)
            // joins the removed set, and a restored one (false, false) leaves it.
            if (dictionaryWord.isCustom == dictionaryWord.isRemoved) {
                sharedPreferences.edit().putStringSet(keyString, storedWords - dictionaryWord.word).apply()
            } else {
                sharedPreferences.edit().putStringSet(keyString, storedWords + dictionaryWord.word).apply()
            }
        }
    }
}

// definitions stored per word
val storedDefinitions: MutableMap<String, List<String>> = mutableMapOf<String, List<String>>()
