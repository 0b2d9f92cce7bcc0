/*
 * Holds a definition decoded with kotlinx.serialization, where short JSON keys map onto nullable
 * private backing fields. Public properties read those fields with fallbacks, so callers get an
 * empty string, an empty map or false instead of null. Only id can be reassigned after decoding.
 */
package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBP(
    @SerialName("id") private var _id: String? = null,
    @SerialName("name") private val _name: String? = null,
    @SerialName("ei") private val _externalId: String? = null,
    @SerialName("sb") private val _startBlocks: HashMap<String, String>? = null,
    @SerialName("eb") private val _endBlock: String? = null,
    @SerialName("state") private val _state: HashMap<String, BffBlockVar>? = null,
    @SerialName("blocks") private val _blocks: HashMap<String, BffBPBlock>? = null,
    @SerialName("stf") private val _stf: Boolean? = null,
    @SerialName("vi") private val _varsIn: HashMap<String, BffBlockVar>? = null,
    @SerialName("vo") private val _varsOut: HashMap<String, BffBlockVar>? = null
) {
    var id : String
        get() { return _id ?: "" }
        set(value) { _id = value }
    val name : String get() { return _name ?: ""}
    val externalId : String get() { return _externalId ?: ""}
    val blocks : Map<String, BffBPBlock> get() { return _blocks ?: emptyMap()}
    val startBlocks : Map<String, String> get() { return _startBlocks ?: emptyMap()}
    /**
     * Unlike the other properties, this has no fallback, so callers must still handle a missing
     * "eb" value as null.
     */
    val endBlock : String? get() { return _endBlock }
    val state : Map<String, BffBlockVar> get() { return _state ?: emptyMap()}
    /**
     * A missing "stf" key reads as false.
     */
    val stf : Boolean get() { return _stf ?: false }
    val varsIn : Map<String, BffBlockVar> get() { return _varsIn ?: emptyMap()}
    val varsOut : Map<String, BffBlockVar> get() { return _varsOut ?: emptyMap()}
}
