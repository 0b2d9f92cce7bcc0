/*
 * Reads the sources, max_files and file_types inputs of the current block and packs them, with the
 * current block data, into BffSelectFilesActionParams. It sends the params to the core app as a
 * SELECT_FILES action in JSON form. When logcat output is enabled, it also logs the same params as
 * a JSON string.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.companents.BpsFileTypes
import io.appmaster.sdk.entity.bps.companents.BpsSources
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSelectFilesActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement

val selectFilesLambda: suspend (BffBPData) -> Unit = selectFiles@{ data: BffBPData ->
    val params = BffSelectFilesActionParams(
        _sources = data.getVarInValue("sources").let {
            val jsonNameGetter = BpsSources::jsonName
            // A sources value that matches no jsonName, or is absent, leaves _sources null;
            // file_types below works the same way.
            BpsSources.values().find { bpsSources -> jsonNameGetter(bpsSources) == it }
        },
        _maxFiles = data.getVarInIntValue("max_files")?.toInt(),
        _fileTypes = data.getVarInValue("file_types").let {
            val jsonNameGetter = BpsFileTypes::jsonName
            BpsFileTypes.values().find { bpsFileTypes -> jsonNameGetter(bpsFileTypes) == it }
        },
        _blockData = data.currentBlockData,
    )
    sendActionToCoreApp(
        BffActionType.SELECT_FILES,
        json.encodeToJsonElement<BffSelectFilesActionParams>(params)
    )
    if (CoreApplication.isShowLogcat()) {
        data.bpBlock.logcat("LOGS",
            "Block: ${data.bpBlock.funcName}, RUN ASYNC, params=${json.encodeToString(params)}"
        )
    }
}
