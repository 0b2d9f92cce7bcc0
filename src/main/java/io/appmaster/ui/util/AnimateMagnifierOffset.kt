/*
 * Animates a magnifier position toward a target offset using the library's internal magnifier
 * spring spec, reached through the suppressed visibility checks; the receiver form only passes
 * itself to the top-level function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.MagnifierSpringSpec
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset

suspend fun AnimateMagnifierOffset(animatable: Animatable<Offset, AnimationVector2D>, offset: Offset) {
    // Suspends until the spring settles or the animation is cancelled.
    animatable.animateTo(offset, MagnifierSpringSpec)
}

/** The receiver form MagnifierAnimationJob calls. */
suspend fun Animatable<Offset, AnimationVector2D>.animateToOffsetJob(offset: Offset) = AnimateMagnifierOffset(this, offset)
