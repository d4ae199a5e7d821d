/*
 * Changes settings through a real SettingsActivity and checks that later screens act on them: the
 * scoring style, a vibration strength and the minimum word length. Each test opens the next screen
 * fresh after the change, so the value has to come back from storage.
 */
package com.syvidor.boggle.feature

import android.content.Context
import android.os.Vibrator
import android.support.v7.widget.RecyclerView
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun openSettings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    @Test
    fun classicScoringSetHereScoresTheRoundClassically() {
        // The switch starts off by default, so one click turns classic scoring on.
        openSettings().findViewById<CompoundButton>(R.id.switchClassicScoring).performClick()

        val scoring = startScoring(arrayOf("cattle", "dog"))
        val points = scoring.findViewById<RecyclerView>(R.id.recyclerViewScoring).row(1).findViewById<TextView>(R.id.textViewWordPoints)
        // cattle sorts below dog and gets 3 classic points; with dog's 1 point the total is 4.
        assertEquals("3", points.text.toString())
        assertEquals("Total: 4", scoring.findViewById<TextView>(R.id.textViewScoreTotal).text.toString())
    }

    @Test
    fun aStoredVibrationStrengthDrivesTheLetterVibration() {
        val settings = openSettings()
        settings.findViewById<SeekBar>(R.id.seekBarVibeConnectLetters).progress = 120
        assertEquals("Vibration on a letter: 120", settings.findViewById<TextView>(R.id.textViewVibeConnectLetters).text.toString())
        // Resetting the shared value shows that starting the game reads the stored 120 again.
        vibeConnectLetters = vibeConnectLettersDefault

        val game = startGame()
        assertEquals(120, vibeConnectLetters)
        // Pressing on a die without lifting is enough to vibrate for the stored 120 ms.
        game.trace(coordinate11, lift = false)
        val vibrator = shadowOf(game.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        assertTrue(vibrator.isVibrating)
        assertEquals(120L, vibrator.milliseconds)
    }

    @Test
    fun aLongerMinimumWordLengthSetHereRejectsShorterWords() {
        openSettings().findViewById<SeekBar>(R.id.seekBarMinWordLength).progress = 4
        // A fresh settings screen that reads 4 shows the value was stored.
        assertEquals(4, openSettings().findViewById<SeekBar>(R.id.seekBarMinWordLength).progress)
        val game = startGame()
        val (path, _) = game.findDictionaryWord(3)
        game.trace(*path)
        assertEquals(game.verdict(WordFinishedMessages.TOO_SHORT), game.message)
    }
}
