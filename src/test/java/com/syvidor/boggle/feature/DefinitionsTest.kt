/*
 * Checks the definition dialog opened from a scoring row against the server from
 * startDefinitionsServer: definitions found, definitions kept after the server stops,
 * part-of-speech labels, and the messages for an unknown word and for a stopped server. Each test
 * instance starts its own server and stops it after the test.
 */
package com.syvidor.boggle.feature

import android.support.v7.widget.RecyclerView
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefinitionsTest {

    private val server = startDefinitionsServer()

    init {
        // Cleared so that no test sees definitions kept by an earlier one.
        storedDefinitions.clear()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Taps the definition button of the word's scoring row and gives the dialog's message.
     */
    private fun lookUp(word: String): String {
        val row = startScoring(arrayOf(word)).findViewById<RecyclerView>(R.id.recyclerViewScoring).row(0)
        row.findViewById<View>(R.id.imageButtonScoreScreenLookUpDefinition).performClick()
        return awaitDialogMessage()
    }

    @Test
    fun aWiktionaryWordShowsItsDefinitionsAndIsKept() {
        val definitions = "A small domesticated carnivorous mammal with soft fur.\n\nA person who is fond of jazz."
        assertEquals(definitions, lookUp("cat"))
        // With the server down, the second lookup can only match if the first one's definitions
        // were kept.
        server.stop()
        assertEquals(definitions, lookUp("cat"))
    }

    @Test
    fun aWordnikOnlyWordShowsItsPartsOfSpeech() {
        assertEquals("(n.) Small cubes marked with letters or dots, thrown in games.\n\n(v.) To cut food into small cubes.", lookUp("dice"))
    }

    @Test
    fun anUnknownWordIsExplainedAndAStoppedServerIsReported() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        assertEquals(context.getString(R.string.message_definition_blank_explanation), lookUp("qwxyz"))

        server.stop()
        // The failure message is split on blank lines, and only its first two paragraphs are
        // checked.
        val lines = lookUp("qwxyz").split("\n\n")
        assertEquals(context.getString(R.string.message_definition_network_failure), lines[0])
        assertEquals(context.getString(R.string.message_definition_failure_details_intro), lines[1])
    }
}
