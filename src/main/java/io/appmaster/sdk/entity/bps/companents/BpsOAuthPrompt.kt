package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsOAuthPrompt(val jsonName: String) {
    @SerialName("1") NONE("1"),
    @SerialName("2") CONSENT("2"),
    @SerialName("3") SELECT_ACCOUNT("3");

    override fun toString(): String = jsonName

    /**
     * The OAuth 2.0 "prompt" parameter value.
     */
    val prompt: String get() = name.lowercase()
}
