/*
 * Enumerates three query-parameter population modes, each serialized and printed under the same
 * lowercase name.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffPopulateQueryParamsType(val jsonName: String) {
    @SerialName("source") SOURCE("source"),
    @SerialName("target") TARGET("target"),
    @SerialName("none") NONE("none");

    override fun toString(): String = jsonName
}
