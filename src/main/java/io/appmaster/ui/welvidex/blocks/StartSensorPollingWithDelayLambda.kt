/*
 * Handles a process block that starts polling a sensor at a chosen interval. It reads the block's
 * "sensor" and "delay" variables and resolves each to its enum by jsonName. Both are packed with
 * the current process and block identifiers and sent through SensorActionSender as
 * START_SENSOR_POLLING. Afterwards the same parameters are encoded and logged.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.companents.BpsSensor
import io.appmaster.sdk.entity.bps.companents.BpsSensorDelay
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSensorInfoActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

suspend fun startSensorPollingWithDelayLambda(bp: BffBP, block: BffBPBlock, vars: String) {
    val sensor = getVarInValue("sensor", block, bp, vars) ?: ""
    // Delay is looked up the same way as sensor, and a missing variable likewise becomes an empty
    // name.
    val delay = getVarInValue("delay", block, bp, vars) ?: ""
    // Sensor and delay are resolved on their own, so either can be null while the other is set,
    // for example a known sensor with an unknown delay name.
    val params = BffSensorInfoActionParams(
            _sensor = BpsSensor.values().firstOrNull { it.jsonName == sensor },
            _delay = BpsSensorDelay.values().firstOrNull { it.jsonName == delay },
            _blockData = BpsBlockData(
                    bp.externalId,
                    bp.id,
                    block.id,
                    vars,
                    BpsBlockDataType.CURRENT
            )
    )
    // Unlike the status request, this sends START_SENSOR_POLLING.
    SensorActionSender.send(
            BffSensorInfoActionParams::class.java,
            Json.Default.serializersModule,
            "null cannot be cast to non-null type kotlinx.serialization.KSerializer<T of kotlinx.serialization.internal.Platform_commonKt.cast>",
            Json.Default,
            params,
            BffActionType.START_SENSOR_POLLING
    )
    // Logging happens only after send returns, so a send that throws leaves no log line.
    val json = Json.Default.encodeToString(params)
    Napier.logcat("LOGS", "Block: ${block.funcName}, START ASYNC, params=$json")
}
