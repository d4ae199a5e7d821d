package com.syvidor.boggle.feature

import android.graphics.Typeface
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Request codes must stay distinct so returned results can be told apart by caller.
 */
const val request_code_game_code_activity = 42
const val request_code_settings_activity = 243
const val request_code_other_activity = 6149
const val request_code_scoring_activity = 9

const val default_min_word_length = 3

const val default_should_use_dice_edge_background = true

const val default_missed_words_max_length = 5
const val default_dice_text_size = 22
const val default_dice_text_boldness = 1

var fontMedium : Typeface? = null

/**
 * Plays the pattern for the given reason once, since a repeat index of -1 means no repeat.
 */
fun vibrate(reason: VibrationReason, vibrator: Vibrator) {

    val shortWait = 90L
    val waitFactor = 2L
    // 2 × 90 gives a 180 ms pause between pulses.
    val longWait = waitFactor * shortWait

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        val vibrationCurve: LongArray
        val vibrationVolumes: IntArray

        // Time elapses in an array as [0: wait, 1: vibrate, 2: wait, 3: vibrate, ...]
        // Amplitude elapses in an array as [0: zero-amplitude (no vibrations), 1: first-vibration some amplitude, 2: 0-amplitude, ...]
        //  - so we expect [n: 0-amplitude, n+1: > 0 amplitude]
        if (reason == VibrationReason.AddLetter) {
            vibrationCurve = longArrayOf(vibeConnectLetters.toLong())
            // A single entry has no leading wait, so it vibrates at once; timings and amplitudes
            // must stay the same length, and amplitudes must stay within 0..255.
            vibrationVolumes = intArrayOf(vibeConnectLetters) // no zero:s

        } else if (reason == VibrationReason.FinishWordSuccess) {
            vibrationCurve = longArrayOf(shortWait, vibeCompleteAWord.toLong() * 3)
            vibrationVolumes = intArrayOf(0, vibeCompleteAWord)

        } else if (reason == VibrationReason.FinishWordFailure) {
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
            vibrator.vibrate(
                VibrationEffect.createWaveform(
                    vibrationCurve,
                    vibrationVolumes,
                    -1
                )
            )
        }

    } else {
        // The first entry of a legacy pattern is a wait, and no amplitude can be set, so only
        // durations vary here.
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
            // For example, if vibeEndOfGame were 50, each pulse would last 50 × 2 - 10 = 90 ms.
            vibrationCurve = longArrayOf(
                shortWait,
                vibeEndOfGame * waitFactor - 10,
                longWait,
                vibeEndOfGame * waitFactor - 10,
                longWait,
                vibeEndOfGame * waitFactor - 10
            )
        }

        vibrator.vibrate(vibrationCurve, -1)
    }
}
