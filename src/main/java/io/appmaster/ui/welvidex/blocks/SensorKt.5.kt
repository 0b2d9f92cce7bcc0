package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnGyroscopeUncdataChangeParams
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

/**
 * Runs in two passes: without blockData it sends a request and yields no next block; when called
 * again with the reply it copies the readings into outputs and advances.
 */
suspend fun BlockSensorGetGyroscopeUncData(
    uuid: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?,
): BffBPBlock? {
    // No data yet: request the reading asynchronously and stop here
    if (blockData == null) {
        bpBlock.tryExecute {
            // Shadows the null parameter; tags the request with this bp, block and target uuid.
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                targetUUID = uuid,
                blockDataType = BpsBlockDataType.CURRENT,
            )
            val type = BffActionType.SENSOR_GET_GYROSCOPE_UNC_DATA
            BffSensorInfoActionParams(
                actionData = blockData,
            ).also { params ->
                sendAction(type, Json.encodeToString(params))
                Napier.logcat("LOGS", "Block: $bpBlock, START ASYNC")
            }
        }
        return null
    }
    bpBlock.tryExecute {
        // A missing params payload only leaves this lambda: no outputs are written, yet execution
        // still falls through to nextBlock below.
        val params = blockData.params ?: return@tryExecute
        // Numeric readings and success are stored as strings; error is passed through unconverted.
        json.decodeFromJsonElement<BpsSensorOnGyroscopeUncdataChangeParams>(params).also { data ->
            setVarOutValue("raw_x", data.rawX.toString(), bpBlock, uuid)
            setVarOutValue("raw_y", data.rawY.toString(), bpBlock, uuid)
            setVarOutValue("raw_z", data.rawZ.toString(), bpBlock, uuid)
            setVarOutValue("adj_x", data.adjX.toString(), bpBlock, uuid)
            setVarOutValue("adj_y", data.adjY.toString(), bpBlock, uuid)
            setVarOutValue("adj_z", data.adjZ.toString(), bpBlock, uuid)
            setVarOutValue("error", data.error, bpBlock, uuid)
            setVarOutValue("success", data.success.toString(), bpBlock, uuid)
            Napier.logcat("LOGS", "Block: $bpBlock, END ASYNC, blockData=${Json.encodeToString(params)}")
        }
    }
    return bpBlock.nextBlock(bp)
}
