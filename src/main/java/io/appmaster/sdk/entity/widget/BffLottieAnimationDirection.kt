/*
 * Lottie animation playback directions parsed from JSON and converted into
 * BpsLottieAnimationDirection before use.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsLottieAnimationDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffLottieAnimationDirection(val wireName: String) {
    /**
     * The empty string is the wire value for DEFAULT, so JSON "" decodes to this constant.
     */
    @SerialName("") DEFAULT(""),
    @SerialName("forward") FORWARD("forward"),
    @SerialName("reverse") REVERSE("reverse"),
    @SerialName("alternate") ALTERNATE("alternate");

    /**
     * DEFAULT reaches the else branch and becomes BpsLottieAnimationDirection.DEFAULT; any
     * constant added later would map to DEFAULT too unless listed here.
     */
    fun toBpsLottieAnimationDirection(): BpsLottieAnimationDirection =
        when (this) {
            FORWARD -> BpsLottieAnimationDirection.FORWARD
            REVERSE -> BpsLottieAnimationDirection.REVERSE
            ALTERNATE -> BpsLottieAnimationDirection.ALTERNATE
            else -> BpsLottieAnimationDirection.DEFAULT
        }

    override fun toString() = wireName
}
