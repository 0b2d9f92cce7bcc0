/*
 * Measures and places a Compose ConstraintLayout's children by delegating to a Measurer.
 * performMeasure solves the inline constraint set for the incoming constraints, layout direction
 * and revision, and returns the layout's size. performLayout then places the measurables inside
 * the placement block. Both trigger states are read during measurement, so writing either one
 * reruns it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.core

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

class ConstraintLayoutMeasurePolicy(
    private val layoutTrigger: MutableState<Unit>,
    private val measurer: Measurer,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val revision: Int,
    private val afterMeasureTrigger: MutableState<Unit>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Reading the states subscribes this measurement to their changes.
        layoutTrigger.value
        val layoutSize: IntSize =
            measurer.performMeasure(
                constraints,
                layoutDirection,
                constraintSet,
                measurables,
                revision
            )
        afterMeasureTrigger.value
        return layout(
            layoutSize.width,
            layoutSize.height
        ) {
            // This runs after performMeasure, because it places the measurables using the results
            // of that measurement.
            with(measurer) { performLayout(measurables) }
        }
    }
}
