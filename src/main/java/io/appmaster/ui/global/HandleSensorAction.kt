package io.appmaster.ui.global

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.appmaster.sdk.entity.bps.companents.BpsSensor
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSensorInfoActionParams
import io.appmaster.ui.app.continueBps
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private fun xyz(v: FloatArray) = mapOf("x" to v[0], "y" to v[1], "z" to v[2])
private fun uncalibrated(v: FloatArray) =
    mapOf("raw_x" to v[0], "raw_y" to v[1], "raw_z" to v[2], "adj_x" to v[3], "adj_y" to v[4], "adj_z" to v[5])

private fun orientation(v: FloatArray): Map<String, Float> {
    val rotation = FloatArray(9)
    val angles = FloatArray(3)
    SensorManager.getRotationMatrixFromVector(rotation, v)
    SensorManager.getOrientation(rotation, angles)
    return mapOf("azimuth" to angles[0], "pitch" to angles[1], "roll" to angles[2])
}

/** Each reading request of the sensor blocks: the Android sensor it reads and the block's output fields. */
private val readings: Map<BffActionType, Pair<Int, (FloatArray) -> Map<String, Float>>> = mapOf(
    BffActionType.SENSOR_GET_ACCELEROMETER_DATA to (Sensor.TYPE_ACCELEROMETER to ::xyz),
    BffActionType.SENSOR_GET_ACCELEROMETER_UNC_DATA to (Sensor.TYPE_ACCELEROMETER_UNCALIBRATED to ::uncalibrated),
    BffActionType.SENSOR_GET_AMBIENT_ILLUMINANCE to (Sensor.TYPE_LIGHT to { v -> mapOf("illuminance" to v[0]) }),
    BffActionType.SENSOR_GET_AMBIENT_PRESSURE to (Sensor.TYPE_PRESSURE to { v -> mapOf("air_pressure" to v[0]) }),
    BffActionType.SENSOR_GET_AMBIENT_TEMP to (Sensor.TYPE_AMBIENT_TEMPERATURE to { v -> mapOf("temp" to v[0]) }),
    BffActionType.SENSOR_GET_GAME_ROTATION_VECTOR to (Sensor.TYPE_GAME_ROTATION_VECTOR to ::xyz),
    BffActionType.SENSOR_GET_GEOMAG_ROTATION_VECTOR to (Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR to ::xyz),
    BffActionType.SENSOR_GET_GRAVITY_DATA to (Sensor.TYPE_GRAVITY to ::xyz),
    BffActionType.SENSOR_GET_GYROSCOPE_DATA to (Sensor.TYPE_GYROSCOPE to ::xyz),
    BffActionType.SENSOR_GET_GYROSCOPE_UNC_DATA to (Sensor.TYPE_GYROSCOPE_UNCALIBRATED to ::uncalibrated),
    BffActionType.SENSOR_GET_HUMIDITY to (Sensor.TYPE_RELATIVE_HUMIDITY to { v -> mapOf("humidity" to v[0]) }),
    BffActionType.SENSOR_GET_LINEAR_ACCEL_DATA to (Sensor.TYPE_LINEAR_ACCELERATION to ::xyz),
    BffActionType.SENSOR_GET_MAGNETIC_FIELD to (Sensor.TYPE_MAGNETIC_FIELD to ::xyz),
    BffActionType.SENSOR_GET_MAGNETIC_UNC_DATA to (Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED to ::uncalibrated),
    BffActionType.SENSOR_GET_ORIENTATION to (Sensor.TYPE_ROTATION_VECTOR to ::orientation),
    BffActionType.SENSOR_GET_ROTATION_VECTOR to (Sensor.TYPE_ROTATION_VECTOR to { v -> xyz(v) + ("scalar" to v.getOrElse(3) { 0f }) }),
    BffActionType.SENSOR_GET_VECTOR_3D to (Sensor.TYPE_ROTATION_VECTOR to ::xyz),
    BffActionType.SENSOR_GET_STEP_COUNT to (Sensor.TYPE_STEP_COUNTER to { v -> mapOf("steps" to v[0]) }),
)

/** Sensors whose polling a block started and did not stop yet. */
private val polledSensors = HashSet<BpsSensor>()

/**
 * The sensor manager the sensor blocks send to (sensor.manager): a reading request registers for one value of its
 * sensor and continues the waiting block with it; polling requests keep which sensors are polled and answer with
 * that. A device without the sensor answers the block with success false.
 */
fun BffViewModel.runSensorAction(action: BffAction) {
    val params = action.params?.let { json.decodeFromJsonElement(BffSensorInfoActionParams.serializer(), it) } ?: return
    val blockData = params.blockData ?: return
    fun answer(values: Map<String, Any>) {
        blockData.params = JsonObject(values.mapValues { (_, v) ->
            when (v) {
                is Number -> JsonPrimitive(v)
                is Boolean -> JsonPrimitive(v)
                else -> JsonPrimitive(v.toString())
            }
        })
        continueBps(blockData)
    }
    when (action.action) {
        BffActionType.START_SENSOR_POLLING -> {
            polledSensors.add(params.sensor)
            answer(mapOf("success" to true, "running" to true))
        }
        BffActionType.STOP_SENSOR_POLLING -> {
            polledSensors.remove(params.sensor)
            answer(mapOf("success" to true, "running" to false))
        }
        BffActionType.SENSOR_POLLING_GET_STATUS -> answer(mapOf("success" to true, "running" to (params.sensor in polledSensors)))
        else -> {
            val (type, fields) = readings[action.action] ?: return
            val manager = CoreApplication.INSTANCE?.context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            val sensor = manager?.getDefaultSensor(type)
                ?: return answer(mapOf("success" to false, "error" to "Sensor not available"))
            manager.registerListener(object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent) {
                    manager.unregisterListener(this)
                    answer(fields(event.values) + mapOf("success" to true, "error" to ""))
                }

                override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
            }, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }
}
