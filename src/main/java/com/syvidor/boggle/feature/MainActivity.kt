/*
 * Runs the single-player Boggle screen: it builds 16 dice views and 42 hidden connector lines,
 * deals a board from a game code, turns finger drags over the dice into words, judges them, and
 * hands the round to the scoring screen. A game code drives everything: newGameCode tries random
 * codes until a board holds enough common words, and showGame loads a code into the shared
 * DiceModel, shows its letters and clears the round. Touches append dice to selectedDice and
 * reveal lines between them; lifting the finger calls finishWord, which judges, records and resets
 * the board. Top-level helpers cache raw word lists, open the shared preferences file and play a
 * vibration pattern for each game event.
 */
package com.syvidor.boggle.feature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Request codes let onActivityResult tell which screen returned; request_code_other_activity has
 * no branch there, so those results are dropped.
 */
const val request_code_game_code_activity = 42
const val request_code_settings_activity = 243
const val request_code_other_activity = 6149
const val request_code_scoring_activity = 9

/**
 * Used when no minimum length is stored; judgeWord reports shorter words as TOO_SHORT.
 */
const val default_min_word_length = 3

const val default_should_use_dice_edge_background = true

/**
 * Longest path, in dice, searched for common words, so longer common words never count toward a
 * board's total or show up as missed.
 */
const val default_missed_words_max_length = 5
/**
 * textSize takes sp, so die letters are 22sp; the boldness is passed as the typeface style, and 1
 * is Typeface.BOLD.
 */
const val default_dice_text_size = 22
const val default_dice_text_boldness = 1

/**
 * Applied to every die in onCreate; while null, setTypeface falls back to a default family with
 * the given style.
 */
var fontMedium : Typeface? = null

/**
 * Plays one buzz for an added letter, one for a good word, two for a failed word and three for the
 * end of a round.
 */
fun vibrate(reason: VibrationReason, vibrator: Vibrator) {

    // Gaps between buzzes: 90 ms before the first, 180 ms before each later one.
    val shortWait = 90L
    val waitFactor = 2L
    val longWait = waitFactor * shortWait

    // From API 26 amplitudes can be set, so each strength value serves as both amplitude and
    // length; older devices get on/off timings only.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        val vibrationCurve: LongArray
        val vibrationVolumes: IntArray

        // Time elapses in an array as [0: wait, 1: vibrate, 2: wait, 3: vibrate, ...]
        // Amplitude elapses in an array as [0: zero-amplitude (no vibrations), 1: first-vibration some amplitude, 2: 0-amplitude, ...]
        //  - so we expect [n: 0-amplitude, n+1: > 0 amplitude]
        if (reason == VibrationReason.AddLetter) {
            // A single segment with no leading gap: e.g. a strength of 30 buzzes 30 ms at
            // amplitude 30 of 255.
            vibrationCurve = longArrayOf(vibeConnectLetters.toLong())
            vibrationVolumes = intArrayOf(vibeConnectLetters) // no zero:s

        } else if (reason == VibrationReason.FinishWordSuccess) {
            vibrationCurve = longArrayOf(shortWait, vibeCompleteAWord.toLong() * 3)
            vibrationVolumes = intArrayOf(0, vibeCompleteAWord)

        } else if (reason == VibrationReason.FinishWordFailure) {
            // With vibeCompleteAWord 40 this is off 90 ms, on 160 ms at 40, off 180 ms, on 160 ms
            // at 40.
            vibrationCurve = longArrayOf(
                shortWait,
                vibeCompleteAWord.toLong() * 4,
                longWait,
                vibeCompleteAWord.toLong() * 4
            )
            vibrationVolumes = intArrayOf(0, vibeCompleteAWord, 0, vibeCompleteAWord)

        } else {
            vibrationCurve = longArrayOf(
                shortWait,
                vibeEndOfGame.toLong(),
                longWait,
                vibeEndOfGame.toLong(),
                longWait,
                vibeEndOfGame.toLong()
            )
            vibrationVolumes =
                intArrayOf(0, vibeEndOfGame, 0, vibeEndOfGame, 0, vibeEndOfGame)
        }
        // Only fire a vibration if at least something is non-zero
        if (vibrationCurve.any { it != 0L}) {
            // Repeat index -1 plays the waveform once.
            vibrator.vibrate(
                VibrationEffect.createWaveform(
                    vibrationCurve,
                    vibrationVolumes,
                    -1
                )
            )
        }

    } else {
        // The legacy pattern alternates off and on times, starting with off, and has no amplitude,
        // so buzzes are lengthened instead: a letter gets six times its strength.
        val vibrationCurve: LongArray

        if (reason == VibrationReason.AddLetter) {
            vibrationCurve = longArrayOf(0, vibeConnectLetters.toLong() * 6)

        } else if (reason == VibrationReason.FinishWordSuccess) {
            vibrationCurve = longArrayOf(shortWait, vibeCompleteAWord.toLong() * 8)

        } else if (reason == VibrationReason.FinishWordFailure) {
            vibrationCurve = longArrayOf(
                shortWait,
                vibeCompleteAWord.toLong() * 8,
                longWait,
                vibeCompleteAWord.toLong() * 8
            )

        } else {
            // vibeEndOfGame times the Long waitFactor gives Long times; a strength of 50 gives
            // 50*2-10 = 90 ms per buzz.
            vibrationCurve = longArrayOf(
                shortWait,
                vibeEndOfGame * waitFactor - 10,
                longWait,
                vibeEndOfGame * waitFactor - 10,
                longWait,
                vibeEndOfGame * waitFactor - 10
            )
        }

        // -1 again means play once; unlike the API 26 branch, this fires even when every time is
        // zero.
        vibrator.vibrate(vibrationCurve, -1)
    }
}

/**
 * How many random codes a new board tries before the one with the most common words stands.
 */
const val max_new_board_tries = 50

/**
 * The paths of 3 to default_missed_words_max_length dice through a 4x4 board. They don't depend on
 * the letters, so they are found once.
 */
private val commonWordPaths by lazy {
    // Built on first use, which is the first newGameCode call made from onCreate.
    DiceModel().getAllPathsThroughDiceGrid4x4(3, default_missed_words_max_length)
}

/**
 * Keyed by raw resource id and kept for the life of the process; no entry is ever removed.
 */
private val rawWords = mutableMapOf<Int, Set<String>>()

/**
 * The words of a raw resource, one a line, read once: R.raw.dictionary holds the built-in
 * dictionary and R.raw.common_words the common words.
 */
internal fun getRawWords(context: Context, rawId: Int): Set<String> = rawWords.getOrPut(rawId) {
    // The whole file is read into memory on the first lookup, on the calling thread; repeated
    // lines collapse in the set.
    context.resources.openRawResource(rawId).bufferedReader().readLines().toSet()
}

/**
 * Each call opens the file named by R.string.preferences; MultiPlayerCodeActivity writes the
 * required common-words count to that same file, where newGameCode reads it.
 */
internal val Context.preferences: SharedPreferences
    get() = getSharedPreferences(getString(R.string.preferences), Context.MODE_PRIVATE)

/**
 * The game's dictionary: the built-in words and the player's added words, less the removed ones.
 */
internal fun isInDictionary(context: Context, word: String): Boolean {
    // The added and removed sets are read on every call, so dictionary edits apply to the next
    // word judged.
    val preferences = context.preferences
    val addedWords = preferences.getStringSet(context.getString(R.string.preference_custom_dict_added_words), setOf())!!
    val removedWords = preferences.getStringSet(context.getString(R.string.preference_custom_dict_removed_words), setOf())!!
    // Removed words beat both lists: a word that is both added and removed is rejected.
    return word !in removedWords && (word in getRawWords(context, R.raw.dictionary) || word in addedWords)
}

class MainActivity : AppCompatActivity() {

    /**
     * Holds the letters of whichever code last went through updateDice; getCommonWordsOnBoard
     * overwrites it, so it matches the shown board only after showGame.
     */
    private val diceModel = DiceModel()
    /**
     * The 16 die views, filled once in onCreate.
     */
    private val dice: MutableSet<Die> = mutableSetOf()
    /**
     * One line per neighbouring pair; showLine reveals them and resetBoard hides them all.
     */
    private val lines: MutableSet<Line> = mutableSetOf()
    /**
     * Dice in the order the finger reached them, which is the order the word reads in.
     */
    private val selectedDice = mutableListOf<Die>()
    /**
     * Accepted words in the order found; judgeWord rejects repeats against it and endRound
     * subtracts it from the common words to list the missed ones.
     */
    private val foundWords = mutableListOf<String>()
    /**
     * Replaced by the list the scoring screen returns, which the next endRound sends back to it.
     */
    private var countedWords = mutableSetOf<String>()
    /**
     * Common words of 3 to 5 dice on the current board.
     */
    private var commonWordsOnBoard = setOf<String>()
    /**
     * Empty until the first showGame; the multiplayer screen gets it as its starting text.
     */
    private var gameCode = ""
    private lateinit var vibrator: Vibrator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        readVibrationStrengths(this)

        // The grid holds the 16 dice row by row.
        val diceGrid = findViewById<GridLayout>(R.id.diceGrid)
        // Index 6, for example, gives row 1, column 2.
        for (index in 0 until diceGrid.childCount) {
            val textView = diceGrid.getChildAt(index) as TextView
            textView.textSize = default_dice_text_size.toFloat()
            textView.setTypeface(fontMedium, default_dice_text_boldness)
            dice.add(Die(textView, index / 4, index % 4))
        }

        // One hidden line for each pair of neighbouring dice.
        val board = findViewById<FrameLayout>(R.id.board)
        for (die in dice) {
            // Only right, down-left, down and down-right are tried; the other four directions are
            // the same pairs seen from the other die, so each pair gets one line: 12 across, 12
            // down and 9 per diagonal, 42 in all.
            for ((rowStep, columnStep) in listOf(0 to 1, 1 to -1, 1 to 0, 1 to 1)) {
                val row = die.rowIndex + rowStep
                val column = die.columnIndex + columnStep
                // Drops steps off the edge, such as down-left from column 0.
                if (row in 0..3 && column in 0..3) {
                    val imageView = ImageView(this)
                    imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorLine))
                    imageView.visibility = View.INVISIBLE
                    board.addView(imageView)
                    lines.add(Line(imageView, dice.getConnectedDice(Pair(die.rowIndex, die.columnIndex), Pair(row, column))))
                }
            }
        }
        // Returning true claims the gesture, which keeps MOVE and UP events arriving after DOWN.
        board.setOnTouchListener { _, event ->
            onBoardTouched(event)
            true
        }

        // New Game always rolls a fresh code; a chosen code can only come back through the
        // multiplayer screen.
        findViewById<Button>(R.id.buttonNewGame).setOnClickListener { showGame(newGameCode()) }
        findViewById<Button>(R.id.buttonEndRound).setOnClickListener { endRound() }
        findViewById<Button>(R.id.buttonMultiplayer).setOnClickListener {
            val intent = Intent(this, MultiPlayerCodeActivity::class.java)
                .putExtra(getString(R.string.game_code_intent_label), gameCode)
            startActivityForResult(intent, request_code_game_code_activity)
        }
        findViewById<Button>(R.id.buttonSettings).setOnClickListener {
            startActivityForResult(Intent(this, SettingsActivity::class.java), request_code_settings_activity)
        }
        mapOf(
            R.id.buttonDictionary to DictionaryActivity::class.java,
            R.id.buttonHowTo to HowToActivity::class.java,
            R.id.buttonAbout to AboutActivity::class.java
        ).forEach { (buttonId, screen) ->
            findViewById<Button>(buttonId).setOnClickListener {
                startActivityForResult(Intent(this, screen), request_code_other_activity)
            }
        }

        showGame(newGameCode())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled code screen leaves the current game untouched.
            request_code_game_code_activity -> if (resultCode == Activity.RESULT_OK) {
                showGame(data!!.getStringExtra(getString(R.string.game_code_intent_label))!!)
            }
            // countedWords is replaced only when the returned intent carries the list; foundWords
            // stays.
            request_code_scoring_activity ->
                data?.getStringArrayExtra(getString(R.string.counted_words_list_intent_label))?.let {
                    countedWords = it.toMutableSet()
                }
            // Runs for any result code the settings screen returns.
            request_code_settings_activity -> readVibrationStrengths(this)
        }
    }

    /**
     * Five random letters, then 'A' plus the required common-words count. The first of at most
     * max_new_board_tries codes whose board holds that many common words is kept, else the one
     * with the most.
     */
    private fun newGameCode(): String {
        // Stored by MultiPlayerCodeActivity from a code's last letter, so the target carries over
        // from the last joined game.
        val requiredCount = preferences.getInt(getString(R.string.preference_required_common_words_count), defaultRequiredCommonWordsCount)
        var bestCode = ""
        // -1 lets the first try always win, so bestCode is never left empty.
        var bestCount = -1
        for (i in 1..max_new_board_tries) {
            // E.g. "QWERT" plus 'A' + 3, which is 'D', gives "QWERTD"; MultiPlayerCodeActivity
            // decodes that last letter back to 3.
            val code = (1..5).map { ('A'..'Z').random() }.joinToString("") + ('A' + requiredCount)
            // This calls diceModel.updateDice, so the model ends on the last code tried, not
            // necessarily bestCode.
            val count = getCommonWordsOnBoard(code).size
            // Strictly greater, so a tie keeps the earlier code.
            if (count > bestCount) {
                bestCode = code
                bestCount = count
            }
            // Stops at the first code that meets the target; with requiredCount 0 that is the
            // first try.
            if (bestCount >= requiredCount) break
        }
        return bestCode
    }

    private fun getCommonWordsOnBoard(code: String): Set<String> {
        diceModel.updateDice(code)
        // Every letter string along a precomputed path is kept only if it is a common word.
        return diceModel.getLetterCombinations(commonWordPaths).intersect(getRawWords(this, R.raw.common_words))
    }

    private fun showGame(code: String) {
        gameCode = code
        // Must run before setTexts: it loads code into diceModel, which newGameCode may have left
        // on a different code.
        commonWordsOnBoard = getCommonWordsOnBoard(code)
        dice.setTexts(diceModel.dice.letters)
        findViewById<TextView>(R.id.textViewGameCode).text = code
        findViewById<TextView>(R.id.textViewWordMessage).text = ""
        // countedWords is cleared in place, so a set taken from the scoring screen is emptied too.
        foundWords.clear()
        countedWords.clear()
        showFoundWords()
        resetBoard()
    }

    private fun showFoundWords() {
        findViewById<TextView>(R.id.textViewFoundWords).text = foundWords.joinToString(", ")
    }

    private fun onBoardTouched(event: MotionEvent) {
        // Lifting the finger ends the word wherever it is; any action besides DOWN, MOVE and UP is
        // ignored.
        if (event.action == MotionEvent.ACTION_UP) return finishWord()
        if (event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_MOVE) return

        // A point between dice ends handling of this event only; the word in progress goes on.
        val die = dice.getDieWithEvent(event) ?: return
        val lastDie = selectedDice.lastOrNull()
        // lastDie is null for the first die of a word and is passed as is; a used die is refused,
        // so sliding within one die adds it once.
        if (!die.isAvailable || !die.isAdjacentToDie(lastDie)) return

        selectedDice.add(die)
        // Wraps the die in a one-element set to reuse the helpers that act on all dice.
        mutableSetOf(die).apply {
            setIsAvailable(false)
            setTextColor(ContextCompat.getColor(this@MainActivity, R.color.colorDieSelectedText))
        }
        // The first die gets no line; each later die reveals the line from the one before.
        if (lastDie != null) showLine(lines.getByConnectingDice(lastDie, die))
        vibrate(VibrationReason.AddLetter, vibrator)
    }

    /**
     * Stretches and turns the line's image from the centre of one die to the centre of the other.
     */
    private fun showLine(line: Line) {
        val diceGrid = findViewById<View>(R.id.diceGrid)
        // Die views sit inside diceGrid, so the grid's offset is added to reach board coordinates;
        // each point is a die's centre.
        val (from, to) = line.connectedDice.toList().map {
            Pair(diceGrid.left + it.textView.left + it.textView.width / 2f, diceGrid.top + it.textView.top + it.textView.height / 2f)
        }
        val (fromX, fromY) = from
        val (toX, toY) = to
        val thickness = (8 * resources.displayMetrics.density).toInt()
        val length = hypot(toX - fromX, toY - fromY)

        line.imageView.layoutParams = FrameLayout.LayoutParams(length.toInt(), thickness)
        // The view is laid out flat with its centre on the midpoint and turned about its centre,
        // the default pivot: (100,100) to (200,200) gives length about 141.4, x about 79.3 and a
        // 45 degree turn.
        line.imageView.x = (fromX + toX - length) / 2
        line.imageView.y = (fromY + toY - thickness) / 2
        line.imageView.rotation = Math.toDegrees(atan2(toY - fromY, toX - fromX).toDouble()).toFloat()
        line.imageView.visibility = View.VISIBLE
    }

    private fun finishWord() {
        // An UP with nothing selected, such as a tap between dice, shows no message and no
        // vibration.
        if (selectedDice.isEmpty()) return
        val word = selectedDice.getWord()
        val verdict = judgeWord(word)

        if (verdict == WordFinishedMessages.SUCCESS) {
            foundWords.add(word)
            countedWords.add(word)
            showFoundWords()
        }
        // The message array is indexed by ordinal, so its entries must follow the order of
        // WordFinishedMessages.
        findViewById<TextView>(R.id.textViewWordMessage).text =
            resources.getStringArray(R.array.word_finished_messages)[verdict.ordinal]
        vibrate(
            if (verdict == WordFinishedMessages.SUCCESS) VibrationReason.FinishWordSuccess else VibrationReason.FinishWordFailure,
            vibrator
        )
        resetBoard()
    }

    private fun judgeWord(word: String): WordFinishedMessages {
        // Both settings are read per word, so changes apply from the next word.
        val minWordLength = preferences.getInt(getString(R.string.preference_min_word_length), default_min_word_length)
        val shouldUseCustomDictionary = preferences.getBoolean(getString(R.string.preference_should_use_custom_dictionary), true)

        return when {
            // Checks run in order: a word failing isValidBoggleWord is reported like a short one,
            // and a repeat is DUPLICATE before the dictionary is consulted.
            word.length < minWordLength || !word.isValidBoggleWord -> WordFinishedMessages.TOO_SHORT
            word in foundWords -> WordFinishedMessages.DUPLICATE
            // With the setting off, any long enough word not already found counts.
            shouldUseCustomDictionary && !isInDictionary(this, word) -> WordFinishedMessages.NOT_IN_DICTIONARY
            else -> WordFinishedMessages.SUCCESS
        }
    }

    /**
     * Returns the board to its idle look after each word and on each new game.
     */
    private fun resetBoard() {
        selectedDice.clear()
        lines.setInvisible()
        dice.setIsAvailable(true)
        dice.setTextColor(ContextCompat.getColor(this, R.color.colorDieText))
    }

    private fun endRound() {
        // Missed words are only unfound common words of 3 to 5 dice, not every dictionary word on
        // the board.
        vibrate(VibrationReason.EndOfGame, vibrator)
        val intent = Intent(this, ScoringActivity::class.java)
            .putExtra(getString(R.string.selected_words_list_intent_label), foundWords.toTypedArray())
            .putExtra(getString(R.string.counted_words_list_intent_label), countedWords.toTypedArray())
            .putExtra(getString(R.string.missed_words_list_intent_label), (commonWordsOnBoard - foundWords).toTypedArray())
            .putExtra(getString(R.string.dice_letters_intent_label), diceModel.dice.letters)
        startActivityForResult(intent, request_code_scoring_activity)
    }
}
