package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorInfo
import io.appmaster.sdk.entity.bps.params.BpsSensorOnStepCountChangeParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSensorInfoActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.github.aakira.napier.Napier
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Runs twice per block: first with null blockData to issue the request and pause by returning
 * null, then again with the result to set outputs and return the next block.
 */
suspend fun BlockSensorGetStepCount(
    supervisorId: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute {
            val paramsBlockData = BpsBlockData(
                planExternalId = bp.externalId,
                planId = bp.id,
                blockId = bpBlock.id,
                supervisorId = supervisorId,
                type = BpsBlockDataType.CURRENT
            )

            val actionParam = BffSensorInfoActionParams(
                blockData = paramsBlockData,
            )

            val actionType = BffActionType.SENSOR_GET_STEP_COUNT

            actionParam.encodeToString<BffSensorInfoActionParams>(
                Json,
                actionType
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.stringify()}, START ASYNC")
        }

        // The async request was sent; the supervisor continues once the result arrives
        return null
    } else {
        bpBlock.tryExecute {
            // A result without params writes no outputs, yet the block still moves on to its next
            // block below.
            val paramsJson = blockData.params ?: return@tryExecute
            val params: BpsSensorOnStepCountChangeParams =
                json.decodeFromJsonElement<BpsSensorOnStepCountChangeParams>(paramsJson)

            // Outputs are stored as strings, so numbers and booleans go through toString().
            setVarOutValue(
                "steps",
                params.steps.toString(),
                bpBlock,
                supervisorId
            )
            setVarOutValue(
                "error",
                params.error,
                bpBlock,
                supervisorId
            )
            setVarOutValue(
                "success",
                params.success.toString(),
                bpBlock,
                supervisorId
            )

            Napier.logcat("LOGS", "Block: ${bpBlock.stringify()}, END ASYNC, blockData=${paramsJson.stringify()}")
        }
    }

    // Reached only when a result is present; the request branch has already returned null.
    return nextBlock(
        bpBlock = bpBlock,
        bp = bp
    )
}

/**
 * Same two-phase shape as the step count block; the result only sets the "running" output.
 */
suspend fun BlockSensorPollingGetStatus(
    supervisorId: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute { startSensorPollingLambda(bp, bpBlock, supervisorId) }

        // The async request was sent; the supervisor continues once the result arrives
        return null
    } else {
        bpBlock.tryExecute {
            // Missing params skip the output but not the move to the next block.
            val paramsJson = blockData.params ?: return@tryExecute
            val params: BpsSensorInfo = json.decodeFromJsonElement<BpsSensorInfo>(paramsJson)

            setVarOutValue(
                "running",
                params.running.toString(),
                bpBlock,
                supervisorId
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.stringify()}, END ASYNC, blockData=${params.stringify()}")
        }
    }

    return nextBlock(
        bpBlock = bpBlock,
        bp = bp
    )
}

/**
 * Same two-phase shape; the result only sets the "success" output.
 */
suspend fun BlockSensorStartPolling(
    supervisorId: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute { startSensorPollingWithDelayLambda(bp, bpBlock, supervisorId) }

        // The async request was sent; the supervisor continues once the result arrives
        return null
    } else {
        bpBlock.tryExecute {
            // Missing params skip the output but not the move to the next block.
            val paramsJson = blockData.params ?: return@tryExecute
            val params: BpsSensorInfo = json.decodeFromJsonElement<BpsSensorInfo>(paramsJson)

            setVarOutValue(
                "success",
                params.success.toString(),
                bpBlock,
                supervisorId
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.stringify()}, END ASYNC, blockData=${params.stringify()}")
        }
    }

    return nextBlock(
        bpBlock = bpBlock,
        bp = bp
    )
}
