/*
 * Packs one of two deferred actions into a function object chosen by kind. Kind 0 writes a form
 * widget's date-time value back through the view model and returns Unit; any other kind launches a
 * tooltip show and returns true.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package io.appmaster.ui.util

import androidx.compose.foundation.BasicTooltipState
import androidx.compose.foundation.MutatePriority
import io.appmaster.ui.global.BffViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeferredActionLambda(
    private val kind: Int,
    private val target: Any,
    private val argument: Any
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // The as casts throw ClassCastException when target or argument do not match the kind.
        0 -> {
            val viewModel = target as BffViewModel
            val widgetId = argument as String
            val widget = viewModel.getBffFormWidget(widgetId)
            val value = widget.dateTimeValue.value as Long?
            viewModel.updateFormWidget(widgetId, dateTimeValue = value)
            Unit
        }
        else -> {
            val scope = target as CoroutineScope
            val tooltipState = argument as BasicTooltipState
            scope.launch {
                tooltipState.show(MutatePriority.PreventUserInput)
            }
            // This is returned as soon as the coroutine is launched, before the tooltip shows.
            true
        }
    }
}
