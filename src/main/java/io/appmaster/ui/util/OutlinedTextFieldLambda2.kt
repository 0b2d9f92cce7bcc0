/*
 * Defers a call to the scope's Transition as a no-argument composable by capturing the input
 * phase, the focus flag, the Int shape value and the colors lambda, so the call can be handed over
 * as content and run later.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.material.InputPhase
import androidx.compose.material.TextFieldTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal class OutlinedTextFieldLambda2(
    private val outer: TextFieldTransitionScope,
    private val inputState: InputPhase,
    private val focused: Boolean,
    private val shape: Int,
    private val colors: @Composable (Float, Dp, Float) -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() = outer.`Transition`(inputState, focused, shape, colors)
}
