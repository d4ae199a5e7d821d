/*
 * Lists the possible results of finishing a word: duplicate, not in dictionary, success or too
 * short.
 */
package com.syvidor.boggle.feature

enum class WordFinishedMessages {
    DUPLICATE,
    NOT_IN_DICTIONARY,
    SUCCESS,
    TOO_SHORT
}
