/*
 * Calls the scaffold body with bottom padding equal to the FAB height, converted to Dp through the
 * measure scope's density.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.SubcomposeMeasureScope

@Composable
fun ScaffoldMainContent(
    scope: SubcomposeMeasureScope,
    fabHeight: Int,
    content: @Composable (PaddingValues, Int, Int) -> Unit,
    bodyWidth: Int,
    containerWidth: Int,
    paddingTotal: Int
) {
    content(
        PaddingValues(bottom = with(scope) { fabHeight.toDp() }),
        bodyWidth,
        containerWidth - paddingTotal - fabHeight
    )
}
