/*
 * Plain JUnit checks of the rules, with no Android runner: points by word length in both scoring
 * styles, boards built from a game code and seed, paths that must step between neighbours, and
 * which strings count as words.
 */
package com.syvidor.boggle.feature

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {

    /**
     * Passes only when the block throws IllegalArgumentException; a block that returns normally
     * gives a null exception and fails.
     */
    private fun throwsIllegalArgument(block: () -> Unit) =
        assertTrue(runCatching(block).exceptionOrNull() is IllegalArgumentException)

    @Test
    fun wordsScoreByLengthInEitherStyle() {
        val words = listOf("cat", "word", "house", "garden", "letters", "crossword").map { Word(it) }
        // Classic points climb steeply: 3 and 4 letters give 1, 7 give 5 and 9 give 11, while
        // simplified scoring gives 1 to 5 for 3 to 7 letters and 7 for 9.
        assertEquals(listOf(1, 1, 2, 3, 5, 11), words.map { it.pointsWithClassicScoring })
        assertEquals(listOf(1, 2, 3, 4, 5, 7), words.map { it.pointsWithSimplifiedScoring })

        words[5].isCounted = false
        // With crossword uncounted, the classic total is 1 + 1 + 2 + 3 + 5 = 12.
        assertEquals(12, words.getTotalPoints(ScoringStyles.CLASSIC))
        assertEquals(0, Word("house", isMissed = true).pointsWithSimplifiedScoring)
        assertArrayEquals(arrayOf("cat", "word", "house", "garden", "letters"), words.getCounted())

        assertEquals(listOf("at", "cat", "dog", "house"),
            listOf("house", "dog", "at", "cat").map { Word(it) }.sortByPossiblePoints().getAllTexts())
    }

    @Test
    fun aGameCodeGivesOneBoardOfAllSixteenDice() {
        val board = DiceModel().apply { updateDice("KUZWXJ", seed = 100) }.dice
        assertArrayEquals(board.letters, DiceModel().apply { updateDice("KUZWXJ", seed = 100) }.dice.letters)
        assertEquals((0..15).toList(), board.initialIndices.sorted())
        // Changing only the seed, from 100 to 101, is expected to change the letters.
        assertNotEquals(board.letters.toList(), DiceModel().apply { updateDice("KUZWXJ", seed = 101) }.dice.letters.toList())
        // The slots ignore letter case.
        assertArrayEquals(board.initialIndices, DiceModel().apply { updateDice("kuzwxj", seed = 100) }.dice.initialIndices)

        throwsIllegalArgument { DiceModel().updateDice("ABC12F") }
        // Surrounding spaces are accepted, but five letters do not make a code.
        assertTrue(" ABCDEF ".isGameCode())
        assertFalse("ABCDE".isGameCode())
    }

    @Test
    fun pathsRunOverNeighboursOnly() {
        val paths = DiceModel().getAllPathsThroughDiceGrid4x4(3, 5)
        assertEquals(8884, paths.size)
        assertTrue(paths.all { it.size in 3..5 })

        throwsIllegalArgument { Path(arrayOf(coordinate00, coordinate02)) }
        throwsIllegalArgument { Path(arrayOf(coordinate00, coordinate11, coordinate00)) }
        throwsIllegalArgument { Path(arrayOf()) }

        val letters = "CATSXXXXXXXXXXXX".toCharArray().toTwoDimensionalArray()
        assertEquals(setOf("cat", "cats"),
            DiceModel().getLetterCombinations(listOf(Path(arrayOf(coordinate00, coordinate01, coordinate02)),
                Path(arrayOf(coordinate00, coordinate01, coordinate02, coordinate03))), letters))
        throwsIllegalArgument { CharArray(12).toTwoDimensionalArray() }
    }

    @Test
    fun validWordsAreLowerCaseAndOfPlayableLength() {
        assertTrue("cat".isValidBoggleWord)
        assertFalse("at".isValidBoggleWord)
        assertFalse("Cat".isValidBoggleWord)
        assertFalse("a".repeat(17).isValidBoggleWord)
        // A word that starts with q is accepted at 17 letters, while 17 a's are not.
        assertTrue(("q" + "a".repeat(16)).isValidBoggleWord)
    }
}
