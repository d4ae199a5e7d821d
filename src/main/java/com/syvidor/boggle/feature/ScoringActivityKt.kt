/*
 * Declares a top-level list of word strings; ScoringActivity empties it on each create.
 */
@file:JvmName("ScoringActivityKt")

package com.syvidor.boggle.feature

val wordsWithDictionaryToggleDisplayed = mutableListOf<String>()
