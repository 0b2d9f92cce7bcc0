/*
 * Appends the ten digit characters '0' through '9' to the shared list on each invocation.
 */
package io.appmaster.ui.welvidex.blocks

class DigitCharsAdder(private val chars: MutableList<Char>) : () -> Unit {
    override operator fun invoke() {
        chars.addAll('0'..'9')
    }
}
