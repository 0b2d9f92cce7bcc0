/*
 * Holds the lfs_action event payload decoded by kotlinx.serialization from the keys id, file and
 * block_data; any key may be absent and then reads as null.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.widget.LocalFile
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Параметры для события lfs_action
 */
@Serializable
data class BffLfsActionParams(
    @SerialName(value = "id")
    private val _id: String? = null,

    @SerialName(value = "file")
    private val _file: LocalFile? = null,

    @SerialName(value = "block_data")
    private val _blockData: BpsBlockData? = null,
) {
    /**
     * Public read-only views over the private serialized properties.
     */
    val id: String?
        get() = _id

    val file: LocalFile?
        get() = _file

    val blockData: BpsBlockData?
        get() = _blockData
}
