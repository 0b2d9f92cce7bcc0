/*
 * Reads sensor-info action parameters from JSON. The private nullable fields hold whatever
 * arrived, and the public getters fill in fallbacks so callers never get a null sensor or delay.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsSensor
import io.appmaster.sdk.entity.bps.companents.BpsSensorDelay

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSensorInfoActionParams(
	@SerialName("sensor") private val _sensor: BpsSensor? = null,
	@SerialName("delay") private val _delay: BpsSensorDelay? = null,
	@SerialName("block_data") private val _blockData: BpsBlockData? = null,
) {
	val sensor: BpsSensor
		get() = _sensor ?: BpsSensor.DEFAULT

	val delay: BpsSensorDelay
		get() = _delay ?: BpsSensorDelay.FASTEST

	/**
	 * Block data has no fallback, so callers must handle null.
	 */
	val blockData: BpsBlockData?
		get() = _blockData
}
