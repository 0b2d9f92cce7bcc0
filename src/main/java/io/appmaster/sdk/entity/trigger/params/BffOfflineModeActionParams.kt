/*
 * Carries the settings of an offline-mode action, decoded by kotlinx.serialization from snake_case
 * keys. Any key may be absent, and the public getters replace a missing value with a default,
 * while blockData stays nullable.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsOfflineMode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffOfflineModeActionParams(
    @SerialName("mode") private val _mode: BpsOfflineMode? = null,
    @SerialName("min_priority") private val _minPriority: Int? = null,
    @SerialName("force") private val _force: Boolean? = null,
    @SerialName("prefetch_now") private val _prefetchNow: Boolean? = null,
    @SerialName("block_data") val blockData: BpsBlockData? = null,
) {
    val mode: BpsOfflineMode
        get() = _mode ?: BpsOfflineMode.DEFAULT

    /**
     * An absent min_priority reads as 0, the same as an explicit 0.
     */
    val minPriority: Int
        get() = _minPriority ?: 0

    val force: Boolean
        get() = _force ?: false

    val prefetchNow: Boolean
        get() = _prefetchNow ?: false
}
