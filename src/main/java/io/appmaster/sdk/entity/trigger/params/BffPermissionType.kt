/*
 * Lists permission kinds read from JSON by their SerialName, with toString returning the same
 * jsonName. DEFAULT is the constant whose JSON name is empty.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffPermissionType(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("location") REQUEST_LOCATION_AND_GPS_PROVIDER("location"),
    @SerialName("activity_recognition") ACTIVITY_RECOGNITION("activity_recognition"),
    @SerialName("ble") BLE("ble"),
    @SerialName("recorder") RECORDER("recorder"),
    @SerialName("turn_on_gps_provider") TURN_ON_GPS_PROVIDER("turn_on_gps_provider");

    /**
     * Only REQUEST_LOCATION_AND_GPS_PROVIDER counts; TURN_ON_GPS_PROVIDER is a separate constant
     * and returns false.
     */
    val isLocation: Boolean
        get() {
            return this == REQUEST_LOCATION_AND_GPS_PROVIDER
        }

    override fun toString(): String = jsonName
}
