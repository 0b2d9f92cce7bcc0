/*
 * Cache-clearing scopes; toString is not overridden, so the public jsonName is how callers read
 * each constant's serialized string.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffClearCacheType(val jsonName: String) {
    @SerialName("")
    DEFAULT(""),

    @SerialName("all")
    ALL("all"),

    @SerialName("screens")
    SCREENS("screens"),

    @SerialName("files")
    FILES("files")
}
