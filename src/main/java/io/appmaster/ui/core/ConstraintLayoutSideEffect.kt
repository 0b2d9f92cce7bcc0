/*
 * Runs after a composition and snapshots the scope's container constraints as a RawConstraintSet.
 * The first snapshot seeds both startState and endState. Later ones are sent through the channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.core

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ConstraintLayoutSideEffect(
    private val scope: ConstraintLayoutScope,
    private val startState: MutableState<Any?>,
    private val endState: MutableState<Any?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {

    override fun invoke() {
        val constraintSet =
            RawConstraintSet(scope.containerObject.clone())
        // Seed both states first; later constraint sets go through the channel.
        if (startState.value == null || endState.value == null) {
            startState.value = constraintSet
            endState.value = startState.value
        } else {
            channel.trySend(constraintSet)
        }
    }
}
