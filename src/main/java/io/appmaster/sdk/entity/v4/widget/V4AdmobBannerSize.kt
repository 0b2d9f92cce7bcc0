package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4AdmobBannerSize(val jsonName: String) {
    @SerialName("1") SMALL("1");

    override fun toString(): String = jsonName
}
