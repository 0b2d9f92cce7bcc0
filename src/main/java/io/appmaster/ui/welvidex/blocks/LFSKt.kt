/*
 * Each function here is one blueprint block that runs in two passes, chosen by whether
 * data.blockData is null. On the first pass it reads its inputs, packs them with
 * data.currentBlockData into BffLfsActionParams and passes them to sendActionToCoreApp under an
 * LFS_* action type. It then returns a BffBPBlock marked isAsyncRunBlock instead of moving on. On
 * the second pass blockData is set, so the block decodes blockData.params as BpsLfsResultParams,
 * copies the fields it needs into output variables and returns data.bpBlock.nextBlock(data.bp) to
 * continue. Both passes run their work inside tryExecute, and they log only when
 * CoreApplication.isShowLogcat() is true.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.toLocalFile
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.params.BpsLfsResultParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffLfsActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Deletes by the "id" input and reports "error" and "success". The when covers both true and
 * false, so the function's value is the last expression of the chosen branch: the async marker or
 * the next block.
 */
suspend fun BlockLfsDeleteFile(data: BffBPData) = when (data.blockData == null) {
    true -> {
        data.bpBlock.tryExecute {
            val id = data.getVarInValue("id")
            // The id goes into the request exactly as getVarInValue returned it, next to
            // currentBlockData.
            sendActionToCoreApp(
                BffActionType.LFS_DELETE_FILE,
                Json.encodeToJsonElement(
                    BffLfsActionParams(
                        _id = id,
                        _blockData = data.currentBlockData
                    )
                )
            )
            if (CoreApplication.isShowLogcat()) data.bpBlock.logcat(
                "LOGS",
                "Block: ${data.bpBlock.funcName}, RUN ASYNC, id=${id}"
            )
        }
        // This value sits outside tryExecute, so it is the result of this pass whatever the
        // wrapped block did; the flow only moves on in the false branch.
        BffBPBlock(isAsyncRunBlock = true)
    }

    false -> {
        data.bpBlock.tryExecute {
            // If blockData carries no params, the let body is skipped and no outputs are written,
            // yet nextBlock below still runs.
            data.blockData?.params?.let { jsonElement ->
                val result = json.decodeFromJsonElement<BpsLfsResultParams>(jsonElement)
                // error and success are passed to setVarOutValue as decoded, including when either
                // is null.
                data.setVarOutValue("error", result.error)
                data.setVarOutValue("success", result.success)
                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat(
                        "LOGS",
                        "Block: ${data.bpBlock.funcName}, END ASYNC, error=${result.error}, success=${result.success}"
                    )
                }
            }
        }
        // Like the async marker, this sits outside tryExecute and is the branch's value for the
        // result pass.
        data.bpBlock.nextBlock(data.bp)
    }
}

/**
 * Lists stored files; it takes no inputs, so the request holds only currentBlockData, and the
 * result pass fills "files".
 */
suspend fun BlockLfsListFiles(data: BffBPData) = when (data.blockData == null) {
    true -> {
        data.bpBlock.tryExecute {
            sendActionToCoreApp(
                BffActionType.LFS_LIST_FILES, Json.encodeToJsonElement(
                    BffLfsActionParams(
                        _blockData = data.currentBlockData
                    )
                )
            )
            if (CoreApplication.isShowLogcat()) data.bpBlock.logcat(
                "LOGS", "Block: ${data.bpBlock.funcName}, RUN ASYNC"
            )
        }
        BffBPBlock(isAsyncRunBlock = true)
    }

    false -> {
        data.bpBlock.tryExecute {
            data.blockData?.params?.let { jsonElement ->
                val result = json.decodeFromJsonElement<BpsLfsResultParams>(jsonElement)
                // "files" is written only when the reply has a list; each item is re-encoded to a
                // JsonElement, so a reply with two entries becomes a two-element JSON array. When
                // files is null, the output is not written at all.
                result.files?.let {
                    data.setVarOutJsonArrayValue("files", it.map { item -> json.encodeToJsonElement(item) })
                }
                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat(
                        "LOGS",
                        "Block: ${data.bpBlock.funcName}, END ASYNC, files=${json.encodeToString(result.files ?: emptyList())}"
                    )
                }
            }
        }
        data.bpBlock.nextBlock(data.bp)
    }
}

/**
 * Purge sends no inputs and, like delete, reports only "error" and "success".
 */
suspend fun BlockLfsPurge(data: BffBPData) = when (data.blockData == null) {
    true -> {
        data.bpBlock.tryExecute {
            sendActionToCoreApp(
                BffActionType.LFS_PURGE, Json.encodeToJsonElement(
                    BffLfsActionParams(
                        _blockData = data.currentBlockData
                    )
                )
            )
            if (CoreApplication.isShowLogcat()) data.bpBlock.logcat(
                "LOGS", "Block: ${data.bpBlock.funcName}, RUN ASYNC"
            )
        }
        BffBPBlock(isAsyncRunBlock = true)
    }

    false -> {
        data.bpBlock.tryExecute {
            data.blockData?.params?.let { jsonElement ->
                val result = json.decodeFromJsonElement<BpsLfsResultParams>(jsonElement)
                data.setVarOutValue("error", result.error)
                data.setVarOutValue("success", result.success)
                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat(
                        "LOGS",
                        "Block: ${data.bpBlock.funcName}, END ASYNC, error=${result.error}, success=${result.success}"
                    )
                }
            }
        }
        data.bpBlock.nextBlock(data.bp)
    }
}

/**
 * Reads the file with the "id" input; besides "error" and "success", the result pass exposes
 * "file" when the reply has one.
 */
suspend fun BlockLfsReadFile(data: BffBPData) = when (data.blockData == null) {
    true -> {
        data.bpBlock.tryExecute {
            val id = data.getVarInValue("id")
            sendActionToCoreApp(
                BffActionType.LFS_READ_FILE, Json.encodeToJsonElement(
                    BffLfsActionParams(
                        _blockData = data.currentBlockData,
                        _id = id
                    )
                )
            )
            if (CoreApplication.isShowLogcat()) data.bpBlock.logcat(
                "LOGS",
                "Block: ${data.bpBlock.funcName}, RUN ASYNC, id=${id}"
            )
        }
        BffBPBlock(isAsyncRunBlock = true)
    }

    false -> {
        data.bpBlock.tryExecute {
            data.blockData?.params?.let { jsonElement ->
                val result = json.decodeFromJsonElement<BpsLfsResultParams>(jsonElement)
                data.setVarOutValue("error", result.error)
                data.setVarOutValue("success", result.success)
                // "file" is written only when the reply includes it; otherwise this pass leaves
                // that output untouched.
                result.file?.let {
                    data.setVarOutValue("file", json.encodeToJsonElement(it))
                }
                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat(
                        "LOGS",
                        "Block: ${data.bpBlock.funcName}, END ASYNC, error=${result.error}, success=${result.success}, file=${
                            if (result.file != null) json.encodeToString(result.file) else null
                        }"
                    )
                }
            }
        }
        data.bpBlock.nextBlock(data.bp)
    }
}

/**
 * Same two-pass flow as BlockLfsReadFile but with LFS_READ_FILE_METADATA; the result pass reads
 * the same error, success and file fields.
 */
suspend fun BlockLfsReadFileMetadata(data: BffBPData) = when (data.blockData == null) {
    true -> {
        data.bpBlock.tryExecute {
            val id = data.getVarInValue("id")
            sendActionToCoreApp(
                BffActionType.LFS_READ_FILE_METADATA, Json.encodeToJsonElement(
                    BffLfsActionParams(
                        _blockData = data.currentBlockData,
                        _id = id
                    )
                )
            )
            if (CoreApplication.isShowLogcat()) data.bpBlock.logcat(
                "LOGS",
                "Block: ${data.bpBlock.funcName}, RUN ASYNC, id=${id}"
            )
        }
        BffBPBlock(isAsyncRunBlock = true)
    }

    false -> {
        data.bpBlock.tryExecute {
            data.blockData?.params?.let { jsonElement ->
                val result = json.decodeFromJsonElement<BpsLfsResultParams>(jsonElement)
                data.setVarOutValue("error", result.error)
                data.setVarOutValue("success", result.success)
                // As in BlockLfsReadFile, "file" is set only when the reply carries a file.
                result.file?.let {
                    data.setVarOutValue("file", json.encodeToJsonElement(it))
                }
                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat(
                        "LOGS",
                        "Block: ${data.bpBlock.funcName}, END ASYNC, error=${result.error}, success=${result.success}, file=${
                            if (result.file != null) json.encodeToString(result.file) else null
                        }"
                    )
                }
            }
        }
        data.bpBlock.nextBlock(data.bp)
    }
}

/**
 * Status takes no inputs; its result pass reports totals instead of error and success.
 */
suspend fun BlockLfsStatus(data: BffBPData) = when (data.blockData == null) {
    true -> {
        data.bpBlock.tryExecute {
            sendActionToCoreApp(
                BffActionType.LFS_STATUS, Json.encodeToJsonElement(
                    BffLfsActionParams(
                        _blockData = data.currentBlockData
                    )
                )
            )
            if (CoreApplication.isShowLogcat()) data.bpBlock.logcat(
                "LOGS", "Block: ${data.bpBlock.funcName}, RUN ASYNC"
            )
        }
        BffBPBlock(isAsyncRunBlock = true)
    }

    false -> {
        data.bpBlock.tryExecute {
            data.blockData?.params?.let { jsonElement ->
                val result = json.decodeFromJsonElement<BpsLfsResultParams>(jsonElement)
                // totalFiles and totalSizeBytes go to "total_files" and "total_size_bytes" as
                // decoded, without checks or conversion.
                data.setVarOutValue("total_files", result.totalFiles)
                data.setVarOutValue("total_size_bytes", result.totalSizeBytes)
                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat(
                        "LOGS",
                        "Block: ${data.bpBlock.funcName}, END ASYNC, totalFiles=${result.totalFiles}, totalSizeBytes=${result.totalSizeBytes}"
                    )
                }
            }
        }
        data.bpBlock.nextBlock(data.bp)
    }
}

/**
 * Sends the "file" JSON input for writing; the reply's error, success and file, if any, go to the
 * outputs of the same names.
 */
suspend fun BlockLfsWriteFile(data: BffBPData) = when (data.blockData == null) {
    true -> {
        data.bpBlock.tryExecute {
            // file may be null; toLocalFile is reached only through ?., so a missing input sends
            // _file as null.
            val file = data.getVarInJsonValue("file")

            sendActionToCoreApp(
                BffActionType.LFS_WRITE_FILE, Json.encodeToJsonElement(
                    BffLfsActionParams(
                        _file = file?.toLocalFile(json),
                        _blockData = data.currentBlockData
                    )
                )
            )
            // The log shows the raw JSON input, not the converted value placed in the request.
            if (CoreApplication.isShowLogcat()) data.bpBlock.logcat(
                "LOGS", "Block: ${data.bpBlock.funcName}, RUN ASYNC, file=${file}"
            )
        }
        // Returned even when file was null, so the flow still waits for a result pass.
        BffBPBlock(isAsyncRunBlock = true)
    }

    false -> {
        data.bpBlock.tryExecute {
            data.blockData?.params?.let { jsonElement ->
                val result = json.decodeFromJsonElement<BpsLfsResultParams>(jsonElement)
                data.setVarOutValue("error", result.error)
                data.setVarOutValue("success", result.success)
                // The returned file is written to "file" only when the reply includes one.
                result.file?.let {
                    data.setVarOutValue("file", json.encodeToJsonElement(it))
                }
                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat(
                        "LOGS",
                        "Block: ${data.bpBlock.funcName}, END ASYNC, error=${result.error}, success=${result.success}, file=${
                            if (result.file != null) json.encodeToString(result.file) else null
                        }"
                    )
                }
            }
        }
        // Advancing happens here on the result pass, after outputs are set or skipped.
        data.bpBlock.nextBlock(data.bp)
    }
}
