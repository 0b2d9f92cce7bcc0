/*
 * Holds one flow record decoded with kotlinx.serialization, with every JSON key optional. The
 * public getters turn a missing id, type, connected flag or value into a default, while params
 * stays as nullable raw JSON.
 */
package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffBlockFlow(
    @SerialName("id")
    private val _id: String? = null,
    @SerialName("type")
    private val _type: Int? = null,
    @SerialName("connected")
    private val _connected: Boolean? = null,
    @SerialName("value")
    private val _value: String? = null,
    @SerialName("params")
    private val _params: JsonElement? = null,
) {
    fun getId(): String = _id.orEmpty()
    /**
     * A missing type yields 0, which matches none of the CONN_TYPE constants below (1 through 8).
     */
    fun getType(): Int = _type ?: 0
    fun getConnected(): Boolean = _connected ?: false
    fun getValue(): String = _value.orEmpty()
    /**
     * Params is returned as an unparsed JSON tree with no default, so callers must handle null.
     */
    fun getParams(): JsonElement? = _params

    companion object {
        const val CONN_TYPE_DEFAULT          = 1
        const val CONN_TYPE_IF_TRUE          = 2
        const val CONN_TYPE_IF_FALSE         = 3
        const val CONN_TYPE_LOOP_BODY        = 4
        const val CONN_TYPE_SWITCH_CASE      = 5
        const val CONN_TYPE_SWITCH_DEFAULT   = 6
        const val CONN_TYPE_PLATFORM_ANDROID = 7
        const val CONN_TYPE_PLATFORM_IOS     = 8
    }
}
