/*
 * Appends fixed punctuation and symbol characters, including an escaped quote and backslash, to
 * the list.
 */
package io.appmaster.ui.welvidex.blocks

class SymbolCharsAdder(private val chars: MutableList<Char>) : () -> Unit {
    override operator fun invoke() {
        chars += "!@#/$%^&*=+_-()[]{}.,~;:'\"\\?`|".toList()
    }
}
