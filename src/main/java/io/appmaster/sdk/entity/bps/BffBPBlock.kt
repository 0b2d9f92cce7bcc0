/*
 * Holds one block of a business process, decoded from short JSON keys into nullable private
 * fields. Public getters replace each missing value with a default: an empty string, zero, false,
 * an empty collection or a DEFAULT enum entry. Only id can change after construction.
 */
package io.appmaster.sdk.entity.bps

import io.appmaster.sdk.entity.BffEndpoint
import io.appmaster.sdk.entity.trigger.BffActionType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBPBlock(
    @SerialName("id") private var _id: String? = null,
    @SerialName("name") private val _name: String? = null,
    @SerialName("rbpid") private val _runBpId: Int? = null,
    @SerialName("async") private val _async: Boolean? = null,
    @SerialName("t") private val _type: BffBlockType? = null,
    @SerialName("target") private val _target: String? = null,
    @SerialName("action") private val _action: BffActionType? = null,
    @SerialName("fn") private val _funcName: String? = null,
    @SerialName("fo") private val _flowOut: HashMap<String, String>? = null,
    @SerialName("vi") private val _varsIn: HashMap<String, BffBlockVar>? = null,
    @SerialName("vo") private val _varsOut: HashMap<String, BffBlockVar>? = null,
    @SerialName("opt") private val _options: List<BffBlockOption>? = null,
    @SerialName("ep") val _ep: BffEndpoint? = null,
    @SerialName("cs") private val _cs: Int? = null,
    @SerialName("enc") private val _enc: Int? = null,
    @SerialName("is_async_run_block") private val _isAsyncRunBlock: Boolean? = null
) {
    /** The marker a block returns to pause the run until its async result arrives. */
    constructor(isAsyncRunBlock: Boolean) : this(_isAsyncRunBlock = isAsyncRunBlock)

    /**
     * The setter writes to _id, so a later serialization emits the new value under "id".
     */
    var id: String
        get() = _id ?: ""
        set(value) {
            _id = value
        }

    val name: String
        get() = _name ?: ""

    val runBpId: Int
        get() = _runBpId ?: 0

    val async: Boolean
        get() = _async ?: false

    val type: BffBlockType
        get() = _type ?: BffBlockType.DEFAULT

    val target: String
        get() = _target ?: ""

    val action: BffActionType
        get() = _action ?: BffActionType.DEFAULT

    /**
     * Unlike the other strings, a missing "fn" falls back to "d" rather than an empty string.
     */
    val funcName: String
        get() = _funcName ?: "d"

    /**
     * Returns the decoded HashMap itself when present, so the map can still change.
     */
    val flowOut: Map<String, String>
        get() = _flowOut ?: emptyMap()

    val varsIn: Map<String, BffBlockVar>
        get() = _varsIn ?: emptyMap()

    val varsOut: Map<String, BffBlockVar>
        get() = _varsOut ?: emptyMap()

    val options: List<BffBlockOption>
        get() = _options ?: emptyList()

    /**
     * Has no default and stays nullable, so callers must handle a block without an endpoint.
     */
    val ep: BffEndpoint?
        get() = _ep

    val cs: Int
        get() = _cs ?: 0

    val enc: Int
        get() = _enc ?: 0

    /**
     * Is true only when "is_async_run_block" was true, either from the JSON or from the secondary
     * constructor.
     */
    val isAsyncRunBlock: Boolean
        get() = _isAsyncRunBlock ?: false
}
