/*
 * Decodes an app-mode status payload whose fields may all be absent, exposing non-null defaults
 * and status checks delegated to BffAppModeStatus.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffAppModeVersioned(
    @SerialName("status") private val _status: BffAppModeStatus? = null,
    @SerialName("progress") private val _progress: Float? = null,
    @SerialName("files_count") private val _filesCount: Int? = null,
    @SerialName("loaded_files_count") private val _loadedFilesCount: Int? = null,
    @SerialName("error") private val _error: String? = null,
    @SerialName("app_version") val appVersion: BffAppVersion? = null,
) {
    /**
     * A missing status reads as NONE, so an empty payload counts as none.
     */
    val status get() = _status ?: BffAppModeStatus.NONE
    val error get() = _error ?: ""
    val filesCount get() = _filesCount ?: 0
    val loadedFilesCount get() = _loadedFilesCount ?: 0
    val progress get() = _progress ?: 0f

    fun isEnd() = status.isEnd()
    fun isError() = status.isError()
    /**
     * True for NONE and for any ended status, so a finished run reads like no run.
     */
    fun isNone() = status == BffAppModeStatus.NONE || isEnd()
    fun isStart() = status.isStart()
    fun isUpdateExists() = status == BffAppModeStatus.UPDATE_EXISTS
}
