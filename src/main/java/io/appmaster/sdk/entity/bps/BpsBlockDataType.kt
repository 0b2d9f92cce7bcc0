/*
 * Two serializable values whose JSON name and jsonName property share one lowercase string.
 */
package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsBlockDataType(val jsonName: String) {
    @SerialName("current") CURRENT("current"),
    @SerialName("next") NEXT("next"),
}
