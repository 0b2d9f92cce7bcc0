/*
 * A callback that does nothing; NO_OP is one shared instance for reuse.
 */
package me

class NoOpCallback : () -> Unit {

    override fun invoke() {
        // NOP
    }

    companion object {
        val NO_OP = NoOpCallback()
    }
}
