/*
 * A die whose currentSide picks the letter shown and must be a valid index into letters.
 */
package com.syvidor.boggle.feature

data class _Die (val letters: List<Char>,
                 val initialIndex: Int,
                 var currentSide:Int = randomlySeededDiceSide()) {

    val currentLetter: Char
        get() { return letters[currentSide] }
}
