package io.appmaster.ui.util

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout

private enum class BffScaffoldSlot { TopBar, BottomBar, Body }

/**
 * A scaffold of a top bar, a body and a bottom bar. The body is told its width and the height left
 * between the bars, in pixels; the height is -1 when the scaffold itself has no height bound, and
 * the scaffold then wraps the three parts. header and footer name the bars, containerColor and
 * scrollIndicatorColor the background, as some screens call them.
 */
@Composable
fun BffScaffold(
    modifier: Modifier = Modifier,
    header: @Composable () -> Unit = {},
    footer: @Composable () -> Unit = {},
    topBar: @Composable () -> Unit = header,
    bottomBar: @Composable () -> Unit = footer,
    containerColor: Color = MaterialTheme.colors.background,
    scrollIndicatorColor: Color = containerColor,
    backgroundColor: Color = scrollIndicatorColor,
    content: @Composable (PaddingValues, Int, Int) -> Unit,
) {
    Surface(modifier = modifier, color = backgroundColor) {
        SubcomposeLayout { constraints ->
            val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
            val topBarPlaceables = subcompose(BffScaffoldSlot.TopBar, topBar)
                .map { it.measure(looseConstraints) }
            val topBarHeight = topBarPlaceables.maxOfOrNull { it.height } ?: 0
            val bottomBarPlaceables = subcompose(BffScaffoldSlot.BottomBar, bottomBar)
                .map { it.measure(looseConstraints) }
            val bottomBarHeight = bottomBarPlaceables.maxOfOrNull { it.height } ?: 0

            val bounded = constraints.hasBoundedHeight
            val bodyHeight = if (bounded) {
                (constraints.maxHeight - topBarHeight - bottomBarHeight).coerceAtLeast(0)
            } else {
                -1
            }
            val bodyWidth = if (constraints.hasBoundedWidth) constraints.maxWidth else -1
            val bodyConstraints = if (bounded) looseConstraints.copy(maxHeight = bodyHeight) else looseConstraints
            val bodyPlaceables = subcompose(BffScaffoldSlot.Body) {
                content(PaddingValues(), bodyWidth, bodyHeight)
            }.map { it.measure(bodyConstraints) }

            val width = if (constraints.hasBoundedWidth) {
                constraints.maxWidth
            } else {
                (topBarPlaceables + bottomBarPlaceables + bodyPlaceables).maxOfOrNull { it.width } ?: 0
            }
            val height = if (bounded) {
                constraints.maxHeight
            } else {
                topBarHeight + (bodyPlaceables.maxOfOrNull { it.height } ?: 0) + bottomBarHeight
            }
            layout(width, height) {
                bodyPlaceables.forEach { it.place(0, topBarHeight) }
                topBarPlaceables.forEach { it.place(0, 0) }
                bottomBarPlaceables.forEach { it.place(0, height - bottomBarHeight) }
            }
        }
    }
}
