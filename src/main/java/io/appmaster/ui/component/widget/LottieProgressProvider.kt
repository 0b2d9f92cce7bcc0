/*
 * Exposes an animatable's progress as a lambda that reads it afresh on every call.
 */
package io.appmaster.ui.component.widget

import com.airbnb.lottie.compose.LottieAnimatable

internal class LottieProgressProvider(private val animatable: LottieAnimatable) : () -> Float {
    override fun invoke(): Float {
        return animatable.progress
    }

}
