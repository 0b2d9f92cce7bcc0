/*
 * Defines three serializable load modes, each with a SerialName equal to its jsonName, so JSON
 * text and toString output always agree.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffLoadType(val jsonName: String) {
    @SerialName("auto") AUTO("auto"),
    @SerialName("model_only") MODEL_ONLY("model_only"),
    @SerialName("data_only") DATA_ONLY("data_only");

    override fun toString(): String = jsonName
}
