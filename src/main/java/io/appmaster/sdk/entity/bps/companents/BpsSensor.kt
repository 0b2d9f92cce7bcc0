package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsSensor(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") ACCELEROMETER("1"),
    @SerialName("2") ACCELEROMETER_UNC("2"),
    @SerialName("3") AMBIENT_TEMP("3"),
    @SerialName("4") AMBIENT_PRESSURE("4"),
    @SerialName("5") AMBIENT_ILLUMINANCE("5"),
    @SerialName("6") HUMIDITY("6"),
    @SerialName("7") GAME_ROTATION_VECTOR("7"),
    @SerialName("8") GEOMAG_ROTATION_VECTOR("8"),
    @SerialName("9") GRAVITY("9"),
    @SerialName("10") GYROSCOPE("10"),
    @SerialName("11") GYROSCOPE_UNC("11"),
    @SerialName("12") LINEAR_ACCEL("12"),
    @SerialName("13") MAGNETIC_FIELD("13"),
    @SerialName("14") MAGNETIC_UNC("14"),
    @SerialName("15") ORIENTATION("15"),
    @SerialName("16") ROTATION_VECTOR("16"),
    @SerialName("17") STEP_COUNT("17"),
    @SerialName("18") LOCATION_CHANGE("18");

    override fun toString(): String = jsonName
}
