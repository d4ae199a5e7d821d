/*
 * Pairs each scoring row kind with a distinct integer code, 1 to 3.
 */
package com.syvidor.boggle.feature

enum class ViewTypes(val value: Int) {
    FoundWord(1),
    MissedWordsHeader(2),
    MissedWord(3)
}
