package io.appmaster.ui.util

/**
 * A callback that ignores the value it receives.
 */
object LongValueSink : (Number) -> Unit {
    override fun invoke(value: Number) {
        // The converted value is discarded, so nothing leaves this callback.
        value.toLong()
    }
}
