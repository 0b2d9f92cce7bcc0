/*
 * Holds serialized permission-request parameters, exposing non-null views of nullable stored
 * fields that fall back to a default type, false, or an empty map when absent.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffRequestPermissionParams internal constructor(
    @SerialName("permission_type")
    private val _permissionType: BffPermissionType? = null,
    @SerialName("is_granted")
    private var _isGranted: Boolean? = null,
    @SerialName("permission_map")
    private var _permissionMap: Map<String, Boolean>? = null
) {
    /**
     * Read-only, unlike the other two, so the type is fixed at construction.
     */
    val permissionType: BffPermissionType
        get() = _permissionType ?: BffPermissionType.DEFAULT

    var isGranted: Boolean
        get() = _isGranted ?: false
        set(value) {
            _isGranted = value
        }
    var permissionMap: Map<String, Boolean>
        get() = _permissionMap ?: emptyMap()
        set(value) {
            _permissionMap = value
        }
}
