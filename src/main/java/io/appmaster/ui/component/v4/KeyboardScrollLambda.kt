/*
 * Called with a field's layout coordinates, it scrolls the container once per focus while the
 * keyboard is open. It first derives a target offset into scrollTarget, then launches scrollTo on
 * the render data's scroll state and sets focusState Inactive. Later layout passes then do nothing
 * until focus becomes Active again.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.positionInWindow
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.BffFocusState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Once the field is focused and the keyboard is open, scrolls the container
 * so that the field ends up in the part of the screen left above the keyboard.
 */
class KeyboardScrollLambda(
    val screenHeight: Int,
    val scrollTarget: MutableIntState,
    val renderData: V4RenderData,
    val focusState: MutableState<BffFocusState>,
    val coroutineScope: CoroutineScope
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        if (focusState.value == BffFocusState.Active) {
            val keyboardOpen = CoreApplication.isKeyboardOpen
            if (keyboardOpen) {
                // This is half of the space above the keyboard: a 2000 px screen with an 800 px
                // keyboard gives (2000 - 800) / 2 = 600.
                val cropScreenHeight =
                    (screenHeight - CoreApplication.keyboardHeight) / 2
                val widgetPosY = coordinates.positionInWindow().y.roundToInt()
                val currentScrollPosition =
                    widgetPosY - cropScreenHeight + coordinates.boundsInWindow().height.roundToInt()
                // A target is set only while scrollTarget is still 0, so the first one wins. With
                // crop 600, y 900, height 100 and current scroll 50, the target is 900 - 600 + 100
                // + 50 = 450.
                if (widgetPosY > cropScreenHeight && scrollTarget.intValue == 0) {
                    scrollTarget.intValue = currentScrollPosition + (renderData.scrollState?.value ?: 0)
                }

                renderData.scrollState?.let { scrollState ->
                    if (scrollTarget.intValue > 0 && (scrollTarget.intValue != scrollState.value)) {
                        coroutineScope.launch {
                            scrollState.scrollTo(
                                scrollTarget.intValue
                            )
                        }
                    }
                    // Without a scroll state, focus stays Active, so the next layout pass tries
                    // again.
                    focusState.value = BffFocusState.Inactive
                }
            }
        }
    }
}
