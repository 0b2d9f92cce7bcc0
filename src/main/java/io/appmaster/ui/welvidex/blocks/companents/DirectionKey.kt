/*
 * Holds a property reference to BpsLottieAnimationDirection's jsonName as a shared singleton.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.companents.BpsLottieAnimationDirection

object DirectionKey {
    val jsonName = BpsLottieAnimationDirection::jsonName
}
