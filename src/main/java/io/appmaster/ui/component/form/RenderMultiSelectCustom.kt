/*
 * Draws a form field that lists the selected JSON options, each drawn through the widget's first
 * child template and paired with a remove button. RenderMultiSelectCustom subscribes once to the
 * view model's form-widget state and reads visibility, loading, validation text and the widget
 * definition from its state holders on each recomposition. A header row holds the label, the
 * required marker and the placeholder. Below it come an optional validation message and then
 * either a loading skeleton or the list of entries. RenderItem lays out one entry, and its remove
 * callback removes that option from the shared widgetData.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class, androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffMultiSelectCustom
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.EmptyMultiselectRelSkeleton
import io.appmaster.ui.util.BffVerticalListComponent2
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffHeightFloat
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor

import kotlinx.serialization.json.JsonElement

@Composable
fun WidgetRenderData.RenderMultiSelectCustom() {
    // The subscription is keyed on this render data, so it is created again only when the
    // WidgetRenderData instance changes. If the call yields null, nothing is emitted.
    val formWidget = remember(this) {
        viewModel.subscribeFormWidget3(widgetKey, widgetWrapper, widgetRenderData = this)
    }
    if (formWidget != null) {
        // Only the holders are remembered; their .value is read later, so changes from the view
        // model still trigger recomposition.
        val visible = remember(this) { formWidget.visible }
        val loading = remember(this) { formWidget.loading }
        val validateMessage = remember(this) { formWidget.validateMessage }
        val wrapper = remember(this) { formWidget.widget }
        // The casts assume the subscribed state holds a BffMultiSelectCustom and a BffModel; any
        // other type throws ClassCastException during composition.
        val widget = wrapper.value as BffMultiSelectCustom
        val widgetData = formWidget.widgetData
        val model = formWidget.model.value as BffModel
        // This modifier is shared by the header row, giving it a fixed 48dp height, 16dp side
        // insets and the click handling from bffClickable.
        val modifier = Modifier
            .bffPadding()
            .fillMaxWidth()
            .bffClickable(widgetWrapper, viewModel, true, bpsWidgetKey, defaultItemParams())
            .height(48.dp)
            .padding(horizontal = 16.dp)
        val captionStyle = MaterialTheme.typography.caption

        // The early return comes after every remember call, so a hidden field keeps its
        // subscription and holders and shows the same state when it becomes visible again.
        if (!visible.value) {
            return
        }

        Box(mainModifier) {
            Column(
                Modifier
                    .bffPadding(parentPadding, margin = widget.margin)
                    .padding(vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier, horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (widget.label.isNotBlank()) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The end padding drops to 0dp when required because the asterisk then
                            // adds its own 8dp end padding. Either way the gap before the
                            // placeholder stays 8dp.
                            Text(
                                text = localize(widget.label),
                                fontSize = 16.sp,
                                letterSpacing = 0.sp,
                                maxLines = 1,
                                style = captionStyle.copy(
                                    color = "#333333".toComposeColor(),
                                    fontWeight = FontWeight.Medium
                                ),
                                modifier = Modifier.padding(end = if (widget.required) 0.dp else 8.dp)
                            )
                            if (widget.required) {
                                Text(
                                    text = "*",
                                    style = captionStyle.copy(color = MaterialTheme.colors.error),
                                    modifier = Modifier.padding(start = 4.dp, end = 8.dp)
                                )
                            }
                        }
                    }

                    // The placeholder sits at the end of the header row in the accent color,
                    // opposite the label, through SpaceBetween.
                    Text(
                        text = localize(widget.placeholder),
                        fontSize = 15.sp,
                        textAlign = TextAlign.End,
                        style = MaterialTheme.typography.caption.copy(
                            color = colorTools.accentColor.toComposeColor(),
                            fontWeight = FontWeight.Normal
                        )
                    )
                }


                // The message is shown only when it has non-whitespace text, so an empty or blank
                // string means the field is valid.
                if (validateMessage.value.isNotBlank()) {
                    Text(
                        text = localize(validateMessage.value),
                        style = MaterialTheme.typography.caption.copy(
                            color = MaterialTheme.colors.error
                        ),
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }

                // The skeleton needs both conditions: loading is true and widgetsData is empty. A
                // reload that already has entries keeps showing the list instead of the
                // placeholder rows.
                if (loading.value && formWidget.widgetsData.isEmpty()
                ) {
                    // The skeleton is shaped from children[0], so the widget must define at least
                    // one child template.
                    EmptyMultiselectRelSkeleton(
                        skeletonRender = widgetRender.skeletonRender,
                        widgetWrapper = widget.children[0] as BffWidgetWrapper,
                        viewModel = viewModel
                    )
                } else {
                    // Each option is given its index in widgetData, which RenderItem uses to build
                    // a distinct item prefix. The onRemove lambda captures the option itself
                    // rather than its position.
                    BffVerticalListComponent2(Modifier, widgetData) { valueIndex, option ->
                        RenderItem(
                            index = valueIndex,
                            item = option,
                            model = model,
                            key = widgetWrapper.key,
                            wrapper = widget.children[0] as BffWidgetWrapper,
                            viewModel = viewModel,
                            dividerWidth = widget.divider.width,
                            parentPadding = parentPadding,
                            widgetRender = widgetRender,
                            colorTools = colorTools,
                            onRemove = { widgetData.remove(option) }
                        )
                    }
                }

            }
        }
    }
}

/**
 * One selected entry: the rendered child widget, a remove button and a divider below.
 */
@Composable
private fun WidgetRenderData.RenderItem(
    index: Int,
    item: JsonElement,
    model: BffModel,
    key: String,
    wrapper: BffWidgetWrapper,
    viewModel: BffViewModel,
    dividerWidth: Int = 0,
    parentPadding: List<Int> = listOf(0, 0, 0, 0),
    widgetRender: WidgetRender,
    colorTools: ColorTools,
    onRemove: () -> Unit = {}
) {
    // The row is at least 48dp tall but can grow when the rendered child widget is taller.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weights split the row width 85 to 15. On a 400dp-wide row, the child widget gets
        // 340dp and the remove button area gets 60dp.
        Box(modifier = Modifier.weight(0.85f), contentAlignment = Alignment.TopStart) {
            // itemPrefix adds the entry index to this render data's prefix. For index 2 it becomes
            // toPrefix() followed by ":2", so widgets in different entries do not share one
            // prefix.
            widgetRender.Render(
                widgetWrapper = wrapper,
                parentPadding = parentPadding,
                viewModel = viewModel,
                index = index,
                item = item,
                model = model,
                itemPrefix = toPrefix() + ":$index"
            )
        }
        Box(modifier = Modifier.weight(0.15f), contentAlignment = Alignment.Center) {
            // The 38dp circular button fits inside the 48dp minimum row height. onRemove runs only
            // on a tap, so the list changes through the caller's lambda.
            TextButton(
                onClick = onRemove,
                modifier = Modifier
                    .size(38.dp),
                shape = CircleShape,
                content = {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null,
                        tint = colorTools.accentColor.toComposeColor()
                    )
                }
            )
        }
    }
    // The divider thickness comes from dividerWidth through bffHeightFloat, defaulting to 0. It is
    // indented 16dp from the start edge.
    Divider(
        Modifier
            .bffHeightFloat(dividerWidth, false)
            .padding(start = 16.dp)
    )
}
