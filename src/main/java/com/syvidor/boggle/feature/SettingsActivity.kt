/*
 * Ties each switch and seek bar on the settings screen to one stored preference. Each control
 * starts from the stored value, or from its default when nothing is stored, and its listener
 * writes each later change back. bindSwitch and bindSeekBar both set the control first and attach
 * the listener after, so loading a value writes nothing. A seek bar change also calls
 * readVibrationStrengths, so the vibration values in use follow the stored ones.
 */
package com.syvidor.boggle.feature

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView

/**
 * Shows the stored settings and stores each change. Its constants are in SettingsActivityKt.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // When nothing is stored, classic scoring starts off and the custom dictionary starts on.
        bindSwitch(R.id.switchClassicScoring, R.string.preference_is_scoring_style_classic, false)
        bindSwitch(R.id.switchCustomDictionary, R.string.preference_should_use_custom_dictionary, true)
        bindSeekBar(R.id.seekBarMinWordLength, R.id.textViewMinWordLength, R.string.setting_min_word_length,
            R.string.preference_min_word_length, default_min_word_length)
        bindSeekBar(R.id.seekBarRequiredCommonWordsCount, R.id.textViewRequiredCommonWordsCount, R.string.setting_required_common_words_count,
            R.string.preference_required_common_words_count, defaultRequiredCommonWordsCount)
        bindSeekBar(R.id.seekBarVibeConnectLetters, R.id.textViewVibeConnectLetters, R.string.setting_vibe_connect_letters,
            R.string.preference_vibe_connect_letters, vibeConnectLettersDefault)
        bindSeekBar(R.id.seekBarVibeCompleteAWord, R.id.textViewVibeCompleteAWord, R.string.setting_vibe_complete_a_word,
            R.string.preference_vibe_complete_a_word, vibeCompleteAWordDefault)
        bindSeekBar(R.id.seekBarVibeEndOfGame, R.id.textViewVibeEndOfGame, R.string.setting_vibe_end_of_game,
            R.string.preference_vibe_end_of_game, vibeEndOfGameDefault)
    }

    private fun bindSwitch(switchId: Int, preferenceKey: Int, default: Boolean) {
        val switch = findViewById<CompoundButton>(switchId)
        switch.isChecked = preferences.getBoolean(getString(preferenceKey), default)
        switch.setOnCheckedChangeListener { _, isChecked ->
            preferences.edit().putBoolean(getString(preferenceKey), isChecked).apply()
        }
    }

    /**
     * The label shows the value; a change is stored and the vibe values are read again.
     */
    private fun bindSeekBar(seekBarId: Int, labelId: Int, labelText: Int, preferenceKey: Int, default: Int) {
        val seekBar = findViewById<SeekBar>(seekBarId)
        val label = findViewById<TextView>(labelId)
        // SeekBar clamps progress to its range, so the label, built from seekBar.progress rather
        // than the stored number, shows the clamped value.
        seekBar.progress = preferences.getInt(getString(preferenceKey), default)
        // labelText is a format string that takes the number; SettingsTest expects a progress of
        // 120 on the letter vibration to read "Vibration on a letter: 120".
        label.text = getString(labelText, seekBar.progress)

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so progress set from code is labelled and stored just like
            // a drag, which SettingsTest relies on when it sets progress directly.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                label.text = getString(labelText, progress)
                preferences.edit().putInt(getString(preferenceKey), progress).apply()
                readVibrationStrengths(this@SettingsActivity)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }
}
