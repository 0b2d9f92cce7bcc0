/*
 * Serializable network-type parameter taken from the "network" key; a missing or null value falls
 * back to BpsNetworkType.DEFAULT.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.companents.BpsNetworkType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsGetNetworkTypeParams(
    @SerialName("network")
    private val _network: BpsNetworkType? = null
) {
    val network: BpsNetworkType get() = _network ?: BpsNetworkType.DEFAULT
}
