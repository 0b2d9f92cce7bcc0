package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4MapboxGeolocateOptions(val jsonName: String) {
;

    override fun toString(): String = jsonName
}
