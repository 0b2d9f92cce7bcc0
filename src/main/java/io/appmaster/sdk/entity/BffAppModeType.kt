package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How an app gets its screens: from the server on each start, bundled, or as downloaded versions.
 */
@Serializable
enum class BffAppModeType {
    @SerialName("server_driven") SERVER_DRIVEN,
    @SerialName("static") STATIC,
    @SerialName("versioned") VERSIONED;

    fun isServerDriven() = this == SERVER_DRIVEN
    fun isStatic() = this == STATIC
    fun isVersioned() = this == VERSIONED
}
