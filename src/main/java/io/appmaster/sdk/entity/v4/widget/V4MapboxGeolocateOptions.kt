package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4MapboxGeolocateOptions(val jsonName: String) {
    @SerialName("1") SHOW_ACCURACY_CIRCLE("1"),
    @SerialName("2") SHOW_USER_HEADING("2"),
    @SerialName("3") TRACK_USER_LOCATION("3");

    override fun toString(): String = jsonName
}
