/*
 * Converts a regex MatchResult into a JSON element holding the match's start offset and matched
 * text, encoded through BpsRegexMatch's serializer.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.companents.BpsRegexMatch
import kotlinx.serialization.json.JsonElement
import kotlin.text.MatchResult

class RegexMatchToJson : (MatchResult) -> JsonElement {

    override operator fun invoke(it: MatchResult): JsonElement = json.encodeToJsonElement(
        BpsRegexMatch.serializer(),
        BpsRegexMatch(
            it.range.first,
            it.value
        )
    )

    companion object {
        val instance = RegexMatchToJson()
    }
}
