/*
 * These sensor blocks for a block-flow runner are each called twice. On the first call there is no
 * block data: the block sends a sensor action built around a BpsBlockData that names the flow, the
 * block and the variable namespace, and returns an async marker block. On the second call block
 * data carries the reply: its params are decoded, each value is written to the block's out
 * variables under fixed internal ids, the end is logged and the following block is returned
 * through nextBlock. All work runs inside tryExecute, and toJSONString renders a block for the log
 * lines.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnAccelerometerUncdataChangeParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.app.sendActionToSensorManager
import io.appmaster.sdk.entity.trigger.params.BffSensorInfoActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import blocklog.BlockStartLogFormatter
import blocklog.JsonElementLogFormatter
import blocklog.LogAppender
import io.appmaster.sdk.entity.bps.params.BpsSensorOnAmbientTempChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnGameRotationVectorChangeParams
import kotlinx.serialization.json.JsonElement

// Without block data the uncalibrated accelerometer data is requested; with block data
// its values are written to the block's out variables and the next block is returned.
suspend fun BlockSensorGetAccelerometerUncData(
    currentBlockName: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    currentBlockData: BpsBlockData?
): BffBPBlock? {
    // The null check picks the phase: null means the request has not been sent yet, and non-null
    // means a reply has arrived. The CURRENT BpsBlockData built below ties the request to this
    // flow's externalId and id, this block's id and the namespace passed in.
    return if (currentBlockData == null) {
        bpBlock.tryExecute {
            // The action type selects which reading is asked for, and the params are turned into a
            // JsonElement with Json's default instance before sending.
            sendActionToSensorManager(
                BffActionType.SENSOR_GET_ACCELEROMETER_UNC_DATA,
                Json.encodeToJsonElement(
                    BffSensorInfoActionParams(
                        _blockData = BpsBlockData(
                            bpExternalId = bp.externalId,
                            bpId = bp.id,
                            blockId = bpBlock.id,
                            varNamespaceId = currentBlockName,
                            type = BpsBlockDataType.CURRENT
                        )
                    )
                )
            )
            // Logs the whole block as JSON through toJSONString, after the send, to mark the start
            // of the async step.
            Napier.logcat("LOGS", "Block: ${bpBlock.toJSONString()}, START ASYNC")
        }
        // The async marker halts the chain here; it resumes when this block is called again with the
        // result as block data.
        BffBPBlock(isAsyncRunBlock = true)
    } else {
        bpBlock.tryExecute {
            // When the reply has no params the lambda returns early, so no out variable is set and
            // no END line is logged, yet the function still goes on to nextBlock below.
            val rawParams = currentBlockData.params ?: return@tryExecute
            // Uses the file-level json instance, not Json.Default, to read the reply into the
            // accelerometer params type.
            val params = json.decodeFromJsonElement<BpsSensorOnAccelerometerUncdataChangeParams>(rawParams)
            // Numbers are stored as their toString text, so a rawX of 0.5 is written as "0.5";
            // raw_x to raw_z take rawX to rawZ and adj_x to adj_z take adjX to adjZ.
            setVarOutValue("raw_x", params.rawX.toString(), bpBlock, currentBlockName)
            setVarOutValue("raw_y", params.rawY.toString(), bpBlock, currentBlockName)
            setVarOutValue("raw_z", params.rawZ.toString(), bpBlock, currentBlockName)
            setVarOutValue("adj_x", params.adjX.toString(), bpBlock, currentBlockName)
            setVarOutValue("adj_y", params.adjY.toString(), bpBlock, currentBlockName)
            setVarOutValue("adj_z", params.adjZ.toString(), bpBlock, currentBlockName)
            // Unlike the other fields, error is passed on without conversion.
            setVarOutValue("error", params.error, bpBlock, currentBlockName)
            setVarOutValue("success", params.success.toString(), bpBlock, currentBlockName)
            Napier.logcat(
                "LOGS",
                "Block: ${bpBlock.toJSONString()}, END ASYNC, blockData=${Json.encodeToString(rawParams)}"
            )
        }
        // Reached whether or not params were present, so the flow moves on after the reply even
        // when no values were set.
        return bpBlock.nextBlock(bp)
    }
}

// Sensor blocks: without block data they issue the sensor action for the block and log the
// start; with block data they write the received sensor values to the block's output
// variables and log the end of the block.

private const val TAG = "LOGS"

/**
 * This text is passed unchanged, together with a serializers module and a Json instance, to both
 * SensorActionSender.send and JsonElementLogFormatter.format.
 */
private const val SERIALIZER_CAST_MESSAGE =
    "null cannot be cast to non-null type kotlinx.serialization.KSerializer<T of kotlinx.serialization.internal.Platform_commonKt.cast>"

/**
 * Follows the same two-phase shape as the accelerometer block, using SENSOR_GET_AMBIENT_TEMP and
 * writing one temp value plus error and success.
 */
suspend fun BlockSensorGetAmbientTemp(
    namespace: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {

    if (blockData == null) {

        bpBlock.tryExecute {

            // Rather than encoding the params itself, the block hands SensorActionSender.send the
            // params class, the Json.Default instance with its serializers module, the params
            // object and the action type.
            SensorActionSender.send(
                BffSensorInfoActionParams::class.java,
                Json.Default.serializersModule,
                SERIALIZER_CAST_MESSAGE,
                Json.Default,
                BffSensorInfoActionParams(
                    _blockData = BpsBlockData(
                        bpExternalId = bp.externalId,
                        bpId = bp.id,
                        blockId = bpBlock.id,
                        varNamespaceId = namespace,
                        type = BpsBlockDataType.CURRENT
                    )
                ),
                BffActionType.SENSOR_GET_AMBIENT_TEMP
            )

            // The start line is built by BlockStartLogFormatter from a fresh "Block: " builder,
            // the block and the ", START ASYNC" suffix.
            Napier.logcat(TAG, BlockStartLogFormatter.format(bpBlock, StringBuilder("Block: "), ", START ASYNC"))
        }

        // The async marker means no next block yet, so the flow waits for the sensor reply instead of
        // advancing.
        return BffBPBlock(isAsyncRunBlock = true)
    } else {
        bpBlock.tryExecute {

            // A reply without params ends the lambda early, leaving temp, error and success unset,
            // while nextBlock still runs afterwards.
            val paramsJson = blockData.params ?: return@tryExecute
            val params = json.decodeFromJsonElement<BpsSensorOnAmbientTempChangeParams>(paramsJson)

            // Named arguments are used here, so their order differs from the positional calls in
            // the accelerometer block without changing what is passed.
            setVarOutValue(
                bpBlock = bpBlock,
                internalId = "temp",
                value = params.temp.toString(),
                varNamespaceId = namespace,
            )

            setVarOutValue(
                bpBlock = bpBlock,
                internalId = "error",
                value = params.error,
                varNamespaceId = namespace,

                )


            setVarOutValue(
                bpBlock = bpBlock,
                internalId = "success",
                value = params.success.toString(),
                varNamespaceId = namespace,

                )

            // The builder is shared by both steps. appendBlock receives it with the END ASYNC text
            // and returns a Json instance, and that instance, its module, the raw paramsJson and
            // the same builder are then passed to JsonElementLogFormatter.format.
            val builder = StringBuilder("Block: ")
            val logJson = LogAppender.appendBlock(bpBlock, builder, ", END ASYNC, blockData=")
            Napier.logcat(
                TAG,
                JsonElementLogFormatter.format(
                    JsonElement::class.java,
                    logJson.serializersModule,
                    SERIALIZER_CAST_MESSAGE,
                    logJson,
                    paramsJson,
                    builder
                )
            )
        }

        // Returned after the tryExecute block whatever happened inside it, so a null params reply
        // still advances the flow.
        return bpBlock.nextBlock(bp)
    }
}

/**
 * Has the same two phases as the ambient temperature block, using SENSOR_GET_GAME_ROTATION_VECTOR
 * and writing x, y and z.
 */
suspend fun BlockSensorGetGameRotationVector(
    namespace: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {

    if (blockData == null) {

        bpBlock.tryExecute {
            // Sends the request through the same SensorActionSender.send arguments as the ambient
            // temperature block; only the action type differs.
            SensorActionSender.send(
                BffSensorInfoActionParams::class.java,
                Json.Default.serializersModule,
                SERIALIZER_CAST_MESSAGE,
                Json.Default,
                BffSensorInfoActionParams(
                    _blockData = BpsBlockData(
                        bpExternalId = bp.externalId,
                        bpId = bp.id,
                        blockId = bpBlock.id,
                        varNamespaceId = namespace,
                        type = BpsBlockDataType.CURRENT
                    )
                ),
                BffActionType.SENSOR_GET_GAME_ROTATION_VECTOR
            )

            Napier.logcat(TAG, BlockStartLogFormatter.format(bpBlock, StringBuilder("Block: "), ", START ASYNC"))
        }

        // Returning the async marker stops the chain here until the sensor reply calls the block
        // again with block data.
        return BffBPBlock(isAsyncRunBlock = true)
    } else {
        bpBlock.tryExecute {

            // A null check through let replaces the early return used elsewhere, with the same
            // effect: when params are null, nothing is decoded, set or logged.
            blockData.params?.let { paramsJson ->

                val params = json.decodeFromJsonElement<BpsSensorOnGameRotationVectorChangeParams>(paramsJson)

                // x, y and z are each stored as toString text; for example a y of -1.0 becomes
                // "-1.0".
                setVarOutValue(
                    bpBlock = bpBlock,
                    internalId = "x",
                    value = params.x.toString(),
                    varNamespaceId = namespace,
                )

                setVarOutValue(
                    bpBlock = bpBlock,
                    internalId = "y",
                    value = params.y.toString(),
                    varNamespaceId = namespace,
                )

                setVarOutValue(
                    bpBlock = bpBlock,
                    internalId = "z",
                    value = params.z.toString(),
                    varNamespaceId = namespace,
                )

                setVarOutValue(
                    bpBlock = bpBlock,
                    internalId = "error",
                    value = params.error,
                    varNamespaceId = namespace,

                    )


                setVarOutValue(
                    bpBlock = bpBlock,
                    internalId = "success",
                    value = params.success.toString(),
                    varNamespaceId = namespace,
                )

                // The end line is built in the same two steps as in the ambient temperature block,
                // with the builder shared by both calls.
                val builder = StringBuilder("Block: ")
                val logJson = LogAppender.appendBlock(bpBlock, builder, ", END ASYNC, blockData=")
                Napier.logcat(
                    TAG,
                    JsonElementLogFormatter.format(
                        JsonElement::class.java,
                        logJson.serializersModule,
                        SERIALIZER_CAST_MESSAGE,
                        logJson,
                        paramsJson,
                        builder
                    )
                )
            }
        }

        // Like the other blocks, this hands control to nextBlock after the reply, whether or not
        // the params were present.
        return bpBlock.nextBlock(bp)
    }
}


/** The block as JSON text, the form the sensor blocks show it in their log lines. */
internal fun BffBPBlock.toJSONString(): String = json.encodeToString(BffBPBlock.serializer(), this)
