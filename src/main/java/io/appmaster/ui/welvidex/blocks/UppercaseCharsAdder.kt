/*
 * Appends the 26 letters 'A' through 'Z' to the caller's list on each invocation.
 */
package io.appmaster.ui.welvidex.blocks

class UppercaseCharsAdder(private val chars: MutableList<Char>) : () -> Unit {
    override operator fun invoke() {
        chars.addAll('A'..'Z')
    }
}
