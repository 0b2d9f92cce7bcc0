/*
 * Decodes route-request parameters from JSON via kotlinx.serialization; the getters turn absent
 * keys into empty lists or false.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each constructor value defaults to null, so JSON missing any of these keys still decodes.
 */
@Serializable
data class BffMapboxNavRequestRouteAP(
    @SerialName("coordinates") private val _coordinates: List<String>? = null,
    @SerialName("names") private val _names: List<String>? = null,
    @SerialName("alternatives") private val _alternatives: Boolean? = null,
    @SerialName("lang_voice_options") private val _langVoiceOptions: Boolean? = null,
    @SerialName("block_data") private val _blockData: BpsBlockData? = null
) {
    fun getCoordinates(): List<String> = _coordinates ?: listOf()

    fun getNames(): List<String> = _names ?: listOf()

    fun getAlternatives(): Boolean = _alternatives ?: false

    fun getLangVoiceOptions(): Boolean = _langVoiceOptions ?: false

    /**
     * Block data alone has no fallback and may return null.
     */
    fun getBlockData(): BpsBlockData? = _blockData
}
