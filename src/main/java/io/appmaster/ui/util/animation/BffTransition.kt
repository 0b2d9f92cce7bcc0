package io.appmaster.ui.util.animation

import androidx.compose.animation.animateColor as composeAnimateColor
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateInt as composeAnimateInt
import androidx.compose.animation.core.updateTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter

/**
 * A Compose transition whose states are the holders of a boolean flag: each flag value gets its
 * own holder, so flipping the flag starts a transition between the values the animations map the
 * two holders to.
 */
class BffTransition<S>(val transition: Transition<S>)

/**
 * Follows transitionState. onFinished runs each time a transition started by a flip of the flag
 * comes to rest; a flip made inside onFinished itself does not call it again.
 */
@Composable
fun bffUpdateTransition(
    transitionState: MutableState<Boolean>,
    label: String? = null,
    onFinished: () -> Unit
): BffTransition<MutableState<Boolean>> {
    val target = remember(transitionState.value) { mutableStateOf(transitionState.value) }
    val transition = updateTransition(target, label)
    val finished = rememberUpdatedState(onFinished)
    LaunchedEffect(transition) {
        var flippedOnFinish = false
        snapshotFlow { transition.isRunning }.drop(1).filter { !it }.collect {
            if (flippedOnFinish) {
                flippedOnFinish = false
            } else {
                val before = transitionState.value
                finished.value()
                flippedOnFinish = transitionState.value != before
            }
        }
    }
    return remember(transition) { BffTransition(transition) }
}

@Composable
fun <S> BffTransition<S>.animateInt(
    label: String = "IntAnimation",
    targetValueByState: @Composable (state: S) -> Int
): State<Int> = transition.composeAnimateInt(label = label, targetValueByState = targetValueByState)

@Composable
fun <S> BffTransition<S>.animateColor(
    label: String = "ColorAnimation",
    targetValueByState: @Composable (state: S) -> Color
): State<Color> = transition.composeAnimateColor(label = label, targetValueByState = targetValueByState)
