package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4CheckboxLabelPosition(val jsonName: String) {
    @SerialName("1") RIGHT("1"),
    @SerialName("2") LEFT("2");

    override fun toString(): String = jsonName

    val isLeft: Boolean
        get() = this == LEFT

    val isRight: Boolean
        get() = this == RIGHT
}
