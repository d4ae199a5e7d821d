/*
 * Looks up short definitions for a word. It first uses the shared storedDefinitions map, then
 * Wiktionary, then a Wordnik page, and always returns a non-empty list, where failures become
 * readable messages.
 */
package com.syvidor.boggle.feature

import android.content.Context
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import java.io.IOException

/**
 * Base addresses of the two definition servers, settings that runs and tests point at the
 * stand-in in stubs/.
 */
var wiktionaryAddress = "https://en.wiktionary.org"
var wordnikAddress = "https://www.wordnik.com"

fun getDefinitions(word: String, context: Context): List<String> {
    // Only non-empty stored lists count as a hit, so an empty result triggers a new lookup.
    if (storedDefinitions.keys.contains(word) && !storedDefinitions[word].isNullOrEmpty()){
        return storedDefinitions[word]!!
    }
    val definitions = mutableListOf<String>().apply {
        addAll(getDefinitionsFromWiktionary(word))
    }

    if (definitions.isNotEmpty()){
        return definitions
    }

    return try{
        // Scrapes the word's page; the [0] below throws when the "guts active" block is missing,
        // which the generic catch turns into an apology message.
        val document = Jsoup.connect("$wordnikAddress/words/$word").get()

        val definitionElements = document
                .getElementsByClass("guts active")[0]
                .select("ul")
                .select("li")

        definitionElements.forEachIndexed { index, element ->
            if (index < 5){
                val partOfSpeech = element.select("abbr").text()
                if (partOfSpeech.isBlank()){
                    definitions.add(element.text())
                } else {
                    // The part of speech is moved to the front in brackets and dropped from the
                    // text, e.g. "noun A dog" becomes "(noun)  A dog".
                    definitions.add("($partOfSpeech) ${element.text().removePrefix(partOfSpeech)}")
                }
            }
        }

        // A copy of the list is stored before the placeholder is added. So an empty result stays
        // empty in the store and is fetched again next time.
        storedDefinitions[word] = definitions.toList()

        if (definitions.isEmpty()){
            definitions.add(context.getString(R.string.message_definition_blank_explanation))
        }
        definitions
    } catch (networkFailure: IOException){
        listOf(context.getString(R.string.message_definition_network_failure),
                context.getString(R.string.message_definition_failure_details_intro), networkFailure.message.toString())
    } catch (unexpectedFailure: Exception) {
        listOf(context.getString(R.string.message_definition_failure_apology),
                context.getString(R.string.message_definition_failure_explanation),
                context.getString(R.string.message_definition_failure_details_intro), unexpectedFailure.message.toString())
    }
}

/**
 * Returns an empty list on any failure, so the caller falls through to Wordnik.
 */
private fun getDefinitionsFromWiktionary(word: String): List<String>{
    return try {
        val definitionWebResults = Jsoup.connect(
                "$wiktionaryAddress/w/api.php?action=query&prop=extracts&format=json&titles=$word"
        ).ignoreContentType(true).get().body().children()

        // If "english" is not found, the index is -1 and subList throws, giving an empty list.
        val englishIndex = definitionWebResults.indexOfFirst { it.text().toLowerCase() == "english" }
        val horizontalRuleIndex = definitionWebResults.indexOfFirst { it.tagName() == "hr" }

        // Keep only the English section, which ends at the first horizontal rule
        val definitionWebListItems = if (horizontalRuleIndex >= 0) {
            Elements(definitionWebResults.subList(englishIndex, horizontalRuleIndex))
        } else definitionWebResults

        (definitionWebListItems
                .select("ol:not(:has(ol)) > li:lt(2)")
                .filter { it.text().isNotBlank() && it.text().length > 3 }
                .map {
                    // "\\n" is the literal two-character sequence, not a newline, so only the text
                    // before the first escaped newline is kept.
                    var definition = it.text().trim().split("\\n", limit = 2).first()
                    if (definition.startsWith("plural of ")){
                        // For example, "plural of dog" becomes plural of "dog".
                        definition = "plural of \"${definition.split("plural of ", limit = 2).last()}\""
                    }
                    definition
                }).also { storedDefinitions[word] = it }
    } catch (unexpectedFailure: Exception) {
        listOf()
    }
}
