/*
 * Lists cache modes; toString returns jsonName, which matches each constant's @SerialName, so
 * string use matches the serialized form.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffCacheType(private val jsonName: String) {
    @SerialName("auto")
    AUTO("auto"),

    @SerialName("no")
    NO("no"),

    @SerialName("no_network")
    NO_NETWORK("no_network"),

    @SerialName("only")
    ONLY("only");

    override fun toString(): String = jsonName
}
