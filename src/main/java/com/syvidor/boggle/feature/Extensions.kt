/*
 * Helpers here read dice letters and sides, rebuild a flat letter array as a square grid, and
 * drive the board's views: finding the die under a touch, building the word from a traced path,
 * and showing or hiding the lines between dice. Other helpers work on word lists, totalling
 * points, sorting and searching, and there are small checks for connectivity, game codes and valid
 * words. Most helpers walk a set or list in its own iteration order, so results depend on that
 * order.
 */
package com.syvidor.boggle.feature

import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Builds one letter per die, keeping the array's order.
 */
internal val Array<_Die>.letters: CharArray
    get() = CharArray(size) { index -> this[index].currentLetter }

internal fun Array<_Die>.getSumOfDiceSides(indicesOfSides: IntArray): Int {
    // An empty index array makes min() throw before any bounds check.
    val lowestIndex = indicesOfSides.min()
    // Both bounds are checked before summing, so an index outside 0 until size fails with
    // IllegalArgumentException rather than an index error.
    require(lowestIndex >= 0)

    val greatestIndex = indicesOfSides.max()
    require(greatestIndex < this.size)

    var sum = 0
    for (index in indicesOfSides) sum += this[index].currentSide
    return sum
}

internal fun Array<_Die>.getDiceSides(): IntArray = this.map { it.currentSide }.toIntArray()

/**
 * Each die goes into the slot its initialIndex names, so the indices must be exactly 0 until size.
 * An index out of range throws, and a duplicate leaves a slot null, which makes requireNoNulls
 * throw.
 */
internal fun Array<_Die>.getSortedByInitialIndex(): Array<_Die> {
    val sorted = arrayOfNulls<_Die>(this.size)

    for (die in this) sorted[die.initialIndex] = die

    return sorted.requireNoNulls()
}

internal val Array<_Die>.initialIndices: IntArray
    get() = this.map { it.initialIndex }.toIntArray()

/**
 * Turns the letters into rows of a square grid, filled row by row.
 */
internal fun CharArray.toTwoDimensionalArray(): Array<CharArray> {
    val squareRoot = sqrt(this.size.toDouble()) // Return type is double!
    // A board below 3x3 is rejected: size 4 gives a square root of 2.0 and fails, while size 9
    // passes.
    require(squareRoot >= 3) {
        "square root of size (${this.size}) of char-array [${this.joinToString()}] " +
                    "is '$squareRoot' -- must be >= 3"
    }
    // A fractional square root means the size is not square, so size 10 (about 3.16) is rejected.
    require(squareRoot % 1 == 0.0) { "'${this.size}' is not a perfect square" }

    val newSize = squareRoot.roundToInt()
    val twoDimensional = Array(newSize) { CharArray(newSize) }

    for (row in 0 until newSize) {
        for (col in 0 until newSize) {
            // For a 16-letter array, newSize is 4, so row 1, column 2 reads index 1*4+2 = 6.
            twoDimensional[row][col] = this[row*newSize + col]
        }
    }

    return twoDimensional
}

internal fun MutableSet<Die>.setIsAvailable(isAvailable: Boolean) {
    for (die in this) die.isAvailable = isAvailable
}

/**
 * Finds the first die at the given grid position and throws if no die is there.
 */
internal fun MutableSet<Die>.getConnectedDie(row: Int, column: Int): Die {
    for (die in this) if (die.rowIndex == row && die.columnIndex == column) return die

    throw NoSuchElementException("No 'Die' was found with row $row & column $column.")
}

/**
 * Returns the first die, in the set's order, whose view contains the touch point, or null if there
 * is none.
 */
internal fun MutableSet<Die>.getDieWithEvent(event: MotionEvent): Die? {
    for (die in this) if (event.isWithinView(die.textView)) return die

    return null
}

internal fun MutableSet<Die>.getConnectedDice(
        die1RowColumn: Pair<Int, Int>,
        die2RowColumn: Pair<Int, Int>): Pair<Die, Die> {
    val die1 = this.getConnectedDie(die1RowColumn.first, die1RowColumn.second)
    val die2 = this.getConnectedDie(die2RowColumn.first, die2RowColumn.second)
    return Pair(die1, die2)
}

/**
 * The word is taken from the shown texts, so a "Qu" die adds "qu" after lowercasing.
 */
internal fun List<Die>.getWord(): String = this.joinToString(separator = "") {
    it.textView.text
}.toLowerCase()

internal fun MutableSet<Line>.getByConnectingDice(die1: Die, die2: Die): Line {
    for (line in this) {
        // The check ignores which die comes first, so (a, b) and (b, a) find the same line.
        val connectsDice = line.connectedDice.toList().let {
            it.contains(die1) && it.contains(die2)
        }
        if (connectsDice) return line
    }

    throw NoSuchElementException("No 'Line' was found which connects dice $die1 & $die2.")
}

internal fun MutableSet<Line>.setInvisible() {
    for (line in this) line.imageView.visibility = View.INVISIBLE
}

internal fun MutableSet<Die>.setTextColor(color: Int) {
    for (die in this) {
        die.textView.setTextColor(color)
    }
}

/**
 * Letters go to dice in the set's iteration order, one char per die.
 */
internal fun MutableSet<Die>.setTexts(chars: CharArray) {
    require(this.size == chars.size) {
        "Must have exactly one TextView for each char in 'textsAsString'." + "\n" +
                "    text-views: ${this.size}" + "\n" +
                "    [${chars.joinToString()}]-length: ${chars.size}"
    }

    var index = 0
    for (die in this) {
        var text = chars[index++].toString()
        // A lone Q is shown as "Qu".
        if (text == "Q") text = "Qu"

        die.textView.text = text
    }
}

internal fun List<String>.asDictionaryWords(areCustom: Boolean, removedWords: Set<String>)
        = this.map { DictionaryWord(it, areCustom, removedWords.contains(it)) }

internal fun List<Word>.getAllTexts() = this.map { it.text }

/**
 * Any style other than CLASSIC falls back to simplified points.
 */
internal fun List<Word>.getTotalPoints(scoringStyle: ScoringStyles)
        = this.sumBy { if (scoringStyle == ScoringStyles.CLASSIC)
                            it.pointsWithClassicScoring
                       else
                            it.pointsWithSimplifiedScoring
        }

internal fun List<Word>.getCounted() = this.filter { it.isCounted }.map { it.text }.toTypedArray()

/**
 * Sorts by simplified possible points, then by text, and then moves every two-letter word to the
 * front. Each group keeps its sorted order, so [cat(1), at(1), be(1)] becomes [at, be, cat].
 */
internal fun List<Word>.sortByPossiblePoints()
        = this
            .sortedWith(compareBy(Word::possiblePointsWithSimplifiedScoring, Word::text))
            .let {
                val twoLetterWords = it.filter { it.text.length == 2 }
                twoLetterWords + (it - twoLetterWords)
            }

internal fun Context.isDeviceConnected(): Boolean {
    val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    // No active network gives null, which counts as not connected.
    return networkInfo != null && networkInfo.isConnected
}

/**
 * The rounded raw pointer position is tested against the rectangle that getGlobalVisibleRect fills
 * for the view.
 */
internal fun MotionEvent.isWithinView(view: View): Boolean {
    val viewLocation = Rect()
    view.getGlobalVisibleRect(viewLocation)
    return viewLocation.contains(rawX.roundToInt(), rawY.roundToInt())
}

/**
 * After trimming, the text must be exactly six letters, so " abcdef " passes but "abc12f" fails.
 */
internal fun String.isGameCode(): Boolean {
    val trimmedText = this.trim()

    if (trimmedText.length == 6 && trimmedText.all { it.isLetter() }) return true

    return false
}

// The max valid word length is 16 letters without a 'q',  and 17 with one.
internal val String.isValidBoggleWord: Boolean
    get() {
        val maxLength = if ('q' in this) 17 else 16
        // Every character must be lowercase, so a word holding any uppercase letter is never
        // valid.
        return this.length in 3..maxLength && this.all { it.isLowerCase() }
    }

internal fun ViewGroup.inflate(
        layoutRes: Int,
        shouldAttachToRoot: Boolean = false): View =
        LayoutInflater.from(context).inflate(layoutRes, this, shouldAttachToRoot)


internal fun List<DictionaryWord>.asSortedSetOfStrings(): Set<String>
        = this.map { it.word }.toSortedSet()

internal infix fun List<DictionaryWord>.containsWord(word: String): Boolean = this.indexOfWord(word) >= 0

internal infix fun List<DictionaryWord>.indexOfWord(word: String): Int = this.indexOfFirst { word == it.word }

/**
 * A null letter matches no word, and an empty word makes first() throw.
 */
internal infix fun List<DictionaryWord>.startingWithLetter(letter: Char?)
        = this.filter { letter == it.word.first() }
