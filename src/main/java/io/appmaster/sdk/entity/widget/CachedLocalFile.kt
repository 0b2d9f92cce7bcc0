package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The identity and status of a LocalFile, without bytes, id or size, as kept in a cache.
 */
@Serializable
data class CachedLocalFile(
    @SerialName("name")
    val name: String = "",
    @SerialName("type")
    val type: String = "file",
    @SerialName("key")
    val key: String = "",
    @SerialName("uploaded_file_id")
    val uniqueFileId: String = "",
    @SerialName("uploading_status")
    val uploadingStatus: String = SUCCESS_UPLOAD_STATUS,
    @SerialName("available_source")
    val availableSource: String = "gallery",
)
