/*
 * Carries one regex match read from JSON: an index and a matched value.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsRegexMatch(
    @SerialName("index") private val _index: Int? = null,
    @SerialName("value") private val _value: String? = null
) {
    /**
     * Unlike the radius getters, missing fields stay null here.
     */
    val index : Int? get() = _index
    val value : String? get() = _value
}
