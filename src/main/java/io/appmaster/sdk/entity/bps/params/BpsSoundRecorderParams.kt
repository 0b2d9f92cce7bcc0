/*
 * Holds a sound recorder block's state decoded from JSON, with every field nullable and public
 * getters that replace a missing or null value with a default, so callers never handle nulls
 * except for blockData.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.widget.LocalFile
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter defaults to null, so any subset of these keys may be absent from the
 * input.
 */
@Serializable
data class BpsSoundRecorderParams(
    @SerialName("running") private val _running: Boolean? = null,
    @SerialName("file") private val _file: LocalFile? = null,
    @SerialName("recorded_time") private val _recordedTime: Long? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null,
    @SerialName("block_data") private val _blockData: BpsBlockData? = null
) {

    // Getters

    val blockData: BpsBlockData?
        get() = _blockData

    /**
     * Each access to a missing file builds a new LocalFile().
     */
    val file: LocalFile
        get() = _file ?: LocalFile()

    val error: String
        get() = _error ?: ""

    /**
     * An absent time reads as 0L, the same as a recorded zero.
     */
    val recordedTime: Long
        get() = _recordedTime ?: 0L

    /**
     * Absent running or success flags both read as false.
     */
    val running: Boolean
        get() = _running ?: false

    val success: Boolean
        get() = _success ?: false

}
