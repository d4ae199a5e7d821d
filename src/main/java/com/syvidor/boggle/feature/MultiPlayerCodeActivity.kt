/*
 * Lets a player enter a shared game code and hands it back to MainActivity, which loads it with
 * showGame. The Done button stays disabled and faded until the field holds text that isGameCode
 * accepts. Pressing it decodes the required common-words count from the code's last letter, saves
 * it to the preferences file that newGameCode reads, and returns the code with RESULT_OK. The
 * field starts with the code MainActivity passed in, and tapping the version label opens a dialog
 * asking all players to run the same version.
 */
package com.syvidor.boggle.feature

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

class MultiPlayerCodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_player_code)

        // Make sure we don't have initial focus on the input field
        findViewById<TextView>(R.id.textViewMultiplayerHowTo).requestFocus()

        // letterSpacing exists from API 21, so older devices keep normal spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            @Suppress("INLINED_API")
            findViewById<EditText>(R.id.text_field_game_code).letterSpacing = 0.1F
        }

        // Stays empty if the package lookup fails; the dialog title then shows "Version " alone.
        var version: String = ""
        try {
            val pInfo = this.packageManager.getPackageInfo(packageName, 0)
            version = pInfo.versionName
            findViewById<TextView>(R.id.text_view_app_version).text = "Version $version"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        findViewById<TextView>(R.id.text_view_app_version).setOnClickListener {
            AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_multiple_people_green)
                    .setTitle("Version $version")
                    .setMessage("In order to ensure your multiplayer games will stay synced, all " +
                            "players should have the same version.\n\nIf the versions are " +
                            "different, please check for app-updates.")
                    .setPositiveButton("OK", null)
                    .create()
                    .show()
        }

        findViewById<EditText>(R.id.text_field_game_code).addTextChangedListener(object : TextWatcher {
            // Runs on every edit, including the setText below, so Done always matches the current
            // text, fading to 30% opacity while disabled.
            override fun afterTextChanged(textAfterChange: Editable) {
                val shouldEnable = textAfterChange.toString().isGameCode()
                findViewById<ImageButton>(R.id.image_button_done).isEnabled = shouldEnable
                findViewById<ImageButton>(R.id.image_button_done).
                        alpha = if (shouldEnable) 1F else 0.3F
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Set after the watcher is attached, so Done's state is worked out for it too. Null when
        // the caller passes no code.
        var startCode = intent.getStringExtra(getString(R.string.game_code_intent_label))
        findViewById<EditText>(R.id.text_field_game_code).setText(startCode)

        // Done can only be pressed while isGameCode accepts the text, so the decode below does not
        // throw from here.
        findViewById<ImageButton>(R.id.image_button_done).setOnClickListener {
            val code = findViewById<EditText>(R.id.text_field_game_code).text.toString()
            val requiredCommon = getRequiredCommonWordsCountFromGameCode(code)
            // Saved before finishing, so MainActivity's later newGameCode calls aim for the same
            // count.
            setRequiredCommonWordsCount(requiredCommon)
            val result = Intent()
            result.putExtra(getString(R.string.game_code_intent_label), code)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }
    fun getRequiredCommonWordsCountFromGameCode(code: String): Int {
        if (!code.isGameCode()) {
            throw IllegalArgumentException("'code'-string must be a valid game-code.")
        }
        // 65 is the code of 'A': "QWERTD" ends in 'D' (68), giving 3, the inverse of newGameCode's
        // 'A' + requiredCount.
        return code.last().toInt() - 65
    }
    private fun setRequiredCommonWordsCount(newCount: Int) {
        // Same file as Context.preferences; apply updates the in-memory value at once and writes
        // to disk in the background.
        getSharedPreferences(getString(R.string.preferences), Context.MODE_PRIVATE).edit()
                .putInt(getString(R.string.preference_required_common_words_count), newCount).apply()
    }
}
