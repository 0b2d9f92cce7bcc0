/*
 * Renders an accordion widget whose header row toggles a collapsible body, both drawn by the
 * shared widget renderer. The widget is subscribed through the view model, and the whole accordion
 * fades and expands in or out with its visibility state. The expanded flag is held per widget key
 * in the view model's accordion map and mirrored in a local Compose state that picks the arrow
 * icon and shows or hides the divider and body. A double border is drawn as an overlay on top of
 * padded content.
 */
package io.appmaster.ui.component.v4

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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4Accordion
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.R
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffHeightFloat
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border

@Composable
fun V4RenderData.RenderV4Accordion() {
    // The subscription is remembered per receiver, so it is redone only when this render data
    // object changes; a null result renders nothing.
    val widget = remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this) }
    if (widget != null) {
        // Only the state holder is cached; its value is read on every recomposition and must be a
        // V4Accordion, or the cast throws.
        val accordion = remember(this) { widget.widget }.value as V4Accordion
        // Seed the stored expanded state from the widget's value on first use
        if (viewModel.accordionHashMap[widgetKey] == null) viewModel.accordionHashMap[widgetKey] = accordion.value

        // Unkeyed remember keeps this state across recompositions of this call, starting from the
        // value stored for this widget key.
        val expandedState = remember { mutableStateOf(viewModel.accordionHashMap[widgetKey]) }
        val modifier = v4Modifier(this.mainModifier, accordion)
        // Reading visible here makes a change in the widget's visibility recompose and run the
        // enter or exit animation.
        val visible = widget.visible.value

        // The 64 by 64 threshold lets the expand spring count as settled once the size is within
        // 64 pixels of its target in each dimension.
        val enter = fadeIn(spring(stiffness = Spring.StiffnessHigh)) +
            expandIn(spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64)))
        val exit = shrinkOut(spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64))) +
            fadeOut(spring(stiffness = Spring.StiffnessHigh))
        AnimatedVisibility(
            visible = visible, modifier = this.mainModifier, enter = enter, exit = exit
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                // For a double border the content is inset by 3dp, while the overlay below is
                // inset by only 1dp, leaving a 2dp gap between the two lines.
                val borderModifier = if (accordion.getBorder().style.isDoubleBorder) {
                    Modifier.padding(3.dp)
                } else {
                    Modifier
                }
                Column(
                    modifier = modifier.then(borderModifier),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The header is at least 56dp tall, and a click anywhere in it runs
                    // AccordionToggleAction with the expanded state and this render data.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = 56.dp)
                            .clickable(
                                onClick =
                                AccordionToggleAction(
                                    expandedState,
                                    this@RenderV4Accordion
                                )
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The first child of the wrapper is the header content and takes 85 of
                        // each 100 parts of the row width; the icon takes the other 15.
                        if (widgetWrapper.view.isNotEmpty()) {
                            Box(
                                modifier = Modifier.weight(0.85f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Unlike the body call below, no itemPrefix is passed for the
                                // header.
                                widgetRender?.V4Render(
                                    widgetWrapper = widgetWrapper.view[0] as V4WidgetWrapper,
                                    fillWidth = fillWidth,
                                    fillHeight = fillHeight,
                                    parentPadding = parentPadding,
                                    viewModel = viewModel,
                                    index = itemIndex,
                                    item = item,
                                    model = model,
                                )
                            }
                        } else {
                            // With no header child, this 1dp spacer keeps a first element so
                            // SpaceBetween still pushes the icon to the row's end.
                            Spacer(Modifier.height(1.dp).width(1.dp))
                        }
                        // The arrow points up while expanded and down while collapsed.
                        Image(
                            painter = painterResource(id = if (expandedState.value!!) R.drawable.ic_baseline_expand_less_24 else R.drawable.ic_baseline_expand_more_24),
                            contentDescription = "", modifier = Modifier.weight(0.15f)
                        )
                    }
                    // The divider and the body are composed only while expanded.
                    if (expandedState.value!!)
                        Divider(modifier = Modifier.bffHeightFloat(1, false).padding(bottom = 8.dp))
                    if (expandedState.value!!) Column(
                        modifier = Modifier
                            .background(Color.White)
                            .padding(horizontal = 8.dp, vertical = 0.dp)
                            .fillMaxWidth()
                            .wrapContentSize()
                            .animateContentSize(finishedListener = { _, _ -> }),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The body is the second child and is drawn only when the wrapper has
                        // exactly two children, so a wrapper with one or three children gets an
                        // empty body.
                        if (widgetWrapper.view.size == 2) {
                            widgetRender?.V4Render(
                                widgetWrapper = widgetWrapper.view[1] as V4WidgetWrapper,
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
                // The overlay fills the Box, inset by 1dp, and draws the accordion's border width,
                // colour and corner radius over the padded content.
                if (accordion.getBorder().style.isDoubleBorder)
                    Spacer(
                        modifier = Modifier
                            .matchParentSize()
                            .padding(1.dp)
                            .v4Border(accordion.getBorder().width, colorTools.getComposeColor(accordion.getBorder().color), accordion.getRadius())
                    )
            }
        }
    }
}
