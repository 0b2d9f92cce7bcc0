/*
 * Exposes the animatable's current progress as a lambda, so callers read it at each call instead
 * of capturing a value once.
 */
package io.appmaster.ui.component.v4

import com.airbnb.lottie.compose.LottieAnimatable

class LottieProgressGetter(private val animatable: LottieAnimatable) : () -> Float {

    override fun invoke(): Float {
        return animatable.progress
    }

}
