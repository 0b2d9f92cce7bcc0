/*
 * Holds the parameters of a select-files action as decoded by kotlinx.serialization: each nullable
 * private field maps to a snake_case JSON key, and a public property reads it, falling back to a
 * default when the key was absent. Only maxFiles and sources have setters, and they write the
 * private fields, so encoding the object again carries the new values.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsFileTypes
import io.appmaster.sdk.entity.bps.companents.BpsPickerSources
import io.appmaster.sdk.entity.bps.companents.BpsSources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSelectFilesActionParams(
    @SerialName("sources")
    private var _sources: BpsSources? = null,
    @SerialName("picker_sources")
    private val _pickerSources: List<BpsPickerSources>? = null,
    @SerialName("max_files")
    private var _maxFiles: Int? = null,
    @SerialName("file_types")
    private val _fileTypes: BpsFileTypes? = null,
    @SerialName("is_pick_files")
    private val _isPickFiles: Boolean? = null,
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null,
) {
    /** The form the v4 file picker builds: one source, the file limit and the file types. */
    constructor(source: BpsSources, multiple: Int, bpsFileTypes: BpsFileTypes) :
        this(_sources = source, _maxFiles = multiple, _fileTypes = bpsFileTypes)

    val blockData: BpsBlockData? get() = _blockData

    val fileTypes: BpsFileTypes get() = _fileTypes ?: BpsFileTypes.DEFAULT

    /**
     * A missing max_files reads as 1, and any value that is set, including 0 or a negative number,
     * is stored and returned unchanged.
     */
    var maxFiles: Int
        get() = _maxFiles ?: 1
        set(value) {
            _maxFiles = value
        }

    /**
     * A missing picker_sources reads as an empty list, so callers can iterate it without a null
     * check.
     */
    val pickerSources: List<BpsPickerSources> get() = _pickerSources ?: emptyList()

    var sources: BpsSources
        get() = _sources ?: BpsSources.DEFAULT
        set(value) {
            _sources = value
        }

    val isPickFiles: Boolean get() = _isPickFiles ?: false
}
