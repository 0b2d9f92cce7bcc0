package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.params.BpsSensorInfo
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement

suspend fun BlockSensorStopPolling(
    executor: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData? = null
): BffBPBlock? {
    // Without block data, the stop request is issued and null is returned, so no next block runs
    // on this call.
    if (blockData == null) {
        tryExecute(bpBlock, StopSensorPollingLambda(bp, bpBlock, executor, null))
        return null
    }
    tryExecute(bpBlock) {
        // Missing params leave the success output unset, yet execution still continues to the next
        // block.
        val params = blockData.params ?: return@tryExecute
        val sensorInfo = json.decodeFromJsonElement<BpsSensorInfo>(params)
        setVarOutValue("success", sensorInfo.success.toString(), bpBlock, executor)
        Napier.logcat("LOGS", "Block: $bpBlock, END ASYNC, blockData=${json.encodeToString(sensorInfo)}")
    }

    return nextBlock(bpBlock, bp)
}
