/*
 * Holds the Google sign-in module settings read from the JSON keys client_id and
 * current_block_data; the raw nullable values stay private and are reached only through the
 * read-only accessors below.
 */
package io.appmaster.sdk.entity.module.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffModGoogleSignInParams (
    @SerialName("client_id")
    private val _clientId: String? = null,

    @SerialName("current_block_data")
    private val _blockData: BpsBlockData? = null,
) {
    val blockData: BpsBlockData?
        get() = _blockData

    // Missing client id is exposed as an empty string
    val clientId: String
        get() = _clientId ?: ""

    /**
     * Prints the raw backing fields, so a missing client id shows as null here even though
     * clientId returns an empty string for it.
     */
    override fun toString(): String {
        return "BffModGoogleSignInParams(_clientId=$_clientId, _blockData=$_blockData)"
    }
}
