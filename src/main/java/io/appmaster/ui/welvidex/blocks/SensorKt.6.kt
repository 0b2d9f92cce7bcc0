package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnAmbientHumidityChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnLinearaccelDataChangeParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSensorInfoActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement

// Without sensor data the block asks for a reading and ends the run; the answer
// comes back later as block data, which is written into the block's variables.
suspend fun BlockSensorGetHumidity(label: String, bpBlock: BffBPBlock, bp: BffBP, data: BpsBlockData?): BffBPBlock? {
    if (data == null) {
        tryExecute(bpBlock) {
            val blockData = BpsBlockData(
                threadExternalId = bp.externalId,
                bpId = bp.id,
                bpBlockId = bpBlock.id,
                bpBlockType = label,
                dataType = BpsBlockDataType.CURRENT
            )

            sendAction(
                actionType = BffActionType.SENSOR_GET_HUMIDITY,
                actionParams = BffSensorInfoActionParams(
                    blockData = blockData
                )
            )
            Napier.logcat("LOGS", "Block: $bpBlock, START ASYNC")
        }
        // Returning null means there is no next block yet, so this run stops here until a reading
        // arrives.
        return null
    }
    tryExecute(bpBlock) {
        // With no params the output variables keep their old values, but the run still moves on to
        // the next block.
        val params = data.params ?: return@tryExecute
        val d = json.decodeFromJsonElement<BpsSensorOnAmbientHumidityChangeParams>(params)
        // Output variables are set as strings, so numbers and flags are stored through toString().
        setVarOutValue("humidity", d.humidity.toString(), bpBlock, label)
        setVarOutValue("error", d.error, bpBlock, label)
        setVarOutValue("success", d.success.toString(), bpBlock, label)
        Napier.logcat("LOGS", "Block: $bpBlock, END ASYNC, blockData=${json.encodeToString(params)}")
    }
    return nextBlock(bpBlock, bp)
}

/**
 * Same two-phase flow as the humidity block: with no data it requests a reading and stops, and
 * with data it writes x, y, z, error and success.
 */
suspend fun BlockSensorGetLinearAccelData(label: String, bpBlock: BffBPBlock, bp: BffBP, data: BpsBlockData?): BffBPBlock? {
    if (data == null) {
        tryExecute(bpBlock) {
            val blockData = BpsBlockData(
                threadExternalId = bp.externalId,
                bpId = bp.id,
                bpBlockId = bpBlock.id,
                bpBlockType = label,
                dataType = BpsBlockDataType.CURRENT
            )
            sendAction(
                actionType = BffActionType.SENSOR_GET_LINEAR_ACCEL_DATA,
                actionParams = BffSensorInfoActionParams(
                    blockData = blockData
                )
            )
            Napier.logcat("LOGS", "Block: $bpBlock, START ASYNC")
        }
        return null
    }
    tryExecute(bpBlock) {
        // Missing params skip the writes only; nextBlock below still runs.
        val params = data.params ?: return@tryExecute
        val d = json.decodeFromJsonElement<BpsSensorOnLinearaccelDataChangeParams>(params)
        setVarOutValue("x", d.x.toString(), bpBlock, label)
        setVarOutValue("y", d.y.toString(), bpBlock, label)
        setVarOutValue("z", d.z.toString(), bpBlock, label)
        setVarOutValue("error", d.error, bpBlock, label)
        setVarOutValue("success", d.success.toString(), bpBlock, label)
        Napier.logcat("LOGS", "Block: $bpBlock, END ASYNC, blockData=${json.encodeToString(params)}")
    }
    return nextBlock(bpBlock, bp)
}
