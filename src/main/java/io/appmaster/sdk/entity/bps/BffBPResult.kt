/*
 * Holds a kotlinx-serializable result whose snake_case JSON keys map to camelCase properties;
 * missing keys fall back to false, -1 or null.
 */
package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBPResult(
    val success : Boolean = false,
    val time : Long = -1,
    @SerialName("bp_count")
    val bpCount : Int = -1,
    @SerialName("last_bp_block")
    val lastBpBlock : BffBPBlock? = null,
    @SerialName("var_namespace_id")
    val varNamespaceId : String? = null,
) {
    override fun toString(): String{
        // Prints only success, time and count, with " ms" appended to time, so the block and
        // namespace fields are left out.
        return "{\"success\": ${success}, \"time\": ${time} ms, \"bp_count\": ${bpCount}}"
    }
}
