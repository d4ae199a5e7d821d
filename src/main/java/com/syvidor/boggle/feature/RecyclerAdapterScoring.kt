/*
 * Builds the rows of a scoring list: the words the player found, then an optional header row, then
 * the words they missed, with each row showing the word, its points and whether it counts. The
 * adapter works out each row's type from its position, and WordHolder binds either a word row or
 * the header. A word row also lets the user open a dictionary panel, toggle the word in or out of
 * a custom dictionary stored in SharedPreferences, and look up definitions on a background thread.
 * A holder keeps per-row UI state in fields that bindWord resets on every bind, because
 * RecyclerView reuses holders for different words.
 */
package com.syvidor.boggle.feature

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.widget.ImageViewCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import kotlinx.android.synthetic.main.recyclerview_item_row_missed_words_header.view.*
import kotlinx.android.synthetic.main.recyclerview_item_row_scoring.view.*

class RecyclerAdapterScoring(private val words: List<Word>,
                             val clickListener: () -> Unit,
                             var scoringStyle: ScoringStyles,
                             val isCustomDict: Boolean,
                             private val isDeviceConnected: Boolean,
                             val onMissedWordsTapped: () -> Unit,
                             val onMissedWordsIconTapped: () -> Unit,
                             val missedWordsHeaderText: String?): RecyclerView.Adapter<RecyclerAdapterScoring.WordHolder>() {

    // Split once when the adapter is built, so the counts and indexes below stay fixed for the
    // adapter's lifetime; an item whose isMissed changes later is not moved.
    private val selectedWords = words.filter { !it.isMissed }
    // Missed words are ordered by sortByPossiblePoints; found words keep their order from the
    // input list.
    private val missedWords = words.filter { it.isMissed }.sortByPossiblePoints()

    // 0 or 1, so a null header text removes the header row entirely and missed words follow
    // straight after the found words.
    private val headerCount = if (missedWordsHeaderText == null) 0 else 1

    override fun getItemCount(): Int {

        // Example: 3 found words, a header and 2 missed words give 6 rows.
        return selectedWords.size + headerCount + missedWords.size
    }

    override fun onBindViewHolder(holder: WordHolder, position: Int) {
        when (getItemViewType(position)) {

            // Found words come first, so the adapter position is also the index into
            // selectedWords.
            ViewTypes.FoundWord.value ->
                holder.bindWord(selectedWords[position], clickListener, scoringStyle, isCustomDict, isDeviceConnected)

            // Only reached when headerCount is 1, so missedWordsHeaderText is not null here.
            ViewTypes.MissedWordsHeader.value ->
                holder.bindMissedWordsHeader(onMissedWordsTapped, onMissedWordsIconTapped, missedWordsHeaderText)

            else -> {
                // Removes the found rows and the header slot from the position; with 3 found words
                // and a header, position 4 maps to missedWords[0].
                val missedWordPosition = position - selectedWords.size - headerCount
                // An empty click listener is passed because missed-word rows are disabled and are
                // not meant to report count changes.
                holder.bindWord(missedWords[missedWordPosition], {}, scoringStyle, isCustomDict, isDeviceConnected)
            }
        }
    }

    // Found and missed words share one row layout; only the header uses its own.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordHolder {
        val view: View
        if (viewType == ViewTypes.MissedWordsHeader.value) {
            view = parent.inflate(R.layout.recyclerview_item_row_missed_words_header)
        } else {
            view = parent.inflate(R.layout.recyclerview_item_row_scoring)
        }
        return WordHolder(view)
    }

    // Rows are ordered as: found words, then the header slot at index selectedWords.size when
    // there is a header, then missed words. onBindViewHolder relies on this same order.
    override fun getItemViewType(position: Int): Int {

        return  if (position < selectedWords.size) {
            ViewTypes.FoundWord.value
        } else if (position < selectedWords.size + headerCount) {
            ViewTypes.MissedWordsHeader.value
        } else {
            ViewTypes.MissedWord.value
        }
    }

    // Binds one row, either a word or the header; the fields below hold UI state for whatever word
    // is bound now and are rewritten by bindWord.
    class WordHolder(v: View): RecyclerView.ViewHolder(v) {
        private var view = v
        /**
         * Set in bindWord but not read elsewhere in the holder; the click handlers use the word
         * captured when they were set.
         */
        private var word: Word? = null
        val context = view.context
        /**
         * True when the bound word counts as in the custom dictionary; updatePreferencesWithWord
         * reads it to decide what to write.
         */
        private var areDictionaryIndicatorsToggledOn = true
        /**
         * True when the dictionary icons are slid out for this row.
         */
        private var areDictionaryIndicatorsDisplayed = false
        /**
         * Cached copy of the "show the toggle info alert" preference; once false, the preference
         * is no longer read.
         */
        private var shouldDisplayAlertDictionaryToggleInfo = true
        /**
         * Made in the constructor, which RecyclerView runs on the main thread from
         * onCreateViewHolder, so posted blocks run on the UI thread.
         */
        val handler = Handler()

        fun bindWord(word: Word, clickListener: () -> Unit, scoringStyle: ScoringStyles, isCustomDict: Boolean, isDeviceConnected: Boolean) {

            // Refreshed on every bind, so a choice made in another row's alert takes effect here
            // too.
            shouldDisplayAlertDictionaryToggleInfo = getShouldDisplayAlertDictionaryToggleInfo()

            this.word = word

            if (isDeviceConnected) {
                view.imageButtonScoreScreenLookUpDefinition.visibility = View.VISIBLE
            } else {
                view.imageButtonScoreScreenLookUpDefinition.visibility = View.INVISIBLE
            }

            if (isCustomDict) {
                view.imageButtonExpandDictionaryToggle.visibility = View.VISIBLE
            } else {
                view.imageButtonExpandDictionaryToggle.visibility = View.INVISIBLE
            }

            // Disabling the row and the checkbox for missed words stops both click listeners below
            // from firing for them.
            listOf<View>(view, view.checkBoxWordIsCounted).forEach {
                it.isEnabled = !word.isMissed
            }

            listOf<TextView>(view.checkBoxWordIsCounted, view.textViewWordPoints).forEach {
                it.alpha = if (word.isMissed) 0.6f else 1f
            }

            // The open state lives in wordsWithDictionaryToggleDisplayed, outside the holder, so
            // it follows the word rather than the recycled view.
            areDictionaryIndicatorsDisplayed = wordsWithDictionaryToggleDisplayed.contains(word.text)

            // Sets rotation and offset at once with no animation, so a reused view does not keep
            // the previous word's panel position.
            setInitialDictionaryIndicatorUI()

            // Must be set before updateDictionaryIndicators, which draws from it.
            areDictionaryIndicatorsToggledOn = isWordInDict(word.text)
            updateDictionaryIndicators()
            
            // The checkbox must start equal to word.isCounted, because both click handlers below
            // flip the value instead of setting it.
            view.checkBoxWordIsCounted.isChecked = word.isCounted
            view.checkBoxWordIsCounted.text = word.text
            if (scoringStyle == ScoringStyles.SIMPLIFIED) {
                view.textViewWordPoints.text = word.possiblePointsWithSimplifiedScoring.toString()
            } else {
                view.textViewWordPoints.text = word.possiblePointsWithClassicScoring.toString()
            }

            // Colour depends on the checkbox state, so it is called after every change to that
            // checkbox.
            fun setTextColor() {
                val textColor = Color.parseColor(
                     if (view.checkBoxWordIsCounted.isChecked) "#111111" else "#999999"
                )
                view.textViewWordPoints.setTextColor(textColor)
                view.checkBoxWordIsCounted.setTextColor(textColor)
            }

            setTextColor()

            view.setOnClickListener {
                // sets checkBox for the display
                // updates Word object
                view.checkBoxWordIsCounted.toggle()
                setTextColor()
                // A row click does not change the checkbox by itself, so the handler toggles it
                // first; the checkbox's own click has already toggled it, so its handler only
                // flips the word.
                word.isCounted = !word.isCounted
                clickListener()
            }

            view.checkBoxWordIsCounted.setOnClickListener {
                // intercepts checkbox to keep it in sync with word.isCounted
                // if checkbox is tapped it is already new value
                setTextColor()
                word.isCounted = !word.isCounted
                clickListener()
            }

            view.imageButtonExpandDictionaryToggle.setOnClickListener {
                // The info alert is shown only when opening the panel and only while the
                // preference still allows it.
                if (!areDictionaryIndicatorsDisplayed && getShouldDisplayAlertDictionaryToggleInfo()) displayAlertDictionaryToggleInfo()

                // Adding and removing keeps the shared collection in step with the panel state
                // that the next bind reads.
                if (wordsWithDictionaryToggleDisplayed.contains(word.text)) {
                    wordsWithDictionaryToggleDisplayed.remove(word.text)
                } else {
                    wordsWithDictionaryToggleDisplayed.add(word.text)
                }

                // Flipped before the two calls below, which both read the new value.
                areDictionaryIndicatorsDisplayed = !areDictionaryIndicatorsDisplayed

                flipImageButtonExpandDictionaryToggle()
                toggleDictionaryIndicatorVisibility()
            }

            listOf<ImageView>(view.imageViewDictionary, view.imageViewIsInDictionary).forEach {
                it.setOnClickListener {
                    // Flipped before updatePreferencesWithWord, which writes according to the new
                    // value.
                    areDictionaryIndicatorsToggledOn = !areDictionaryIndicatorsToggledOn
                    updateDictionaryIndicators()
                    updatePreferencesWithWord(word.text)
                }
            }
            
            // A long press on any of the three icons always shows the alert, whatever the stored
            // preference says.
            listOf<ImageView>(view.imageButtonExpandDictionaryToggle, view.imageViewDictionary, view.imageViewIsInDictionary).forEach {
                it.setOnLongClickListener {
                    displayAlertDictionaryToggleInfo()
                    true
                }
            }

            view.imageButtonScoreScreenLookUpDefinition.setOnClickListener {
                view.progressBarScoreScreenLookUpDefinition.visibility = View.VISIBLE
                view.imageButtonScoreScreenLookUpDefinition.visibility = View.INVISIBLE

                // getDefinitions runs off the main thread; the dialog and the button reset are
                // posted back through handler.
                Thread() {
                    val definitions = getDefinitions(word.text, context)

                    // Both posts go to the same handler, so the dialog is shown before the spinner
                    // is hidden again.
                    handler.post {
                        AlertDialog.Builder(context)
                                .setIcon(R.drawable.ic_dictionary_icon_primary_color)
                                .setTitle("\"${word.text}\"")
                                .setMessage(definitions.joinToString("\n\n"))
                                .setPositiveButton("ok", null)
                                .show()
                    }

                    handler.post {
                        view.progressBarScoreScreenLookUpDefinition.visibility = View.INVISIBLE
                        view.imageButtonScoreScreenLookUpDefinition.visibility = View.VISIBLE
                    }

                }.start()


            }
        }

        private fun flipImageButtonExpandDictionaryToggle() {
            // Toggles between the two rotations setInitialDictionaryIndicatorUI uses: 270 + 180 =
            // 450, and 450 % 360 = 90; then 90 + 180 = 270.
            view.imageButtonExpandDictionaryToggle.rotation = (view.imageButtonExpandDictionaryToggle.rotation + 180) % 360
        }

        /**
         * In the dictionary: green background, primary tint, remove mark hidden. Out: red
         * background, grey tint, remove mark shown.
         */
        private fun updateDictionaryIndicators() {
            val dictionaryIconBackgroundColor: Int
            val removeWordIconVisibility: Int
            val primaryColorTint: ColorStateList
            if (areDictionaryIndicatorsToggledOn) {
                dictionaryIconBackgroundColor = ContextCompat.getColor(context, R.color.colorLightGreenBackground)
                removeWordIconVisibility = View.INVISIBLE
                primaryColorTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary))
            } else {
                dictionaryIconBackgroundColor = ContextCompat.getColor(context, R.color.colorLightRedBackground)
                removeWordIconVisibility = View.VISIBLE
                primaryColorTint = ColorStateList.valueOf(Color.GRAY)
            }

            view.imageViewIsInDictionary.visibility = removeWordIconVisibility
            view.imageViewDictionary.setBackgroundColor(dictionaryIconBackgroundColor)
            ImageViewCompat.setImageTintList(view.imageViewDictionary, primaryColorTint)
        }

        /**
         * A word that was explicitly added is tracked in the added set. Any other word is tracked
         * by its presence in the removed set. Toggling an added word off moves it from the added
         * set to the removed set, which governs it from then on.
         */
        private fun updatePreferencesWithWord(word: String) {
            // The + and - operators below build new sets instead of changing the set returned by
            // getStringSet.
            val preferences = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE)

            val preferenceKey = context.getString(R.string.preference_custom_dict_added_words)
            val addedWordsSet = preferences.getStringSet(preferenceKey, setOf<String>())!!
            if (addedWordsSet.contains(word)) {
                if (areDictionaryIndicatorsToggledOn) {
                    preferences.edit().putStringSet(preferenceKey, addedWordsSet + word).apply()
                } else {
                    val removedWordsKey = context.getString(R.string.preference_custom_dict_removed_words)
                    // An added word toggled off leaves the added set and joins the removed set in
                    // one edit.
                    preferences.edit().putStringSet(preferenceKey, addedWordsSet - word)
                            .putStringSet(removedWordsKey, preferences.getStringSet(removedWordsKey, setOf<String>())!! + word).apply()
                }
            } else {
                // A word not in the added set is in the dictionary unless it is in the removed
                // set, so only that set changes: toggling on takes it out, toggling off puts it
                // in.
                val removedWordsKey = context.getString(R.string.preference_custom_dict_removed_words)
                val removedWordsSet = preferences.getStringSet(removedWordsKey, setOf<String>())!!
                if (areDictionaryIndicatorsToggledOn) {
                    preferences.edit().putStringSet(removedWordsKey, removedWordsSet - word).apply()
                } else {
                    preferences.edit().putStringSet(removedWordsKey, removedWordsSet + word).apply()
                }
            }
        }

        /**
         * Added words are always in; any other word is in unless listed as removed. A word in
         * neither set counts as in the dictionary.
         */
        private fun isWordInDict(word: String): Boolean {
            val preferences = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE)
            val addedWordsSet = preferences.getStringSet(context.getString(R.string.preference_custom_dict_added_words), setOf<String>())!!
            return if (addedWordsSet.contains(word)) {
                true
            } else {
                !preferences.getStringSet(context.getString(R.string.preference_custom_dict_removed_words), setOf<String>())!!.contains(word)
            }
        }

        /**
         * Reads SharedPreferences only while the cached flag is true, with true as the default
         * when the key is not stored.
         */
        private fun getShouldDisplayAlertDictionaryToggleInfo(): Boolean {
            var shouldDisplay = shouldDisplayAlertDictionaryToggleInfo
            if (shouldDisplay) {
                val preferences = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE)
                val preferenceKey = context.getString(R.string.preference_should_display_alert_dictionary_toggle_info)
                shouldDisplay = preferences.getBoolean(preferenceKey, true)
            }

            return shouldDisplay
        }

        /**
         * Tapping the button clears the cached flag and stores false, so later binds and opens
         * skip the automatic alert.
         */
        private fun displayAlertDictionaryToggleInfo() {
            AlertDialog.Builder(context)
                    .setIcon(R.drawable.ic_dictionary_icon_primary_color)
                    .setTitle(R.string.alert_title_dictionary_toggle_info)
                    .setMessage(R.string.alert_message_dictionary_toggle_info)
                    .setPositiveButton(R.string.alert_button_title_dictionary_toggle_info_got_it) { _: DialogInterface, _: Int ->
                        shouldDisplayAlertDictionaryToggleInfo = false
                        val preferenceKey = context.getString(R.string.preference_should_display_alert_dictionary_toggle_info)
                        val preferences = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE)
                        preferences.edit().putBoolean(preferenceKey, shouldDisplayAlertDictionaryToggleInfo).apply()
                    }
                    .create().show()
        }

        /**
         * Animates the three icons left by one dictionary icon's width when the panel is open and
         * back to 0 when it closes.
         */
        private fun toggleDictionaryIndicatorVisibility() {
            val newTranslation = if (areDictionaryIndicatorsDisplayed) {
                -1f * view.imageViewDictionary.width
            } else {
                0f
            }

            listOf<ImageView>(view.imageButtonExpandDictionaryToggle, view.imageViewDictionary, view.imageViewIsInDictionary).forEach {
                it.animate().translationX(newTranslation).start()
            }
        }

        /**
         * Closed: rotation 270 and no offset. Open: rotation 90 and offset of minus the icon
         * width, matching the end state of flipImageButtonExpandDictionaryToggle and
         * toggleDictionaryIndicatorVisibility.
         */
        private fun setInitialDictionaryIndicatorUI() {
            var initialImageButtonExpandDictionaryToggleRotation = 270f
            var initialIconTranslation = 0f
            val iconWidth = view.imageViewDictionary.width

            if (areDictionaryIndicatorsDisplayed) {
                initialImageButtonExpandDictionaryToggleRotation -= 180
                initialIconTranslation -= iconWidth
            }

            view.imageButtonExpandDictionaryToggle.rotation = initialImageButtonExpandDictionaryToggleRotation
            listOf<ImageView>(view.imageButtonExpandDictionaryToggle, view.imageViewDictionary, view.imageViewIsInDictionary).forEach {
                it.translationX = initialIconTranslation
            }
        }

        /**
         * A header row reports taps on the row and on its icon to separate callbacks.
         */
        fun bindMissedWordsHeader(onMissedWordsTapped: () -> Unit, onIconTapped: () -> Unit, missedWordsHeaderText: String?) {
            view.textViewHeader.text = missedWordsHeaderText

            view.setOnClickListener{
                onMissedWordsTapped()
            }

            view.imageButtonBetaMessageTrigger.setOnClickListener {
                onIconTapped()
            }
        }
    }
}
