/*
 * Holds the app-wide vibration strengths as mutable top-level values. Each starts at a constant
 * default of 0 and is overwritten by readVibrationStrengths from the stored preferences. A missing
 * key keeps its default. Also defines the default required common words count, 9.
 */
@file:JvmName("SettingsActivityKt")

package com.syvidor.boggle.feature

import android.content.Context

const val defaultRequiredCommonWordsCount = 9

const val vibeCompleteAWordDefault = 0
var vibeCompleteAWord = vibeCompleteAWordDefault

const val vibeConnectLettersDefault = 0
var vibeConnectLetters = vibeConnectLettersDefault

const val vibeEndOfGameDefault = 0
var vibeEndOfGame = vibeEndOfGameDefault

/**
 * Sets the vibe values to the strengths stored by SettingsActivity.
 */
fun readVibrationStrengths(context: Context) {
    val preferences = context.preferences
    vibeConnectLetters = preferences.getInt(context.getString(R.string.preference_vibe_connect_letters), vibeConnectLettersDefault)
    vibeCompleteAWord = preferences.getInt(context.getString(R.string.preference_vibe_complete_a_word), vibeCompleteAWordDefault)
    vibeEndOfGame = preferences.getInt(context.getString(R.string.preference_vibe_end_of_game), vibeEndOfGameDefault)
}
