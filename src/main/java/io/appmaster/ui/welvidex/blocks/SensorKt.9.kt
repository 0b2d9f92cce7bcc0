package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnOrientationChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnRotationVectorChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnVector3DChangeParams
import io.appmaster.sdk.entity.trigger.BffActionType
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

suspend fun BlockSensorGetOrientation(
    label: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    // Without block data the sensor is requested; with it the result is written to the block's variables.
    if (blockData == null) {
        tryExecute(bpBlock) {
            // This local shadows the null parameter. It records the bp, the block and the label
            // with type CURRENT, so a reply can be matched to this block.
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varname = label,
                blockDataType = BpsBlockDataType.CURRENT
            )
            // The request params wrap that block data, so the same identifiers travel with the
            // action.
            val bffAction = BffActionModel(
                actionType = BffActionType.SENSOR_GET_ORIENTATION,
                params = Json.encodeToJsonElement(BffSensorInfoActionParams(blockData = blockData))
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.render()}, START ASYNC")
        }
    } else {
        tryExecute(bpBlock) {
            val paramsJson = blockData.params
            // With no params, no variables are written, but the flow still moves on to the next
            // block.
            if (paramsJson != null) {
                val params =
                    json.decodeFromJsonElement<BpsSensorOnOrientationChangeParams>(paramsJson)
                // Numeric readings are stored as strings. "error" is passed as it is and "success"
                // is converted to a string.
                setVarOutValue("azimuth", params.azimuth.toString(), bpBlock, label)
                setVarOutValue("pitch", params.pitch.toString(), bpBlock, label)
                setVarOutValue("roll", params.roll.toString(), bpBlock, label)
                setVarOutValue("error", params.error, bpBlock, label)
                setVarOutValue("success", params.success.toString(), bpBlock, label)
                Napier.logcat(
                    "LOGS",
                    "Block: ${bpBlock.render()}, END ASYNC, blockData=${json.encodeToString(paramsJson)}"
                )
            }
        }
        // This runs after the variables are written, so the next block sees the new values.
        return nextBlock(bpBlock, bp)
    }
    // Only the request path reaches here. It yields no next block, so the flow continues only when
    // this block is called again with data.
    return null
}

suspend fun BlockSensorGetRotationVector(
    label: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    // Without block data the sensor is requested; with it the result is written to the block's variables.
    if (blockData == null) {
        tryExecute(bpBlock) {
            // Same identifiers as the orientation block, so a reply can be matched to this block.
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varname = label,
                blockDataType = BpsBlockDataType.CURRENT
            )
            val bffAction = BffActionModel(
                actionType = BffActionType.SENSOR_GET_ROTATION_VECTOR,
                params = Json.encodeToJsonElement(BffSensorInfoActionParams(blockData = blockData))
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.render()}, START ASYNC")
        }
    } else {
        tryExecute(bpBlock) {
            val paramsJson = blockData.params
            // With no params, no variables are written, but the flow still moves on.
            if (paramsJson != null) {
                val params =
                    json.decodeFromJsonElement<BpsSensorOnRotationVectorChangeParams>(paramsJson)
                setVarOutValue("x", params.x.toString(), bpBlock, label)
                setVarOutValue("y", params.y.toString(), bpBlock, label)
                setVarOutValue("z", params.z.toString(), bpBlock, label)
                // Only this block writes "scalar" in addition to x, y and z.
                setVarOutValue("scalar", params.scalar.toString(), bpBlock, label)
                setVarOutValue("error", params.error, bpBlock, label)
                setVarOutValue("success", params.success.toString(), bpBlock, label)
                Napier.logcat(
                    "LOGS",
                    "Block: ${bpBlock.render()}, END ASYNC, blockData=${json.encodeToString(paramsJson)}"
                )
            }
        }
        return nextBlock(bpBlock, bp)
    }
    // Request path only: no next block until this block is called again with data.
    return null
}

suspend fun BlockSensorGetVector3D(
    label: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    // Without block data the sensor is requested; with it the result is written to the block's variables.
    if (blockData == null) {
        tryExecute(bpBlock) {
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varname = label,
                blockDataType = BpsBlockDataType.CURRENT
            )
            val bffAction = BffActionModel(
                actionType = BffActionType.SENSOR_GET_VECTOR_3D,
                params = Json.encodeToJsonElement(BffSensorInfoActionParams(blockData = blockData))
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.render()}, START ASYNC")
        }
    } else {
        tryExecute(bpBlock) {
            val paramsJson = blockData.params
            // With no params, no variables are written, but the flow still moves on.
            if (paramsJson != null) {
                val params =
                    json.decodeFromJsonElement<BpsSensorOnVector3DChangeParams>(paramsJson)
                setVarOutValue("x", params.x.toString(), bpBlock, label)
                setVarOutValue("y", params.y.toString(), bpBlock, label)
                setVarOutValue("z", params.z.toString(), bpBlock, label)
                setVarOutValue("error", params.error, bpBlock, label)
                setVarOutValue("success", params.success.toString(), bpBlock, label)
                Napier.logcat(
                    "LOGS",
                    "Block: ${bpBlock.render()}, END ASYNC, blockData=${json.encodeToString(paramsJson)}"
                )
            }
        }
        return nextBlock(bpBlock, bp)
    }
    // Request path only: no next block until this block is called again with data.
    return null
}
