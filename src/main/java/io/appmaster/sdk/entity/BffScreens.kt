/*
 * Holds the screen groups read by kotlinx.serialization from the JSON keys "included", "preload",
 * "prefetch" and "all". Any of these keys may be missing or null, and each public getter then
 * returns an empty map or list, so callers never need a null check.
 */
package io.appmaster.sdk.entity

import io.appmaster.sdk.entity.screen.BffScreenWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffScreens(
        @SerialName("included") private val _included: Map<String, BffScreenWrapper>? = null,
        @SerialName("preload") private val _preload: Map<String, BffScreenWrapper>? = null,
        @SerialName("prefetch") private val _prefetch: Map<String, BffScreenWrapper>? = null,
        @SerialName("all") private val _all: List<AppScreens>? = null,
) {

    val included: Map<String, BffScreenWrapper>
        get() = _included ?: mapOf()

    val preload: Map<String, BffScreenWrapper>
        get() = _preload ?: mapOf()

    val prefetch: Map<String, BffScreenWrapper>
        get() = _prefetch ?: mapOf()

    /**
     * Unlike the three maps keyed by string, "all" keeps the order of the serialized list.
     */
    val all: List<AppScreens>
        get() = _all ?: listOf()
}
