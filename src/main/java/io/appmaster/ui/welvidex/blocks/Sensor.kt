package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnAccelerometerUncdataChangeParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.BffTriggerAction
import io.appmaster.sdk.entity.trigger.params.BffSensorInfoActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

// Without block data the uncalibrated accelerometer data is requested; with block data
// its values are written to the block's out variables and the next block is returned.
suspend fun BlockSensorGetAccelerometerUncData(
    currentBlockName: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    currentBlockData: BpsBlockData?
): BffBPBlock? {
    return if (currentBlockData == null) {
        bpBlock.tryExecute {
            val action = BffTriggerAction(
                BffActionType.SENSOR_GET_ACCELEROMETER_UNC_DATA,
                Json.encodeToString(
                    BffSensorInfoActionParams(
                        dataParams = BpsBlockData(
                            bpExtlId = bp.externalId,
                            bpId = bp.id,
                            blockId = bpBlock.id,
                            currentBlockName,
                            type = BpsBlockDataType.CURRENT
                        )
                    )
                )
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.toJSONString()}, START ASYNC")
        }
        // Returning null halts the chain here; it resumes when this block is called again with the
        // result as block data.
        null
    } else {
        bpBlock.tryExecute {
            // A missing params payload only leaves this lambda, so no out variable is written, yet
            // the next block is still returned below.
            val rawParams = currentBlockData.params ?: return@tryExecute
            val params = json.decodeFromJsonElement<BpsSensorOnAccelerometerUncdataChangeParams>(rawParams)
            // Every numeric or boolean field is stored as its toString() text, so out variables
            // always hold strings.
            setVarOutValue("raw_x", params.rawX.toString(), bpBlock, currentBlockName)
            setVarOutValue("raw_y", params.rawY.toString(), bpBlock, currentBlockName)
            setVarOutValue("raw_z", params.rawZ.toString(), bpBlock, currentBlockName)
            setVarOutValue("adj_x", params.adjX.toString(), bpBlock, currentBlockName)
            setVarOutValue("adj_y", params.adjY.toString(), bpBlock, currentBlockName)
            setVarOutValue("adj_z", params.adjZ.toString(), bpBlock, currentBlockName)
            setVarOutValue("error", params.error, bpBlock, currentBlockName)
            setVarOutValue("success", params.success.toString(), bpBlock, currentBlockName)
            Napier.logcat(
                "LOGS",
                "Block: ${bpBlock.toJSONString()}, END ASYNC, blockData=${Json.encodeToString(rawParams)}"
            )
        }
        // This runs on every result callback, whether or not params were present.
        return bpBlock.nextBlock(bp)
    }
}
