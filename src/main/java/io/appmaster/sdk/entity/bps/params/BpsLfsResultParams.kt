/*
 * Carries a result with the JSON keys success, error, file, files, total_files and
 * total_size_bytes in nullable private fields; the public properties wrap those fields, so any
 * write lands in a field that serializes.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.widget.LocalFile
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the constructor fields are serialized; the public properties have no backing field, so they
 * add no keys.
 */
@Serializable
internal data class BpsLfsResultParams(
    @SerialName("success") private var _success: Boolean? = null,
    @SerialName("error") private var _error: String? = null,
    @SerialName("file") private var _file: LocalFile? = null,
    @SerialName("files") private var _files: List<LocalFile>? = null,
    @SerialName("total_files") private var _totalFiles: Int? = null,
    @SerialName("total_size_bytes") private var _totalSizeBytes: Int? = null,
) {
    // Missing values read as false, "" or 0.
    var success: Boolean
        get() = _success ?: false
        set(value) {
            _success = value
        }

    var error: String
        get() = _error ?: ""
        set(value) {
            _error = value
        }

    var file: LocalFile?
        get() = _file
        set(value) {
            _file = value
        }

    /**
     * Unlike the defaulted properties, file and files return null when absent, so a missing key
     * stays distinct from an empty list.
     */
    var files: List<LocalFile>?
        get() = _files
        set(value) {
            _files = value
        }

    var totalFiles: Int
        get() = _totalFiles ?: 0
        set(value) {
            _totalFiles = value
        }

    var totalSizeBytes: Int
        get() = _totalSizeBytes ?: 0
        set(value) {
            _totalSizeBytes = value
        }
}
