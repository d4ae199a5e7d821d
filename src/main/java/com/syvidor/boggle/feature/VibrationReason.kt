/*
 * Lists the events that can trigger a vibration, from adding a letter to the end of the game.
 */
package com.syvidor.boggle.feature

enum class VibrationReason {
    AddLetter,
    FinishWordSuccess,
    FinishWordFailure,
    EndOfGame
}
