/*
 * Holds one file picked or produced by a widget, serialized with kotlinx under snake_case names,
 * with every field kept nullable and read through a non-null accessor that supplies a default.
 * Callers normally call generateID to give the file an id and prefixed name, then isValidFile to
 * check that it has a name, an id and content. Content is either the in-memory byteArray or a
 * bytesKey reference. toCachedLocalFile and toLocalFileString copy the defaulted values rather
 * than the raw nullable ones. equals and hashCode compare array contents, not array identity.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsImageFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

/**
 * uniqueFileId defaults to a fresh random UUID for each instance unless it is deserialized or
 * passed in. It takes part in equals, so two files built separately from the same data are never
 * equal.
 */
@kotlinx.serialization.Serializable
/**
 * Entity class for handling files.
 */
data class LocalFile(
    @kotlinx.serialization.SerialName("name")
    var _name: String? = null,
    @kotlinx.serialization.SerialName("type")
    val _type: String? = null,
    @kotlinx.serialization.SerialName("key")
    val _key: String? = null,
    @kotlinx.serialization.SerialName("uploaded_file_id")
    var uniqueFileId: String = UUID.randomUUID().toString(),
    @kotlinx.serialization.SerialName("uploading_status")
    var _uploadingStatus: String? = null,
    @kotlinx.serialization.SerialName("available_source")
    var _availableSource: String? = null,
    @kotlinx.serialization.SerialName("bytes_key")
    var _bytesKey: String? = null,
    @kotlinx.serialization.SerialName("bytes")
    var byteArray: ByteArray? = null,
    @kotlinx.serialization.SerialName("path")
    val _path: String? = null,
    @kotlinx.serialization.SerialName("hash")
    val _hash: String? = null,
    @kotlinx.serialization.SerialName("id")
    var _id: String? = null,
    @kotlinx.serialization.SerialName("created_at")
    val _createdAt: String? = null,
    @kotlinx.serialization.SerialName("updated_at")
    val _updatedAt: String? = null,
    @kotlinx.serialization.SerialName("size")
    var _size: Int? = null
) {

    /**
     * The form the file pickers and signature pads build: name, type, widget key and source.
     */
    constructor(name: String, type: String, key: String, availableSource: String) :
        this(_name = name, _type = type, _key = key, _availableSource = availableSource)


    /**
     * file name
     */
    var name: String
        get() = _name ?: ""
        set(value) {
            _name = value
        }

    /**
     * Type of the file.
     */
    val type: String
        get() {
            return _type ?: "file"
        }

    /**
     * Key of the file
     */
    val key: String
        get() {
            return _key ?: ""
        }

    /**
     * Available source of the file.
     */
    var availableSource: String
        get() =
            _availableSource ?: "gallery"
        set(value) {
            _availableSource = value
        }

    var bytesKey: String
        get() = _bytesKey ?: ""
        set(value) {
            _bytesKey = value
        }

    val path: String
        get() = _path ?: ""

    val hash: String
        get() = _hash ?: ""

    var id: String
        get() = _id ?: ""
        set(value) {
            _id = value
        }

    val createdAt: String
        get() = _createdAt ?: ""

    val updatedAt: String
        get() = _updatedAt ?: ""

    /**
     *  Uploading status
     */

    var uploadingStatus: String
        get() = _uploadingStatus ?: SUCCESS_UPLOAD_STATUS
        set(value) {
            _uploadingStatus = value
        }

    /**
     * File size, falls back to the byte array length
     */
    var size: Int
        get() = _size ?: byteArray?.size ?: 0
        set(value) {
            _size = value
        }


    /**
     * Count size of byte array
     */
    fun countSize(bytes: ByteArray) {
        // Fixes _size explicitly, which overrides the byteArray fallback in size. If byteArray
        // changes afterwards, size no longer tracks it.
        _size = bytes.size
    }

    /**
     * Is it same object
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LocalFile

        // The comparisons use the defaulted getters, so a null _name and an empty name count as
        // equal. path, hash, bytesKey, size and the timestamps are left out of equality.
        if (name != other.name) return false
        if (type != other.type) return false
        // contentEquals compares element by element and accepts null on either side: two null
        // arrays are equal, a null array and an empty array are not.
        if (!byteArray.contentEquals(other.byteArray)) return false
        if (key != other.key) return false
        if (id != other.id) return false
        if (uniqueFileId != other.uniqueFileId) return false
        if (uploadingStatus != other.uploadingStatus) return false
        if (availableSource != other.availableSource) return false

        return true
    }


    /**
     * Generate file id
     */
    fun generateID() {
        // Assigning through the id setter is what isValidFile later checks for. Calling this again
        // makes a new id and prefixes it too, so "a.png" becomes "<id2>_<id1>_a.png".
        id = UUID.randomUUID().toString()
        name = "${id}_$name"
    }

    /**
     * Is generated file valid or not
     */
    fun isValidFile(): Boolean {
        // Content counts if either bytes are loaded or a bytesKey points at them. id stays blank
        // until generateID or the setter fills it.
        return name.isNotBlank() && (byteArray != null || bytesKey.isNotBlank()) && id.isNotBlank()
    }

    /**
     * Only the six identifying fields are kept; bytes, id, path, hash and size are not carried
     * over.
     */
    fun toCachedLocalFile(): CachedLocalFile {
        return CachedLocalFile(
            name,
            type,
            key,
            uniqueFileId,
            uploadingStatus,
            availableSource,
        )
    }

    /**
     * Nulls arrive already replaced by their defaults ("" for most fields, "file" for type). size
     * may be the byteArray length or 0 rather than a stored value.
     */
    fun toLocalFileString(): LocalFileString {
        return LocalFileString(
            name,
            type,
            key,
            uniqueFileId,
            uploadingStatus,
            availableSource,
            bytesKey,
            path,
            hash,
            id,
            createdAt,
            updatedAt,
            size,
        )
    }

    /**
     * Bytes are left out of the text.
     */
    override fun toString(): String {
        return "name=$name, key=$key, path=$path, id=$id, bytesKey=$bytesKey, uniqueFileId=$uniqueFileId, createdAt=$createdAt, updatedAt=$updatedAt, size=${size}"
    }


    fun updateName(format: BpsImageFormat) {
        // Replaces only the text after the last dot, so with extension "jpg", "scan.png" becomes
        // "scan.jpg". A name with no dot, such as "scan", keeps its whole text and becomes
        // "scan.jpg".
        _name = if (!name.isBlank()) {
            name.substringBeforeLast(".") + "." + format.extension
        } else {
            "Image_${
                SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
                    .format(System.currentTimeMillis())
            }.${format.extension}"
        }
    }

    /**
     * Uses the same eight fields as equals, with contentHashCode for the array, so equal objects
     * produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (byteArray?.contentHashCode() ?: 0)
        result = 31 * result + key.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + uniqueFileId.hashCode()
        result = 31 * result + uploadingStatus.hashCode()
        result = 31 * result + availableSource.hashCode()
        return result
    }

    companion object {
        // File types, as the file pickers name them (type holds "image" for pictures).
        const val TYPE_IMAGE = "image"
        const val TYPE_VIDEO = "video"
        const val TYPE_AUDIO = "audio"
        const val TYPE_XLS = "xls"
        const val TYPE_DOC = "doc"
        const val TYPE_PDF = "pdf"
        const val TYPE_COMPRESSED = "compressed"
    }
}

/**
 * Default uploading status for LocalFile
 */
const val SUCCESS_UPLOAD_STATUS = "success"
