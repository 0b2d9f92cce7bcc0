/*
 * Draws an accordion widget with Compose. It subscribes to the widget through the view model and
 * seeds an open/closed flag in the view model's accordionHashMap from defaultOpened on the first
 * render. It mirrors that flag in local state, which picks the chevron icon and decides whether
 * the divider and children are composed. Tapping the header row flips the flag in both places. The
 * whole accordion fades and resizes in or out with the widget's visible state, and
 * widgetRender.Render draws both the header and the children, using this receiver's size, padding
 * and item context.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.ColorTools.FallbackColor
import io.appmaster.sdk.entity.widget.BffAccordion
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.R
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffHeightFloat
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.dashedBorder

@Composable
fun WidgetRenderData.RenderAccordion() {
    // The subscription is remembered per receiver, so a new WidgetRenderData subscribes again.
    // When the result is null, the let below skips all drawing.
    val widget = remember(this) { viewModel.subscribeWidget3(widgetKey, widgetWrapper, this) }
    widget?.let { widgetRenderData ->
        val accordion = remember(this) { widgetRenderData.widget }.value as BffAccordion

        // The seed happens only when the key is absent, so a flag already stored under the same
        // widgetKey wins over defaultOpened. A stored false is not null, so it is kept rather than
        // reset.
        if (viewModel.accordionHashMap[widgetKey] == null) {
            viewModel.accordionHashMap[widgetKey] = accordion.defaultOpened
        }

        // Read once, with no remember keys. The entry seeded just above is what the `!!` reads
        // below rely on being non-null. Toggling updates both this state and the map entry.
        val showSubWidgets = remember {
            mutableStateOf(viewModel.accordionHashMap[widgetKey])
        }

        // Padding comes before background and border, so the margin stays outside the white fill
        // and the dashed border. This chain is built outside AnimatedVisibility and applied to the
        // inner Column.
        val modifierFill = mainModifier
            .fillMaxWidth()
            .bffPadding(parentPadding, margin = accordion.margin)
            .wrapContentHeight()
            .background(Color.White)
            .dashedBorder(accordion.border, FallbackColor.PRIMARY, colorTools)

        // For IntSize springs, the visibilityThreshold of 64 by 64 px lets the expand and shrink
        // settle once the size is within that distance of its target.
        AnimatedVisibility(
            widgetRenderData.visible.value,
            enter = fadeIn(
                animationSpec = spring(stiffness = Spring.StiffnessHigh),
            ) + expandIn(
                animationSpec = spring(
                    stiffness = Spring.StiffnessHigh,
                    visibilityThreshold = IntSize(64, 64)
                )
            ),
            exit = shrinkOut(
                spring(
                    stiffness = Spring.StiffnessHigh,
                    visibilityThreshold = IntSize(64, 64)
                )
            ) + fadeOut(
                spring(
                    stiffness = Spring.StiffnessHigh
                )
            )
        ) {
            // For double borders the content is inset by 3.dp. That leaves room for the inner
            // outline drawn at a 1.dp inset further down, between the outer border and the
            // content.
            val innerModifier =
                if (BffBorderStyle.isDoubleBorder(accordion.border.style)) Modifier.padding(3.dp) else Modifier
            // The Box lets the double-border Spacer use matchParentSize to overlay the Column
            // without changing how the Box is measured.
            Box(contentAlignment = Alignment.TopStart) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                    modifier = modifierFill.then(innerModifier)
                ) {
                    // The whole row, including the header area, is the toggle target, and it is at
                    // least 56.dp tall.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = 56.dp)
                            .clickable {
                                // The local state is flipped to trigger recomposition, and the new
                                // value is written back to the map. For example, defaultOpened
                                // false leaves both the map and the state false, and one tap makes
                                // both true.
                                showSubWidgets.value = !showSubWidgets.value!!
                                viewModel.accordionHashMap[widgetKey] = showSubWidgets.value!!
                            },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // An unset header is detected by equality with a freshly constructed
                        // BffWidgetWrapper. In that case a 1.dp Spacer takes the left slot, and
                        // the Image becomes the only weighted child, so it takes all the remaining
                        // width.
                        if (accordion.header != BffWidgetWrapper()) {
                            // The weights 0.85 and 0.15 split the row width between the header and
                            // the chevron.
                            Box(modifier = Modifier.weight(0.85f), contentAlignment = Alignment.TopStart) {
                                // Unlike the children call below, no itemPrefix is passed here, so
                                // the header gets Render's default for it.
                                widgetRender.Render(
                                    accordion.header,
                                    fillWidth,
                                    fillHeight,
                                    parentPadding,
                                    viewModel,
                                    index = itemIndex,
                                    item = item,
                                    model = model
                                )
                            }
                        } else {
                            Spacer(modifier = Modifier.height(1.dp).width(1.dp))
                        }
                        Image(
                            painter = painterResource(
                                id = if (showSubWidgets.value!!) {
                                    R.drawable.ic_baseline_expand_less_24
                                }
                                else {
                                    R.drawable.ic_baseline_expand_more_24
                                }
                            ),
                            contentDescription = "",
                            modifier = Modifier.weight(0.15f)
                        )
                    }

                    // The divider and the children are composed only while the accordion is open.
                    // Closing it removes them from composition, so any remembered state inside
                    // them is dropped.
                    if (showSubWidgets.value!!) {
                        Divider(
                            modifier = Modifier.bffHeightFloat(accordion.divider.width, false).padding(top = 0.dp, bottom = 8.dp),
                        )
                    }

                    if (showSubWidgets.value!!) {
                        // animateContentSize animates size changes of the children while the
                        // accordion stays open. Opening and closing are not animated here, because
                        // this Column enters or leaves composition instead.
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                            modifier = Modifier
                                .background(Color.White)
                                .padding(horizontal = 8.dp, vertical = 0.dp)
                                .fillMaxWidth()
                                .wrapContentSize()
                                .animateContentSize(
                                    finishedListener = { _, _ -> }
                                )
                        ) {
                            if (accordion.children.isNotEmpty()) {
                                accordion.children.forEach {
                                    // Every child gets the same itemIndex, item, model and
                                    // itemPrefix as the accordion itself, so children resolve
                                    // against the same list item.
                                    widgetRender.Render(
                                        widgetWrapper = it,
                                        fillWidth = fillWidth,
                                        fillHeight = fillHeight,
                                        parentPadding = parentPadding,
                                        viewModel = viewModel,
                                        index = itemIndex,
                                        item = item,
                                        model = model,
                                        itemPrefix = itemPrefix
                                    )
                                }
                            }
                        }
                    }

                }
                // Inner outline for double borders
                if (BffBorderStyle.isDoubleBorder(accordion.border.style)) {
                    // The inner outline is inset 1.dp from the Box edges and reuses the border's
                    // width, color and radius, so the two outlines together read as a double
                    // border.
                    Spacer(
                        Modifier
                            .matchParentSize()
                            .padding(1.dp)
                            .bffBorder(
                                accordion.border.width,
                                accordion.border.color,
                                FallbackColor.PRIMARY,
                                colorTools,
                                accordion.border.radius
                            )
                    )
                }
            }
        }
    }
}
