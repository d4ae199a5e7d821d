@file:JvmName("SettingsActivityKt")

package com.syvidor.boggle.feature

/**
 * Constants and their matching mutable globals. The vibe values start at their defaults.
 */
const val defaultRequiredCommonWordsCount = 9

const val vibeCompleteAWordDefault = 0
var vibeCompleteAWord = vibeCompleteAWordDefault

const val vibeConnectLettersDefault = 0
var vibeConnectLetters = vibeConnectLettersDefault

const val vibeEndOfGameDefault = 0
var vibeEndOfGame = vibeEndOfGameDefault
