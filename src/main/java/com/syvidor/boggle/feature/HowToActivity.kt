/*
 * Shows the how-to screen and fills its sample 4x4 board with letters. The letters come from the
 * default dice string resource, one letter per die view.
 */
package com.syvidor.boggle.feature

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

internal class HowToActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_how_to)

        // Fill the sample board with the default dice letters
        val textViews = arrayOf(
                findViewById<TextView>(R.id.fakeDie00),
                findViewById<TextView>(R.id.fakeDie01),
                findViewById<TextView>(R.id.fakeDie02),
                findViewById<TextView>(R.id.fakeDie03),

                findViewById<TextView>(R.id.fakeDie10),
                findViewById<TextView>(R.id.fakeDie11),
                findViewById<TextView>(R.id.fakeDie12),
                findViewById<TextView>(R.id.fakeDie13),

                findViewById<TextView>(R.id.fakeDie20),
                findViewById<TextView>(R.id.fakeDie21),
                findViewById<TextView>(R.id.fakeDie22),
                findViewById<TextView>(R.id.fakeDie23),

                findViewById<TextView>(R.id.fakeDie30),
                findViewById<TextView>(R.id.fakeDie31),
                findViewById<TextView>(R.id.fakeDie32),
                findViewById<TextView>(R.id.fakeDie33)
        )

        for ((index, die) in textViews.withIndex()) {
            // View n gets character n of the default dice string, so the string needs at least 16
            // characters or indexing throws.
            die.text = getString(R.string.title_dice_default)[index].toString()
        }
    }
}
