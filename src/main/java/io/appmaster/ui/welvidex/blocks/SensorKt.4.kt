package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnGyroscopeDataChangeParams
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
 * Получить текущее значение x y z, скорость вращения трехмерного пространства
 */
suspend fun BlockSensorGetGyroscopeData(
    namespace: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    // Two-phase block: a null blockData starts the gyroscope read, and a later call with the
    // result in blockData fills the outputs.
    return if (blockData == null) {
        tryExecute(bpBlock) {
            bff.executeAction(
                type = BffActionType.SENSOR_GET_GYROSCOPE_DATA,
                params = BffSensorInfoActionParams(
                    blockData = BpsBlockData(
                        bpExternalId = bp.externalId,
                        bpBlockUuid = bp.id,
                        bpBlockId = bpBlock.id,
                        fieldName = namespace,
                        type = BpsBlockDataType.CURRENT,
                    )
                )
            )
            Napier.logcat("LOGS", "Block: $bpBlock, START ASYNC")
        }
        // Returning null stops the flow here until the result arrives. No next block is scheduled
        // yet.
        null
    } else {
        tryExecute(bpBlock) {
            // With no params, no outputs are written, but the flow still moves on to the next
            // block.
            val params = blockData.params ?: return@tryExecute

            val blockParams =
                getJson().decodeFromJsonElement<BpsSensorOnGyroscopeDataChangeParams>(params)

            // Outputs are stored as strings, so callers get x, y, z and success in text form.
            setVarOutValue("x", blockParams.x.toString(), bpBlock, namespace)
            setVarOutValue("y", blockParams.y.toString(), bpBlock, namespace)
            setVarOutValue("z", blockParams.z.toString(), bpBlock, namespace)
            setVarOutValue("error", blockParams.error, bpBlock, namespace)
            setVarOutValue("success", blockParams.success.toString(), bpBlock, namespace)
            Napier.logcat("LOGS", "Block: $bpBlock, END ASYNC, blockData=${Json.encodeToString(params)}")
        }

        // This runs after the outputs are set, so the next block can read them.
        nextBlock(bpBlock, bp)
    }
}
