/*
 * Implements seven blueprint blocks that drive an audio player and a sound recorder through the
 * core service, each running in two passes. On the first pass, with blockData null, a block builds
 * an action params object carrying currentBlockData, sends it under its own BffActionType and
 * returns a BffBPBlock marked isAsyncRunBlock so the blueprint waits. When the same block runs
 * again with blockData set, its params are decoded into a reply type, copied into named output
 * variables, and the block after bpBlock in bp is returned. Logging at both stages runs only while
 * CoreApplication.isShowLogcat() is true.
 */
package io.appmaster.ui.welvidex.blocks


import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRecorderFormat
import io.appmaster.sdk.entity.bps.companents.BpsRecorderQuality
import io.appmaster.sdk.entity.bps.params.BpsSoundParams
import io.appmaster.sdk.entity.bps.params.BpsSoundRecorderParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSoundActionParams
import io.appmaster.sdk.entity.trigger.params.BffSoundRecorderActionParams
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreService
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Starts playback: the request carries only currentBlockData, and the reply fills the success and
 * error outputs.
 */
suspend fun BffBPData.BlockAudioPlayerStart(): BffBPBlock? {
    if (blockData == null) {
        // Building, sending and logging the request all run inside tryExecute on bpBlock as one
        // unit; on a normal return, control falls out of the if to the async marker.
        bpBlock.tryExecute {
            val data = BffSoundActionParams(
                _blockData = this.currentBlockData,
            )
            // The payload is encoded with the default Json instance, while the log line below uses
            // this block's json instance, so the sent JSON and the logged JSON can differ if the
            // two are configured differently.
            sendActionToCoreService(
                BffActionType.AUDIO_PLAYER_START,
                Json.encodeToJsonElement(BffSoundActionParams.serializer(), data)
            )
            // The encodeToString call sits inside the string template, so the payload is
            // serialized a second time only when logging is on.
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, RUN ASYNC, data=${
                        json.encodeToString(
                            BffSoundActionParams.serializer(),
                            data
                        )
                    }"
                )
            }
        }
    } else {
        // If blockData is set but params is null, the let body is skipped and the block returns
        // the async marker instead of advancing.
        blockData?.params?.let {
            // decodeFromJsonElement throws a SerializationException when params does not fit
            // BpsSoundParams, so a malformed reply never reaches the output setters.
            val data = json.decodeFromJsonElement(BpsSoundParams.serializer(), it)

            // Outputs are set before nextBlock is taken, so the following block can already read
            // success and error.
            setVarOutValue("success", data.success)
            setVarOutValue("error", data.error)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, END ASYNC, blockData=${
                        json.encodeToString(JsonElement.serializer(), it)
                    }"
                )
            }
            // This return is a non-local return from the inline let, so it exits the whole
            // function and skips the async marker at the end.
            return bpBlock.nextBlock(bp)
        }
    }
    // Every dispatching pass falls through to here, as does a reply without params. Both cases
    // return the async marker, so the block keeps waiting.
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Stops playback; same two-pass shape as BlockAudioPlayerStart, but the request is sent as
 * AUDIO_PLAYER_STOP.
 */
suspend fun BffBPData.BlockAudioPlayerStop(): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute {
            val data = BffSoundActionParams(
                _blockData = this.currentBlockData,
            )
            sendActionToCoreService(
                BffActionType.AUDIO_PLAYER_STOP,
                Json.encodeToJsonElement(BffSoundActionParams.serializer(), data)
            )
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, RUN ASYNC, data=${
                        json.encodeToString(
                            BffSoundActionParams.serializer(),
                            data
                        )
                    }"
                )
            }
        }
    } else {
        // A reply without params leaves the block waiting, as in the start block.
        blockData?.params?.let {
            val data = json.decodeFromJsonElement(BpsSoundParams.serializer(), it)
            setVarOutValue("success", data.success)
            setVarOutValue("error", data.error)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, END ASYNC, blockData=${
                        json.encodeToString(JsonElement.serializer(), it)
                    }"
                )
            }
            return bpBlock.nextBlock(bp)
        }
    }
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Reads player state: the request matches the start and stop blocks, and only the reply handling
 * differs.
 */
suspend fun BffBPData.BlockAudioPlayerGetProperties(): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute {
            val data = BffSoundActionParams(
                _blockData = this.currentBlockData,
            )
            sendActionToCoreService(
                BffActionType.AUDIO_PLAYER_GET_PROPERTIES,
                Json.encodeToJsonElement(BffSoundActionParams.serializer(), data)
            )
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, RUN ASYNC, data=${
                        json.encodeToString(
                            BffSoundActionParams.serializer(),
                            data
                        )
                    }"
                )
            }
        }
    } else {
        blockData?.params?.let {
            val data = json.decodeFromJsonElement(BpsSoundParams.serializer(), it)
            // When the reply has no soundParams, no output is written here, yet the block still
            // advances to the next one.
            data.soundParams?.let { soundParams ->
                soundParams.url?.let { url ->
                    setVarOutValue("url", url)
                }
                // url, bytesKey and stopAt are written only when present; a null field leaves its
                // output unset by this call.
                soundParams.bytesKey?.let { bytes ->
                    setVarOutValue("bytes", bytes)
                }
                // stopAt is stored as an Int through toInt(), so the output type is fixed
                // regardless of the numeric type in the reply.
                soundParams.stopAt?.let { stopAt ->
                    setVarOutValue(
                        "stop_at",
                        stopAt.toInt()
                    )
                }
                // loops, playing and inBackground are written without a null check, so these three
                // outputs are set on every reply that has soundParams.
                setVarOutValue("loop", soundParams.loops)
                setVarOutValue("playing", soundParams.playing)
                setVarOutValue("in_background", soundParams.inBackground)
                // Reads time through data.soundParams again, which is the same object as
                // soundParams, and writes it as an Int only when present.
                data.soundParams?.time?.let { time ->
                    setVarOutValue("time", time.toInt())
                }
            }

            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, END ASYNC, blockData=${
                        json.encodeToString(JsonElement.serializer(), it)
                    }"
                )
            }
            return bpBlock.nextBlock(bp)
        }
    }
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Changes player settings from the block's inputs: url, bytes, stop_at, loops and in_background go
 * into the request alongside currentBlockData.
 */
suspend fun BffBPData.BlockAudioPlayerUpdateProperties(): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute {
            // Each field takes whatever the matching getter returns for its input, so an input
            // left unset is passed through as that getter's result.
            val data = BffSoundActionParams(
                _url = getVarInValue("url"),
                _bytesKey = getVarInValue("bytes"),
                _stopAt = getVarInIntValue("stop_at"),
                _loops = getVarInBoolValue("loops"),
                _inBackground = getVarInBoolValue("in_background"),
                _blockData = this.currentBlockData
            )

            sendActionToCoreService(
                BffActionType.AUDIO_PLAYER_UPDATE_PROPERTIES,
                Json.encodeToJsonElement(BffSoundActionParams.serializer(), data)
            )

            if (CoreApplication.isShowLogcat()) {
                // This log line has no RUN ASYNC label, unlike the request logs of the other
                // blocks.
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, data=${
                        json.encodeToString(
                            BffSoundActionParams.serializer(),
                            data
                        )
                    }"
                )
            }
        }
    } else {
        blockData?.params?.let {
            val data = json.decodeFromJsonElement(BpsSoundParams.serializer(), it)
            setVarOutValue("success", data.success)
            setVarOutValue("error", data.error)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, END ASYNC, blockData=${
                        json.encodeToString(JsonElement.serializer(), it)
                    }"
                )
            }
            return bpBlock.nextBlock(bp)
        }
    }
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Starts recording with a size or time limit, a quality and a format taken from the block's
 * inputs.
 */
suspend fun BffBPData.BlockSoundRecorderStart(): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute {
            // A missing limit input falls back to 0L, and an input of 30 becomes 30L. Quality and
            // format are matched by jsonName, and a name that matches no enum entry, or a missing
            // name, gives null through firstOrNull.
            val data = BffSoundRecorderActionParams(
                _limit = getVarInIntValue("limit")?.toLong() ?: 0L,
                _quality = getVarInValue("quality").let { name ->
                    BpsRecorderQuality.values()
                        .firstOrNull { it.jsonName == name }
                },
                _format = getVarInValue("format").let { name ->
                    BpsRecorderFormat.values()
                        .firstOrNull { it.jsonName == name }
                },
                _blockData = this.currentBlockData
            )

            // The recorder request uses its own params type, BffSoundRecorderActionParams, rather
            // than the player's BffSoundActionParams.
            sendActionToCoreService(
                BffActionType.SOUND_RECORDER_START,
                Json.encodeToJsonElement(BffSoundRecorderActionParams.serializer(), data)
            )
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, RUN ASYNC, data=${
                        json.encodeToString(
                            BffSoundRecorderActionParams.serializer(),
                            data
                        )
                    }"
                )
            }
        }
    } else {
        blockData?.params?.let {
            // Replies to recorder blocks decode into BpsSoundRecorderParams; the start and stop
            // blocks read only its success and error.
            val data = json.decodeFromJsonElement(BpsSoundRecorderParams.serializer(), it)
            setVarOutValue("success", data.success)
            setVarOutValue("error", data.error)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, END ASYNC, blockData=${
                        json.encodeToString(JsonElement.serializer(), it)
                    }"
                )
            }
            return bpBlock.nextBlock(bp)
        }
    }
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Stops recording; the request carries only currentBlockData, and the reply sets success and
 * error.
 */
suspend fun BffBPData.BlockSoundRecorderStop(): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute {
            val data = BffSoundRecorderActionParams(
                _blockData = this.currentBlockData
            )

            sendActionToCoreService(
                BffActionType.SOUND_RECORDER_STOP,
                Json.encodeToJsonElement(BffSoundRecorderActionParams.serializer(), data)
            )
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, RUN ASYNC, data=${
                        json.encodeToString(
                            BffSoundRecorderActionParams.serializer(),
                            data
                        )
                    }"
                )
            }
        }
    } else {
        blockData?.params?.let {
            val data = json.decodeFromJsonElement(BpsSoundRecorderParams.serializer(), it)
            setVarOutValue("success", data.success)
            setVarOutValue("error", data.error)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, END ASYNC, blockData=${
                        json.encodeToString(JsonElement.serializer(), it)
                    }"
                )
            }
            return bpBlock.nextBlock(bp)
        }
    }
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Queries the recorder; this is the only recorder block whose reply fills running, file and
 * recorded_time instead of success and error.
 */
suspend fun BffBPData.BlockSoundRecorderGetStatus(): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute {
            val data = BffSoundRecorderActionParams(
                _blockData = this.currentBlockData
            )

            sendActionToCoreService(
                BffActionType.SOUND_RECORDER_GET_STATUS,
                Json.encodeToJsonElement(BffSoundRecorderActionParams.serializer(), data)
            )
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, RUN ASYNC, data=${
                        json.encodeToString(
                            BffSoundRecorderActionParams.serializer(),
                            data
                        )
                    }"
                )
            }
        }
    } else {
        blockData?.params?.let {
            val data = json.decodeFromJsonElement(BpsSoundRecorderParams.serializer(), it)
            setVarOutValue("running", data.running)
            // The LocalFile is turned back into a JsonElement, so the file output holds JSON
            // rather than the decoded object.
            setVarOutValue("file", json.encodeToJsonElement(LocalFile.serializer(), data.file))
            // recordedTime is narrowed with toInt() before it is stored.
            setVarOutValue("recorded_time", data.recordedTime.toInt())

            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Block: ${bpBlock.funcName}, END ASYNC, blockData=${
                        json.encodeToString(JsonElement.serializer(), it)
                    }"
                )
            }
            return bpBlock.nextBlock(bp)
        }
    }
    // Reached after every request pass and after any reply whose params is null.
    return BffBPBlock(isAsyncRunBlock = true)
}
