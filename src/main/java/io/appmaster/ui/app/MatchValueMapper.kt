/*
 * Regex replace transform that returns each match's whole text, leaving it unchanged.
 */
package io.appmaster.ui.app

object MatchValueMapper : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence  {
        return match.value
    }
}
