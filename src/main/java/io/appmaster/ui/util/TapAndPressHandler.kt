/*
 * Detects taps and presses on a pointer input scope. Presses are reported to an interaction
 * source, and taps go to the callback currently held in a state. For each press, one coroutine
 * cancels any leftover press and emits a new Press. After the release wait, another coroutine
 * emits Release or Cancel and clears pressState. pressState is the only link between the start and
 * end steps, so both must share the same state object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.ui.util

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.gestures.detectTapAndPress
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class TapAndPressHandler(
    private val scope: CoroutineScope,
    private val pressState: MutableState<PressInteraction.Press?>,
    private val interactionSource: MutableInteractionSource,
    private val onTapState: State<(Offset) -> Unit>
) {
    private val pressHandler = PressGestureHandler(
        scope = scope,
        pressState = pressState,
        interactionSource = interactionSource
    )

    private val tapInvoker = TapCallbackInvoker(
        onTapState = onTapState
    )

    suspend fun handle(pointerInputScope: PointerInputScope) {
        // onPress is a member extension, so run supplies the handler as receiver while the lambda
        // supplies PressGestureScope.
        pointerInputScope.detectTapAndPress(
            onPress = { pressHandler.run { onPress(pressPosition = it) } },
            onTap = tapInvoker
        )
    }

    private class PressGestureHandler(
        private val scope: CoroutineScope,
        private val pressState: MutableState<PressInteraction.Press?>,
        private val interactionSource: MutableInteractionSource
    ) {
        suspend fun PressGestureScope.onPress(pressPosition: Offset) {
            // The start is launched on scope rather than awaited, so the handler moves straight on
            // to tryAwaitRelease.
            scope.launch {
                val starter = PressInteractionStarter(
                    pressState = pressState,
                    pressPosition = pressPosition,
                    interactionSource = interactionSource
                )
                starter.start()
            }
            // A true result means the pointer was released, and false means the gesture was
            // cancelled; this chooses Release or Cancel below.
            val success = tryAwaitRelease()
            scope.launch {
                val ender = PressInteractionEnder(
                    pressState = pressState,
                    released = success,
                    interactionSource = interactionSource
                )
                ender.end()
            }
        }
    }

    private class PressInteractionStarter(
        private val pressState: MutableState<PressInteraction.Press?>,
        private val pressPosition: Offset,
        private val interactionSource: MutableInteractionSource?
    ) {
        suspend fun start() {
            // A press still recorded here was never ended, so it is cancelled before the new one
            // is emitted.
            pressState.value?.let { lastPress ->
                val lastPressCancellation = PressInteraction.Cancel(lastPress)
                interactionSource?.emit(lastPressCancellation)
                pressState.value = null
            }
            val newPress = PressInteraction.Press(pressPosition)
            interactionSource?.emit(newPress)
            pressState.value = newPress
        }
    }

    private class PressInteractionEnder(
        private val pressState: MutableState<PressInteraction.Press?>,
        private val released: Boolean,
        private val interactionSource: MutableInteractionSource?
    ) {
        suspend fun end() {
            // Nothing is emitted when pressState is already null.
            pressState.value?.let { currentPress ->
                val pressInteraction = if (released) {
                    PressInteraction.Release(currentPress)
                } else {
                    PressInteraction.Cancel(currentPress)
                }
                interactionSource?.emit(pressInteraction)
                pressState.value = null
            }
        }
    }

    private class TapCallbackInvoker(
        private val onTapState: State<(Offset) -> Unit>
    ) : (Offset) -> Unit {
        override fun invoke(offset: Offset) {
            // The value is read at tap time, so a replaced callback takes effect without
            // restarting detection.
            onTapState.value.invoke(offset)
        }
    }
}
