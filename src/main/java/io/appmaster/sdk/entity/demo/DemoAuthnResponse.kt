/*
 * Holds an authentication reply decoded with kotlinx.serialization; absent fields stay null
 * inside, and the public getters report them as empty strings.
 */
package io.appmaster.sdk.entity.demo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DemoAuthnResponse(
    @SerialName("data")
    private val _data: String? = null,
    @SerialName("status")
    private val _status: String? = null
) {
    val data: String
        get() = _data ?: ""

    val status: String
        get() = _status ?: ""

    override fun toString(): String {
        return "DemoAuthnResponse(_data=$_data, _status=$_status)"
    }
}
