/*
 * Reads picker source ids from the block's "sources" input and matches each to a BpsPickerSources
 * by its jsonName. It builds select-files parameters, sends a SELECT_FILES action to the core app,
 * then logs the parameters when logging is on.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.companents.BpsFileTypes
import io.appmaster.sdk.entity.bps.companents.BpsPickerSources
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSelectFilesActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.core.CoreApplication

suspend fun SelectFilesAsync(data: BffBPData) {
    val sourceNames = data.getVarInIntArrayValue("sources")
        ?: throw IllegalArgumentException("sources key is missing")

    // Ids are compared as strings against jsonName, and an id with no match is dropped silently,
    // so a list where only one id matches takes the single-source branch.
    val sources = sourceNames.mapNotNull { sourceId ->
        BpsPickerSources.values().find { it.jsonName == sourceId.toString() }
    }

    if (sources.isEmpty()) throw IllegalArgumentException("sources key is missing or empty")

    // One source passes its own source and file type, while several go as a picker list with file
    // type OTHER and pick-files set.
    val params = if (sources.size == 1) {
        BffSelectFilesActionParams(
            _sources = sources[0].toBpsSources(),
            _maxFiles = data.getVarInIntValue("max_files")?.toInt(),
            _fileTypes = sources[0].toBpsFileType(),
            _blockData = data.currentBlockData
        )
    } else {
        BffSelectFilesActionParams(
            _pickerSources = sources,
            _maxFiles = data.getVarInIntValue("max_files")?.toInt(),
            _fileTypes = BpsFileTypes.OTHER,
            _isPickFiles = true,
            _blockData = data.currentBlockData
        )
    }

    sendActionToCoreApp(
        BffActionType.SELECT_FILES,
        json.encodeToJsonElement(BffSelectFilesActionParams.serializer(), params)
    )

    // The parameters are encoded a second time here only to build the log text.
    if (CoreApplication.isShowLogcat()) {
        data.bpBlock.logcat("LOGS",
            "Block: ${data.bpBlock.funcName}, RUN ASYNC, params=${
                json.encodeToString(BffSelectFilesActionParams.serializer(), params)
            }"
        )
    }
}
