/*
 * Wraps a date string; toString returns it unchanged, and nothing here parses or validates it.
 */
package io.appmaster.sdk.entity

data class Date(
    val isoString: String,
) {
    override fun toString() = isoString
}
