/*
 * Decodes a permission and optional block data, and exposes the permission as non-null by falling
 * back to a default.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsPermission
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffPermissionActionParams(
    @SerialName("permission")
    private val _permission: BpsPermission? = null,
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null,
) {

    /**
     * A missing or null "permission" key in the input yields BpsPermission.DEFAULT.
     */
    val permission: BpsPermission
        get() = _permission ?: BpsPermission.DEFAULT

    val blockData: BpsBlockData?
        get() = _blockData
}
