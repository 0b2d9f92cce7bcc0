package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnAirPressureChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnIlluminanceChangeParams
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
 * Two-phase block: a call without blockData only builds the sensor request and returns null, while
 * a call with blockData writes illuminance, error and success and returns the next block.
 */
suspend fun BlockSensorGetAmbientIlluminance(
    blockName: String, bpBlock: BffBPBlock, bp: BffBP, blockData: BpsBlockData?
): BffBPBlock? {
    // если нет блокДаты, то готовим данные запроса для клиента
    if (blockData == null) {
        bpBlock.tryExecute {
            val blockDataNew = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                bpBlockId = bpBlock.id,
                bpBlockVar = blockName,
                bpBlockDataType = BpsBlockDataType.CURRENT
            )
            val actionType = BffActionType.SENSOR_GET_AMBIENT_ILLUMINANCE
            val data = BffSensorInfoActionParams(
                blockData = blockDataNew
            )
            val params = Json.encodeToString(data)
            Napier.logcat("LOGS", "Block: ${bpBlock.printBlock()}, START ASYNC")
        }
        // Null means the process does not advance on this call; outputs are written only on a call
        // that passes blockData.
        return null
    }

    // если блокДата есть, то записываем выходные переменные и переходим к следующему блоку
    bpBlock.tryExecute {
        // Without params only the lambda is left, so no outputs are set but the process still
        // moves to the next block.
        val paramsObj = blockData.params ?: return@tryExecute
        val sensorInfo =
            json.decodeFromJsonElement<BpsSensorOnIlluminanceChangeParams>(paramsObj)
        // Output variables take text, so the reading and the success flag are stored in their
        // string form, e.g. true becomes "true".
        setVarOutValue("illuminance", "${sensorInfo.illuminance}", bpBlock, blockName)
        setVarOutValue("error", sensorInfo.error, bpBlock, blockName)
        setVarOutValue("success", "${sensorInfo.success}", bpBlock, blockName)
        Napier.logcat(
            "LOGS",
            "Block: ${bpBlock.printBlock()}, END ASYNC, blockData=${json.encodeToString(paramsObj)}"
        )
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Same two-phase flow as the illuminance block, but it decodes pressure data and writes
 * air_pressure instead of illuminance.
 */
suspend fun BlockSensorGetAmbientPressure(
    blockName: String, bpBlock: BffBPBlock, bp: BffBP, blockData: BpsBlockData?
): BffBPBlock? {
    // если нет блокДаты, то готовим данные запроса для клиента
    if (blockData == null) {
        bpBlock.tryExecute {
            val blockDataNew = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                bpBlockId = bpBlock.id,
                bpBlockVar = blockName,
                bpBlockDataType = BpsBlockDataType.CURRENT
            )
            val actionType = BffActionType.SENSOR_GET_AMBIENT_PRESSURE
            val data = BffSensorInfoActionParams(
                blockData = blockDataNew
            )
            val params = Json.encodeToString(data)
            Napier.logcat("LOGS", "Block: ${bpBlock.printBlock()}, START ASYNC")
        }
        return null
    }

    // если блокДата есть, то записываем выходные переменные и переходим к следующему блоку
    bpBlock.tryExecute {
        // As above, missing params skip the outputs but not the step to the next block.
        val paramsObj = blockData.params ?: return@tryExecute
        val sensorInfo =
            json.decodeFromJsonElement<BpsSensorOnAirPressureChangeParams>(paramsObj)
        setVarOutValue("air_pressure", "${sensorInfo.airPressure}", bpBlock, blockName)
        setVarOutValue("error", sensorInfo.error, bpBlock, blockName)
        setVarOutValue("success", "${sensorInfo.success}", bpBlock, blockName)
        Napier.logcat(
            "LOGS",
            "Block: ${bpBlock.printBlock()}, END ASYNC, blockData=${json.encodeToString(paramsObj)}"
        )
    }
    return bpBlock.nextBlock(bp)
}
