/*
 * Holds a word with its custom flag and a mutable removed flag.
 */
package com.syvidor.boggle.feature

data class DictionaryWord(
	val word: String,
	val isCustom: Boolean = true,
	var isRemoved: Boolean = false
)
