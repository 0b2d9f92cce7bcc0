package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.BffLottieAnimationDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsLottieAnimationDirection(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") FORWARD("1"),
    @SerialName("2") REVERSE("2"),
    @SerialName("3") ALTERNATE("3");

    override fun toString(): String = jsonName

    fun toBffLottieAnimationDirection(): BffLottieAnimationDirection = when (this) {
        DEFAULT -> BffLottieAnimationDirection.DEFAULT
        FORWARD -> BffLottieAnimationDirection.FORWARD
        REVERSE -> BffLottieAnimationDirection.REVERSE
        ALTERNATE -> BffLottieAnimationDirection.ALTERNATE
    }
}
