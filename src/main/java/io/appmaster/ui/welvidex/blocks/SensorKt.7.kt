@file:JvmName("SensorKt")

package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnMagneticFieldChangeParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSensorInfoActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.github.aakira.napier.Napier
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Runs in two passes: a null bpsBlockData starts the sensor request, and a later call carrying the
 * result writes the outputs and moves on.
 */
suspend fun BlockSensorGetMagneticField(
    bpName: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    bpsBlockData: BpsBlockData?
): BffBPBlock? = if (bpsBlockData == null) {
    bpBlock.tryExecute {
        val blockData = BpsBlockData(bp.externalId, bp.id, bpBlock.id, bpName, BpsBlockDataType.CURRENT)
        val actionInfo = BffActionType.SENSOR_GET_MAGNETIC_FIELD to BffSensorInfoActionParams(blockData = blockData)
        val json = Json.encodeToString(
            BffSensorInfoActionParams.serializer(),
            actionInfo.second
        )
        Napier.logcat("LOGS", "Block: $bpBlock, START ASYNC")
    }
    // Null means no next block yet, so execution waits for the second call.
    null
} else {
    bpBlock.tryExecute {
        // With no params, no outputs are set, but the flow still advances to the next block.
        val params = bpsBlockData.params ?: return@tryExecute

        val data = json.decodeFromJsonElement<BpsSensorOnMagneticFieldChangeParams>(params)

        setVarOutValue("x", data.x.toString(), bpBlock, bpName)
        setVarOutValue("y", data.y.toString(), bpBlock, bpName)
        setVarOutValue("z", data.z.toString(), bpBlock, bpName)
        setVarOutValue("error", data.error, bpBlock, bpName)
        setVarOutValue("success", data.success.toString(), bpBlock, bpName)

        Napier.logcat(
            "LOGS",
            "Block: $bpBlock, END ASYNC, blockData=" + json.encodeToString(JsonElement.serializer(), params)
        )
    }
    // Reached even when tryExecute returned early.
    bpBlock.nextBlock(bp)
}
