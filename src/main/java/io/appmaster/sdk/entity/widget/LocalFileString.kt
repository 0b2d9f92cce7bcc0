package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A LocalFile without its bytes, as the LFS metadata list stores it. The bytes stay in the file
 * under the app's folder; toLocalFile gives back a LocalFile without bytes.
 */
@Serializable
data class LocalFileString(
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
    @SerialName("bytes_key")
    val bytesKey: String = "",
    @SerialName("path")
    val path: String = "",
    @SerialName("hash")
    val hash: String = "",
    @SerialName("id")
    val id: String = "",
    @SerialName("created_at")
    val createdAt: String = "",
    @SerialName("updated_at")
    val updatedAt: String = "",
    @SerialName("size")
    val size: Int = 0,
) {
    fun toLocalFile(): LocalFile {
        return LocalFile(
            _name = name,
            _type = type,
            _key = key,
            uniqueFileId = uniqueFileId,
            _uploadingStatus = uploadingStatus,
            _availableSource = availableSource,
            _bytesKey = bytesKey,
            _path = path,
            _hash = hash,
            _id = id,
            _createdAt = createdAt,
            _updatedAt = updatedAt,
            _size = size,
        )
    }
}
