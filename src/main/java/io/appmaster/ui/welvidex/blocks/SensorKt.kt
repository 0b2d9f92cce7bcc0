package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnAccelerometerDataChangeParams
import io.appmaster.sdk.entity.trigger.BffAction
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

// Without sensor data the block requests accelerometer data and stops here; with it, the block
// writes the x, y, z, error and success variables from the data's params and moves on.
suspend fun BlockSensorGetAccelerometerData(sensorDataUhSaveName: String, bpBlock: BffBPBlock, bp: BffBP, sensorData: BpsBlockData?): BffBPBlock? {
    if(sensorData == null){

        bpBlock.tryExecute{
            // The request carries sensorDataUhSaveName, the same save name the output variables
            // are later written under.
            val blockData = BpsBlockData(
                externalBlueprintId = bp.externalId,
                blueprintId = bp.id,
                blockId = bpBlock.id,
                saveName = sensorDataUhSaveName,
                BpsBlockDataType.CURRENT
            )
            welviDex.emitAction(
                BffAction(
                    type = BffActionType.SENSOR_GET_ACCELEROMETER_DATA,
                    params = Json.encodeToJsonElement(BffSensorInfoActionParams(blockData = blockData))
                )
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.str()}, START ASYNC")
        }
        // Returning null ends this pass; the output variables are written only on a call that
        // supplies sensorData.
        return null
    }
    bpBlock.tryExecute{
        // With no params the lambda exits before any variable is set, yet the block still moves on
        // to the next one.
        val params = sensorData.params ?: return@tryExecute
        val resp = getJson().decodeFromJsonElement<BpsSensorOnAccelerometerDataChangeParams>(params)
        setVarOutValue("x", "${resp.x}", bpBlock, sensorDataUhSaveName)
        setVarOutValue("y", "${resp.y}", bpBlock, sensorDataUhSaveName)
        setVarOutValue("z", "${resp.z}", bpBlock, sensorDataUhSaveName)
        // error is stored as given; x, y, z and success are turned into strings, so an x of 9.81
        // is stored as "9.81".
        setVarOutValue("error", resp.error, bpBlock, sensorDataUhSaveName)
        setVarOutValue("success", "${resp.success}", bpBlock, sensorDataUhSaveName)
        Napier.logcat("LOGS", "Block: ${bpBlock.str()}, END ASYNC, blockData=${getJson().encodeToString(params)}")
    }

    return bpBlock.nextBlock(bp)
}
