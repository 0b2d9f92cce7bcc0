package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Identifies a paused block so that a reply can resume the process at it. parentBlockData links
 * the block of each enclosing process call, so the chain ends at the top-level process
 * (mainParent). params carries the reply the block resumes with.
 */
@Serializable
data class BpsBlockData(
    @SerialName("bp_external_id")
    val bpExternalId: String,
    @SerialName("bp_id")
    val bpId: String,
    @SerialName("block_id")
    val blockId: String,
    @SerialName("var_namespace_id")
    val varNamespaceId: String,
    @SerialName("type")
    val type: BpsBlockDataType,
    @SerialName("params")
    var params: JsonElement? = null,
    @SerialName("parent_block_data")
    val parentBlockData: BpsBlockData? = null,
    @SerialName("name")
    val name: String? = null,
) {
    /**
     * The outermost block of the chain, where a resumed run starts.
     */
    val mainParent: BpsBlockData
        get() = parentBlockData?.mainParent ?: this

    /**
     * The entry of this chain whose parent is the given block, i.e. the block to resume inside the
     * process that block calls. Null when the chain does not pass through that block.
     */
    fun getChild(parent: BpsBlockData): BpsBlockData? {
        var node: BpsBlockData? = this
        while (node != null) {
            val nodeParent = node.parentBlockData
            if (nodeParent != null && nodeParent.isSameBlock(parent)) return node
            node = nodeParent
        }
        return null
    }

    /**
     * The reply under the name a resumed block reads it by: "result" is the whole reply held in
     * params; other names hold nothing.
     */
    operator fun get(key: String): JsonElement? = if (key == "result") params else null

    private fun isSameBlock(other: BpsBlockData): Boolean =
        bpExternalId == other.bpExternalId && bpId == other.bpId &&
            blockId == other.blockId && varNamespaceId == other.varNamespaceId
}
