/*
 * Represents one word on the scoring screen, scored by either of two rules. The points getters
 * return 0 for words that are not counted or are missed; otherwise they return the word's possible
 * points under that rule.
 */
package com.syvidor.boggle.feature

data class Word(val text: String,
               var isCounted: Boolean = true,
               var isMissed: Boolean = false) {

    val pointsWithClassicScoring: Int
        get() {
            return when {
                !isCounted || isMissed -> 0
                else -> possiblePointsWithClassicScoring
            }
        }

    val possiblePointsWithClassicScoring: Int
        get() {
            val len = text.length
            return when  { // classic Boggle point values by word length
                // Lengths 3 and 4 both give 1; every length not listed, such as 8, falls to else
                // and gives 11.
                len in listOf(3, 4) -> 1
                len == 5 -> 2
                len == 6 -> 3
                len == 7 -> 5
                else -> 11
            }
        }

    val pointsWithSimplifiedScoring: Int
        get() {
            return when {
                !isCounted || isMissed -> 0
                else -> possiblePointsWithSimplifiedScoring
            }
        }

    val possiblePointsWithSimplifiedScoring: Int
        get() {
            val length = text.length
            // Length minus two with a floor of 1, so "boggle" gives 4 and any length of 3 or less
            // gives 1.
            return Math.max(length - 2, 1)
        }
}
