/*
 * Serves as the measure policy for a subcompose layout. When invoked with the incoming
 * constraints, it reports a layout that fills the maximum width and height. It hands all child
 * measuring and placing to a ScaffoldMeasureBlock built from the stored slot contents, icon size,
 * label flag and the derived sizes.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints

class SubcomposeLayoutLambda(
    val leadingContent: @Composable () -> Unit,
    val titleContent: @Composable () -> Unit,
    val trailingContent: @Composable () -> Unit,
    val iconSize: Int,
    val hasLabel: Boolean,
    val supportingContent: @Composable () -> Unit,
    val contentLayout: @Composable (PaddingValues, Int, Int) -> Unit
) : Function2<SubcomposeMeasureScope, Constraints, MeasureResult> {

    override fun invoke(
        measureScope: SubcomposeMeasureScope,
        constraints: Constraints
    ): MeasureResult {
        // The layout always takes the maximum bounds as its size, so the parent must pass bounded
        // constraints.
        val layoutWidth = constraints.maxWidth
        val layoutHeight = constraints.maxHeight

        // Children get zero minimums but keep the same maximums, so each may be smaller than the
        // layout.
        val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)

        return measureScope.layout(
            width = layoutWidth,
            height = layoutHeight,
            placementBlock = ScaffoldMeasureBlock(
                measureScope,
                leadingContent,
                titleContent,
                trailingContent,
                iconSize,
                layoutWidth,
                hasLabel,
                layoutHeight,
                looseConstraints,
                supportingContent,
                contentLayout
            )
        )
    }
}
