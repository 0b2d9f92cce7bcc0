package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsIapRecurrenceMode(val jsonName: String) {
    @SerialName("1") InfiniteRecurring("1"),
    @SerialName("2") FiniteRecurring("2"),
    @SerialName("3") NonRecurring("3");

    override fun toString(): String = jsonName
}
