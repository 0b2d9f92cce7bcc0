/*
 * Enumerates log entry kinds decoded from snake_case JSON names, with one boolean check for each
 * kind.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffWriteLogType(private val label: String) {

    @SerialName("system")
    SYSTEM(label = "System"),

    @SerialName("write_log")
    WRITE_LOG(label = "Write Log"),

    @SerialName("error")
    ERROR(label = "Error");

    val isError: Boolean
        get() = this == ERROR

    val isSystem: Boolean
        get() = this == SYSTEM

    val isWriteLog: Boolean
        get() = this == WRITE_LOG

    /**
     * Returns the display label, e.g. "Write Log" for WRITE_LOG, rather than the constant or
     * serial name.
     */
    override fun toString(): String {
        return label
    }

}
