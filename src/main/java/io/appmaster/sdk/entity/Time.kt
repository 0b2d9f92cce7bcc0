/*
 * Wraps an ISO string, which toString returns unchanged.
 */
package io.appmaster.sdk.entity

internal data class Time(val isoString: String) {

    override fun toString(): String {
        return isoString
    }
}
