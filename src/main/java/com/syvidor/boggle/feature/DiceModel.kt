/*
 * Holds sixteen lettered dice, rearranges and turns them from a game code and a seed, and walks
 * grid paths to spell candidate words from the board. updateDice replaces the dice array with a
 * new arrangement, which getLetterCombinations reads by default through dice.letters. The path
 * methods build the Path lists that getLetterCombinations consumes. The path search is a
 * backtracking recursion that shares one mutable path list and one result list across calls.
 */
package com.syvidor.boggle.feature

import java.util.Calendar
import java.util.TimeZone
import kotlin.system.measureNanoTime

class DiceModel {
	/**
	 * Each die has six letters and a fixed initialIndex from 0 to 15, which updateDice uses to
	 * pick its letter triple and its side formula.
	 */
	private val die0 = _Die(listOf('A', 'A', 'E', 'E', 'G', 'N'), initialIndex = 0)
	private val die1 = _Die(listOf('A', 'B', 'B', 'J', 'O', 'O'), initialIndex = 1)
	private val die2 = _Die(listOf('A', 'C', 'H', 'O', 'P', 'S'), initialIndex = 2)
	private val die3 = _Die(listOf('A', 'F', 'F', 'K', 'P', 'S'), initialIndex = 3)
	private val die4 = _Die(listOf('A', 'O', 'O', 'T', 'T', 'W'), initialIndex = 4)
	private val die5 = _Die(listOf('C', 'I', 'M', 'O', 'T', 'U'), initialIndex = 5)
	private val die6 = _Die(listOf('D', 'E', 'I', 'L', 'R', 'X'), initialIndex = 6)
	private val die7 = _Die(listOf('D', 'E', 'L', 'R', 'V', 'Y'), initialIndex = 7)
	private val die8 = _Die(listOf('D', 'I', 'S', 'T', 'T', 'Y'), initialIndex = 8)
	private val die9 = _Die(listOf('E', 'E', 'G', 'H', 'N', 'W'), initialIndex = 9)
	private val die10 = _Die(listOf('E', 'E', 'I', 'N', 'S', 'U'), initialIndex = 10)
	private val die11 = _Die(listOf('E', 'H', 'R', 'T', 'V', 'W'), initialIndex = 11)
	private val die12 = _Die(listOf('E', 'I', 'O', 'S', 'S', 'T'), initialIndex = 12)
	private val die13 = _Die(listOf('E', 'L', 'R', 'T', 'T', 'Y'), initialIndex = 13)
	private val die14 = _Die(listOf('H', 'I', 'M', 'N', 'U', 'Q'), initialIndex = 14)
	private val die15 = _Die(listOf('H', 'L', 'N', 'N', 'R', 'Z'), initialIndex = 15)

	var dice: Array<_Die> = arrayOf(
		die0, die1, die2, die3,
		die4, die5, die6, die7,
		die8, die9, die10, die11,
		die12, die13, die14, die15
	)

	/**
	 * Shuffles the dice deterministically from the game code and the seed.
	 * Each die's slot is derived from three of the code's letters (indices 1 to 4)
	 * plus its initial index, moving on to the next free slot when taken.
	 * The side shown is derived from a per-die formula, mod 6.
	 */
	fun updateDice(gameCode: String, seed: Int = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_YEAR)) {
		require(gameCode.isGameCode()) { "Must use a valid game-code." }

		// Slots are filled in initialIndex order. Sixteen dice go into sixteen slots, so the probe
		// below always finds a free one and no null is left for requireNoNulls.
		val updatedDice = arrayOfNulls<_Die>(16)

		for (die in dice.getSortedByInitialIndex()) {
			val letterIndices = when (die.initialIndex % 3) {
				0 -> intArrayOf(1, 2, 3)
				1 -> intArrayOf(1, 3, 4)
				else -> intArrayOf(2, 3, 4)
			}
			var diceDiff = seed
			var diceMove: Int

			for (i in letterIndices) {
				// Uppercased letters map A to 0, B to 1, and so on. For example, seed 10 and code
				// letters B, C, D at indices 1 to 3 give die0 a diff of 10+1+2+3=16 and a slot of
				// (16+0)%16=0.
				diceDiff += gameCode[i].uppercaseChar().code - 64 - 1
			}

			diceMove = (diceDiff + die.initialIndex) % 16

			// This is linear probing: a taken slot passes the die to the next slot, wrapping from
			// 15 back to 0.
			while( updatedDice[diceMove] != null ) {
				diceMove = (diceMove + 1) % 16
			}

			// The side formulas use the raw character codes without uppercasing, so codes that
			// differ only in case get the same slots but can show different sides. Integer
			// division truncates before the final % 6.
			val diceSide = when( die.initialIndex ) {
				0 -> (seed + gameCode[1].code) * 3
				1 -> (gameCode[2].code * seed)
				2 -> (seed / gameCode[3].code / 2)
				3 -> (seed + gameCode[4].code)
				4 -> (seed / gameCode[1].code + gameCode[2].code) / 2
				5 -> (seed * gameCode[1].code + gameCode[3].code)
				6 -> (seed / gameCode[1].code + gameCode[4].code) * 2
				7 -> (seed * gameCode[2].code + gameCode[3].code)
				8 -> (seed + gameCode[2].code + gameCode[4].code) / 3
				9 -> (seed + gameCode[3].code + gameCode[4].code)
				10 -> (seed + gameCode[1].code + gameCode[2].code + gameCode[3].code) * 2
				11 -> (seed * gameCode[1].code + gameCode[2].code * gameCode[4].code) / 3
				12 -> (seed + gameCode[2].code + gameCode[3].code + gameCode[4].code)
				13 -> (seed / gameCode[1].code * gameCode[2].code + gameCode[3].code + gameCode[4].code) / 2
				14 -> (seed * gameCode[1].code * gameCode[2].code + gameCode[3].code + gameCode[4].code) / 3
				15 -> (seed / gameCode[1].code + gameCode[2].code * gameCode[3].code + gameCode[4].code) * 2
				else -> 0
			} % 6

			// A fresh _Die carries over letters and initialIndex and adds the newly computed side.
			updatedDice[diceMove] = _Die(die.letters, die.initialIndex, diceSide)
		}

		dice = updatedDice.requireNoNulls()
	}

	/**
	 * Builds the lower-cased word spelled by each path through the board's letters.
	 */
	fun getLetterCombinations(
		paths: List<Path>,
		letters: Array<CharArray> = dice.letters.toTwoDimensionalArray()
	): Set<String> {
		val combinations = mutableListOf<String>()

		// The copy has every letter lowercased, so the returned words are lowercase whatever case
		// the board uses.
		val lowerCasedLetters = Array(letters.size) { CharArray(letters.size) }

		for( i in letters.indices ) {
			for( j in lowerCasedLetters[i].indices ) {
				lowerCasedLetters[i][j] = letters[i][j].lowercaseChar()
			}
		}

		// Each path's letters are joined in visiting order. Returning a set drops words that
		// different paths spell the same way, for example two routes over two E dice.
		for( path in paths ) {
			combinations.add(
				path.coordinates.fold("") { word, coordinate ->
					word + lowerCasedLetters[coordinate.rowIndex][coordinate.columnIndex]
				}
			)
		}

		return combinations.toSet()
	}

	/**
	 * Recursively collects every path starting at the given cell that moves to
	 * adjacent, not yet visited coordinates of a square grid.
	 */
	fun getPathsThroughDiceGrid(
		coordinatesGrid: Array<Array<Coordinate>>,
		rowIndex: Int = 0,
		columnIndex: Int = 0,
		minPathSize: Int = 3,
		maxPathSize: Int = -1,
		path: MutableList<Coordinate> = mutableListOf(),
		paths: MutableList<Path> = mutableListOf()
	): List<Path> {
		val gridSize = coordinatesGrid.size

		if( gridSize <= 0 ) {
			throw IllegalArgumentException("Must have at least one row.  coordinates: ${coordinatesGrid.contentDeepToString()}")
		}

		for (row in coordinatesGrid) {
			if (row.size != gridSize) {
				throw IllegalArgumentException("Must have the same number of rows & columns - a square.  coordinates: ${coordinatesGrid.contentDeepToString()}")
			}
		}

		// A maxPathSize of -1 means no upper bound; otherwise a path that is already full stops
		// extending here.
		if (maxPathSize >= 0 && path.size >= maxPathSize) return paths

		// A target that is outside the grid or already visited ends the branch and leaves the
		// results unchanged.
		if (rowIndex < 0 || gridSize <= rowIndex ||
			columnIndex < 0 || gridSize <= columnIndex ||
			path.contains(coordinatesGrid[rowIndex][columnIndex])) {

			return paths
		}

		val coordinate = coordinatesGrid[rowIndex][columnIndex]

		path.add(coordinate)

		// Every prefix that reaches minPathSize is recorded, so a walk A-B-C-D with minimum 3
		// yields both A-B-C and A-B-C-D.
		if (path.size >= minPathSize) {
			// The path is copied because the same list keeps changing during backtracking.
			paths.add(Path(path.toTypedArray()))
		}

		// Visits up to eight neighbours, with the ranges clamped at the grid edges.
		for (modRowIndex in (rowIndex - 1).coerceAtLeast(0)..(rowIndex + 1).coerceAtMost(gridSize - 1)) {
			for (modColumnIndex in (columnIndex - 1).coerceAtLeast(0)..(columnIndex + 1).coerceAtMost(gridSize - 1)) {
				if ((modRowIndex != rowIndex || modColumnIndex != columnIndex) && !path.contains(
						coordinatesGrid[modRowIndex][modColumnIndex]
					)
				) {

					getPathsThroughDiceGrid(
						coordinatesGrid,
						modRowIndex,
						modColumnIndex,
						minPathSize,
						maxPathSize,
						path,
						paths
					)
				}
			}
		}

		// Backtracks, so the caller's shared path is as it was before this cell was added.
		path.removeAt(path.lastIndex)

		return paths
	}

	fun getAllPathsThroughDiceGrid4x4(minPathSize: Int = 3, maxPathSize: Int = 6): List<Path> {
		// Requiring maxPathSize at least minPathSize means the recursion always has a finite depth
		// bound here.
		require( minPathSize >= 0 && maxPathSize >= minPathSize )

		val paths = mutableListOf<Path>()

		// Each start cell gets fresh path and result lists from the defaults, and its results are
		// appended here.
		coordinates4x4.forEach { row ->
			row.forEach { coordinate ->
				paths.addAll(
					getPathsThroughDiceGrid(
						coordinates4x4,
						coordinate.rowIndex,
						coordinate.columnIndex,
						minPathSize = minPathSize,
						maxPathSize = maxPathSize
					)
				)
			}
		}

		return paths
	}
}

fun randomlySeededDiceSide(): Int {
  /** Combines the elapsed nanoseconds (mod 1000), the current millisecond and a
			* random number between 0 & 5; the sum mod 6 gives a side between 0 (inclusive)
			* & 5 (inclusive). */
  val systemSeed = measureNanoTime {}.toInt() % 1000 + (Calendar.getInstance().get(Calendar.MILLISECOND))
  val incrementing = (0..5).random() + systemSeed // TODO: Think about how to improve this. Maybe don't just add.
  return incrementing % 6
}
