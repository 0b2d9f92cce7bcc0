/*
 * Renders a BffStack as an outer top-start Column that holds one inner container when there are
 * children: a Row for HORIZONTAL direction, otherwise a Column. Each child is drawn by
 * render.render, which receives the stack's fixed sizes, key as label and the view model. In both
 * branches horizontalAlign drives the main-axis arrangement and verticalAlign drives the
 * cross-axis alignment, so the same strings act on different axes depending on direction. The
 * stack's four padding values are split so that edges between neighbouring children are dropped.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.toBffWidthHeight
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffStackDirection
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.util.bffStackChildHeight
import io.appmaster.ui.util.bffStackChildWidth

/**
 * fixedWidth and fixedHeight are passed unchanged to every child render.
 */
class StackContentLambda(
    val stack: BffStack,
    val fillWidth: Boolean,
    val fillHeight: Boolean,
    val render: SkeletonRender,
    val key: String,
    val fixedWidth: Int?,
    val fixedHeight: Int?,
    val model: BffViewModel
) {
    @Composable
    operator fun invoke() {
        // The outer Column only anchors the stack at top start; sizing goes to the inner Row or
        // Column through childModifier.
        Column(
            Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With no children nothing is composed inside, so the outer Column stays empty.
            if (stack.children.isNotEmpty()) {
                // Built once and applied to whichever inner container is chosen, sizing it from
                // the stack's width and height with the fill flags passed in.
                val childModifier = Modifier.bffStackChildWidth(stack.width, fillWidth = fillWidth)
                    .bffStackChildHeight(stack.height, fillHeight = fillHeight)
                // Only HORIZONTAL gives a Row; every other direction value falls through to the
                // Column branch.
                if (stack.direction == BffStackDirection.HORIZONTAL) {
                    // verticalAlign places children across the row, and 'stretch' is handled per
                    // child through fillHeight. horizontalAlign sets the main axis: space_between
                    // and space_around ignore columnGap, and every other value packs children with
                    // columnGap dp between them. For example, 'flex_end' with a gap of 8 pushes
                    // the children to the end, 8 dp apart.
                    Row(
                        modifier = childModifier,
                        verticalAlignment = when (stack.verticalAlign) {
                            "center" -> Alignment.CenterVertically
                            "bottom", "flex_end" -> Alignment.Bottom
                            else -> Alignment.Top
                        },
                        horizontalArrangement = when (stack.horizontalAlign) {
                            "space_between" -> Arrangement.SpaceBetween
                            "space_around" -> Arrangement.SpaceAround
                            else -> Arrangement.spacedBy(
                                stack.columnGap.size.dp,
                                when (stack.horizontalAlign) {
                                    "flex_end" -> Alignment.End
                                    "center" -> Alignment.CenterHorizontally
                                    else -> Alignment.Start
                                }
                            )
                        }
                    ) {
                        // A child whose width is a positive percent gets weight size/100, so 50%
                        // gives weight 0.5; null attributes, other units or a zero size leave it
                        // unweighted.
                        stack.children.forEach {
                            // Percent widths become a weight within the row
                            val widthWeight = it.attributes?.toBffWidthHeight(render.json)?.width
                                ?.takeIf { dim -> dim.unit == BffUnit.PERCENT && dim.size > 0 }
                                ?.let { dim -> dim.size / 100f }
                            // Padding drops edges shared with neighbours: a lone child keeps the
                            // whole list, the first loses index 1, the last loses index 3 and
                            // middle children lose both, so indices 1 and 3 act as the horizontal
                            // edges here. With two or more children the list needs at least four
                            // entries or indexing fails.
                            render.render(
                                widgetWrapper = it,
                                fillWidth = false,
                                fillHeight = stack.verticalAlign == "stretch",
                                padding = if (stack.children.size == 1) stack.padding
                                else if (it == stack.children.first()) listOf(
                                    stack.padding[0],
                                    0,
                                    stack.padding[2],
                                    stack.padding[3]
                                )
                                else if (it == stack.children.last()) listOf(
                                    stack.padding[0],
                                    stack.padding[1],
                                    stack.padding[2],
                                    0
                                ) else listOf(
                                    stack.padding[0],
                                    0,
                                    stack.padding[2],
                                    0
                                ),
                                label = key,
                                fixedWidth = fixedWidth,
                                fixedHeight = fixedHeight,
                                modifier = if (widthWeight != null) Modifier.weight(widthWeight) else Modifier,
                                isRowContainer = true,
                                parentChildSize = stack.children.size,
                                viewModel = model
                            )
                        }
                    }
                } else {
                    // Mirrors the row mapping on swapped axes: horizontalAlign picks the vertical
                    // arrangement with rowGap dp between children, and verticalAlign picks the
                    // horizontal alignment. 'stretch' is handled by fillWidth on each child rather
                    // than here.
                    Column(
                        modifier = childModifier,
                        verticalArrangement = when (stack.horizontalAlign) {
                            "space_between" -> Arrangement.SpaceBetween
                            "space_around" -> Arrangement.SpaceAround
                            else -> Arrangement.spacedBy(
                                stack.rowGap.size.dp,
                                when (stack.horizontalAlign) {
                                    "flex_end" -> Alignment.Bottom
                                    "center" -> Alignment.CenterVertically
                                    else -> Alignment.Top
                                }
                            )
                        },
                        horizontalAlignment = when (stack.verticalAlign) {
                            "center" -> Alignment.CenterHorizontally
                            "bottom", "flex_end" -> Alignment.End
                            else -> Alignment.Start
                        },
                    ) {
                        // A single child gets the padding list unchanged, so this path never
                        // indexes into it.
                        if (stack.children.size == 1) {
                            render.render(
                                widgetWrapper = stack.children[0],
                                fillWidth = stack.verticalAlign == "stretch",
                                fillHeight = false,
                                padding = stack.padding,
                                label = key,
                                fixedWidth = fixedWidth,
                                fixedHeight = fixedHeight,
                                parentChildSize = stack.children.size,
                                viewModel = model
                            )
                        } else {
                            // In a column, indices 0 and 2 are the vertical edges: the first child
                            // loses index 2, the last loses index 0 and middle children lose both,
                            // while indices 1 and 3 are kept for every child.
                            stack.children.forEach {
                                // The per-child padding is computed from the child's position
                                val spacer = if (it == stack.children.first()) listOf(
                                    stack.padding[0],
                                    stack.padding[1],
                                    0,
                                    stack.padding[3]
                                ) else if (it == stack.children.last()) listOf(
                                    0,
                                    stack.padding[1],
                                    stack.padding[2],
                                    stack.padding[3]
                                ) else listOf(
                                    0,
                                    stack.padding[1],
                                    0,
                                    stack.padding[3]
                                )
                                // Unlike the row branch, no weight modifier or isRowContainer is
                                // passed, so percent widths are not turned into weights here.
                                render.render(
                                    widgetWrapper = it,
                                    fillWidth = stack.verticalAlign == "stretch",
                                    fillHeight = false,
                                    padding = spacer,
                                    label = key,
                                    fixedWidth = fixedWidth,
                                    fixedHeight = fixedHeight,
                                    parentChildSize = stack.children.size,
                                    viewModel = model
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
