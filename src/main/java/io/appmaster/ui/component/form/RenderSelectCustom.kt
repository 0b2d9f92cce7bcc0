/*
 * Renders a form field that shows its selected value through a child widget template, along with a
 * label, a placeholder, a validation message and a loading skeleton. RenderSelectCustom subscribes
 * to the widget's form state through the view model and reads visibility, loading, validation
 * message and selected value as observable states. When a value is present, it hands that value to
 * RenderItem. RenderItem draws the first child wrapper against the value and offers a button that
 * sets the shared state back to null, which removes the item on the next recomposition.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class, androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffSelectCustom
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.EmptySelectRelSkeleton
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffHeightFloat
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor

import kotlinx.serialization.json.JsonElement

@Composable
fun WidgetRenderData.RenderSelectCustom() {
    // The subscription is keyed on the receiver, so it persists across recompositions and is
    // redone only when a different WidgetRenderData instance arrives.
    val widget = remember(this) {
        viewModel.subscribeFormWidget3(
            widgetKey = widgetKey,
            widgetWrapper = widgetWrapper,
            renderData = this
        )
    }

    // If the subscription yields null, nothing at all is drawn for this field.
    if (widget != null) {
        // These states are remembered per receiver; reading their .value further down makes this
        // composable recompose when they change.
        val visible = remember(this) { widget.visible }
        val loading = remember(this) { widget.loading }
        val validateMessage = remember(this) { widget.validateMessage }
        val selectedValue = remember(this) { widget.selectedValue }
        // The subscribed widget must be a BffSelectCustom, or this cast throws.
        val customWidget = remember(this) { widget.widget }.value as BffSelectCustom
        // The model is read fresh on every composition, unlike the remembered states above.
        val model = widget.model.value
        // The click handler sits after the outer bffPadding and before the 48dp height and 16dp
        // inset, so the tappable area spans the full width and includes the horizontal inset.
        val rowModifier = Modifier
            .bffPadding()
            .fillMaxWidth()
            .bffClickable(widgetWrapper, viewModel, true, bpsWidgetKey, defaultItemParams())
            .height(48.dp)
            .padding(horizontal = 16.dp)

        // When hidden, the field takes up no layout space.
        if (visible.value) {
            Box(
                modifier = mainModifier.bffPadding(parentPadding, margin = customWidget.margin),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier.padding(vertical = 8.dp)
                ) {
                    Row(
                        modifier = rowModifier,
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // With SpaceBetween, the label group sits at the start and the placeholder
                        // is pushed to the end; with a blank label, only the placeholder is in the
                        // row.
                        if (customWidget.label.isNotBlank())
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The end padding drops to 0 when required because the asterisk
                                // carries its own 8dp end padding, so the gap before the
                                // placeholder stays 8dp either way.
                                Text(
                                    localize(customWidget.label),
                                    style = MaterialTheme.typography.caption.copy(
                                        color = "#333333".toComposeColor(),
                                        fontWeight = FontWeight.Medium
                                    ),
                                    modifier = Modifier.padding(end = if(customWidget.required) 0.dp else 8.dp),
                                    fontSize = 16.sp,
                                    letterSpacing = 0.sp,
                                    maxLines = 1,
                                )
                                if (customWidget.required) {
                                    Text(
                                        text = "*",
                                        style = MaterialTheme.typography.caption.copy(
                                            color = MaterialTheme.colors.error
                                        ),
                                        modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                                    )
                                }
                            }

                        // The placeholder stays in the header row in the accent color even when a
                        // value is selected.
                        Text(
                            text = localize(customWidget.placeholder),
                            style = MaterialTheme.typography.caption.copy(
                                color = colorTools.accentColor.toComposeColor(),
                                fontWeight = FontWeight.Normal
                            ),
                            fontSize = 15.sp,
                            textAlign = TextAlign.End,
                            maxLines = 1
                        )
                    }
                    // The validation message appears under the header only when it is non-blank.
                    if (validateMessage.value.isNotBlank()) {
                        Text(
                            localize(validateMessage.value),
                            style = MaterialTheme.typography.caption.copy(
                                color = MaterialTheme.colors.error
                            ),
                            modifier = Modifier.padding(top = 8.dp)
                        )
                    }
                    // The skeleton appears only while loading with nothing selected, so an
                    // existing selection stays visible during a reload; customWidget.children must
                    // contain at least one element.
                    if (loading.value && selectedValue.value == null) {
                        EmptySelectRelSkeleton(
                            skeletonRender = widgetRender.skeletonRender,
                            widgetWrapper = customWidget.children[0] as BffWidgetWrapper,
                            viewModel = viewModel
                        )
                    } else {
                        // When loading has finished and nothing is selected, the column ends after
                        // the header and any message.
                        if (selectedValue.value != null) {
                            // The MutableState itself is passed, not its value, so the clear
                            // button in RenderItem can write null back into the widget's shared
                            // selection.
                            RenderItem(
                                data = this@RenderSelectCustom,
                                selectedValue = selectedValue,
                                model = model,
                                widgetWrapper = customWidget.children[0] as BffWidgetWrapper,
                                viewModel = viewModel,
                                dividerHeight = customWidget.divider.width,
                                parentPadding = parentPadding,
                                widgetRender = widgetRender,
                                colorTools = colorTools,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out the selected item and a clear button side by side, then adds a divider underneath. The
 * item is rendered by passing the selected JSON value as item, with index 0, to widgetRender for
 * the given wrapper.
 */
@Composable
fun RenderItem(
    data: WidgetRenderData,
    selectedValue: MutableState<JsonElement?>,
    model: BffModel,
    widgetWrapper: BffWidgetWrapper,
    viewModel: BffViewModel,
    dividerHeight: Int = 0,
    parentPadding: List<Int> = listOf(0, 0, 0, 0),
    widgetRender: WidgetRender,
    colorTools: ColorTools
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 0.85/0.15 weights split the row width; for example, a 400dp row gives 340dp to the
        // item and 60dp to the button area.
        Box(modifier = Modifier.weight(0.85f), contentAlignment = Alignment.TopStart) {
            widgetRender.Render(
                widgetWrapper,
                parentPadding = parentPadding,
                viewModel = viewModel,
                index = 0,
                item = selectedValue.value,
                model = model
            )
        }
        // Once the selection is set to null, the parent stops showing this item and shows the
        // skeleton instead if loading is still true.
        Box(modifier = Modifier.weight(0.15f), contentAlignment = Alignment.Center) {
            // Clears the current selection
            TextButton(
                onClick = {
                    selectedValue.value = null
                },
                modifier = Modifier.size(38.dp),
                shape = CircleShape
            ) {
                FontAwesomeIconComponent(
                    name = "fa-regular fa-circle-xmark",
                    size = 20,
                    color = "#777777",
                    colorTools = colorTools,
                )
            }
        }
    }
    // The divider sits below the whole row rather than inside it and is inset 16dp from the start;
    // its height comes from dividerHeight, which the caller takes from customWidget.divider.width.
    Divider(
        modifier = Modifier
            .bffHeightFloat(dividerHeight, false)
            .padding(start = 16.dp)
    )

}
