/*
 * Renders a data-driven checkbox list whose rows are built from the widget's first child template,
 * or a skeleton while the list has no data. RenderCheckBoxList subscribes to the widget through
 * the view model and remembers its visibility and reload state. It builds one sizing, border and
 * clip modifier chain, wraps everything in a fast fade and expand animation, and hands each data
 * element to RenderCheckBoxListItem inside a LazyColumn. Each item toggles its element in the
 * widget's selectedValues when clicked, and its checkbox reads the same collection to show whether
 * the element is selected.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class, androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffCheckboxList
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.EmptyCheckboxListSkeleton
import io.appmaster.ui.util.bffClip
import io.appmaster.ui.util.bffHeightFloat
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.json.JsonElement
import kotlin.math.roundToInt

/**
 * Renders a checkbox list widget. It is a list of items with a checkbox.
 * The user can select multiple items. While the list has no data a
 * skeleton is shown instead.
 */
@Composable
fun WidgetRenderData.RenderCheckBoxList() {
    // The subscription is remembered per render data instance, so it is not redone on every
    // recomposition; if it yields null, nothing is rendered.
    val widget = remember(this) {
        viewModel.subscribeWidget3(widgetKey, widgetWrapper, this) }
    widget?.apply {
        // The subscribed widget value is cast to BffCheckboxList, and the cast throws
        // ClassCastException for any other widget type.
        val checkBoxListWidget =
            remember(this@RenderCheckBoxList) { this@apply.widget }.value as BffCheckboxList
        val widgetData = widgetData
        val visible = remember(this@RenderCheckBoxList) { visible }
        // The model is read once here and the same instance is passed to every list item.
        val model = model.value
        // Density converts measured pixel sizes into density-independent units in onSizeChanged
        // below.
        val density = LocalContext.current.resources.displayMetrics.density
        // Starts at (-1, -1) until the first layout pass reports a real size, which then replaces
        // it.
        var size: IntSize by remember { mutableStateOf(IntSize(-1, -1)) }
        // This is keyed on the subscribed widget rather than the render data; its value becomes
        // the fillsKey of the background box.
        val reload = remember(this) { reload }
        // Modifier order matters: margin padding is applied first, so it sits outside the sized
        // area, border and clip, and onSizeChanged measures the clipped box.
        val sizeModifier = mainModifier
            .bffPadding(parentPadding, margin = checkBoxListWidget.margin)
            .bffWidgetHeight(
                height = checkBoxListWidget.height,
                parentHeight = parentHeight ?: -1,
                fillHeight = fillHeight,
                margin = checkBoxListWidget.margin
            )
            .bffWidgetWidth(
                width = checkBoxListWidget.width,
                parentWidth = parentWidth ?: -1,
                fillWidth = fillWidth,
                true,
                margin = checkBoxListWidget.margin
            )
            .dashedBorder(
                border = checkBoxListWidget.border,
                ColorTools.FallbackColor.PRIMARY,
                colorTools = colorTools
            )
            .bffClip(checkBoxListWidget.border.radius)
            .onSizeChanged {
                // Pixels are divided by density and rounded, for example 301 px at density 2.5
                // gives 120.4, which rounds to 120; zero stays zero without dividing.
                size = IntSize(
                    width = if (it.width != 0) (it.width / density).roundToInt() else 0,
                    height = if (it.height != 0) (it.height / density).roundToInt() else 0,
                )
            }
        // A damping ratio of 1 gives no overshoot, and a stiffness of 10000 makes the transition
        // nearly instant; the 64 by 64 threshold ends the size spring once it is within that many
        // pixels of its target.
        AnimatedVisibility(
            visible = visible.value,
            enter = fadeIn(
                animationSpec = spring(
                    dampingRatio = 1f,
                    stiffness = 10000f
                )
            ) + expandIn(
                animationSpec = spring(
                    dampingRatio = 1f,
                    stiffness = 10000f,
                    visibilityThreshold = IntSize(64, 64)
                )
            ),
            exit = shrinkOut(
                animationSpec = spring(
                    dampingRatio = 1f,
                    stiffness = 10000f,
                    visibilityThreshold = IntSize(64, 64)
                )
            ) + fadeOut(
                animationSpec = spring(dampingRatio = 1f, stiffness = 10000f)
            ), content = {
                if (widgetData.isNotEmpty()) {
                    // Rows are wrapped in a lambda so the background box decides where the list is
                    // placed.
                    val content: @Composable () -> Unit = {
                        LazyColumn {
                            // Every row uses children[0] as its template, so the widget must have
                            // at least one child; the same index is passed on for the item prefix.
                            itemsIndexed(widgetData) { index, element ->
                                RenderCheckBoxListItem(
                                    this@RenderCheckBoxList,
                                    index,
                                    element,
                                    model,
                                    checkBoxListWidget.children[0],
                                    this@apply,
                                    checkBoxListWidget,
                                    viewModel,
                                    colorTools,
                                    widgetRender
                                )
                            }
                        }
                    }
                    // The outer modifier carries margin, size, border, clip and measurement, while
                    // the inner one repeats only the height and width rules for the content area;
                    // the measured size and reload value are passed along as well.
                    BffBackgroundBox(
                        background = checkBoxListWidget.background,
                        colorTools = colorTools,
                        widgetKey = widgetKey,
                        viewModel = viewModel,
                        modifier = sizeModifier,
                        Modifier
                            .bffWidgetHeight(
                                height = checkBoxListWidget.height,
                                parentHeight = parentHeight ?: -1,
                                fillHeight = fillHeight,
                                margin = checkBoxListWidget.margin
                            )
                            .bffWidgetWidth(
                                width = checkBoxListWidget.width,
                                parentWidth = parentWidth ?: -1,
                                fillWidth = fillWidth,
                                margin = checkBoxListWidget.margin
                            ),
                        size = size,
                        fillsKey = reload.value,
                        content = { content() }
                    )
                } else {
                    // With no data the skeleton is drawn from the same first child template, so an
                    // empty children list also fails here.
                    EmptyCheckboxListSkeleton(
                        skeletonRender = widgetRender.skeletonRender,
                        widgetWrapper = checkBoxListWidget.children[0],
                        viewModel = viewModel
                    )
                }
            }
        )
    }
}

/**
 * A composable that renders a single item in the checkbox list. It
 * contains a row with the item's widget and a checkbox, followed by a
 * divider. Clicking the item toggles it in the widget's selected values.
 */
@Composable
internal fun RenderCheckBoxListItem(
    renderData: WidgetRenderData,
    index: Int,
    element: JsonElement,
    bffModel: BffModel,
    wrapper: BffWidgetWrapper,
    widget: BffWidget,
    checkboxList: BffCheckboxList,
    viewModel: BffViewModel,
    tools: ColorTools,
    widgetRender: WidgetRender
) {
    // This collection is shared by every row of the list: clicks change it, and each checkbox
    // reads it.
    val selectedValues = widget.selectedValues
    Column(
        modifier = Modifier
            .clickable {
                // Toggling follows contains, remove and add on the collection, so an element that
                // is already present is removed and a second add never happens.
                if (selectedValues.contains(element)) {
                    selectedValues.remove(element)
                } else {
                    selectedValues.add(element)
                }
            }
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // SpaceBetween with weights of 0.8 and 0.2 gives the rendered item four fifths of the row
        // and the checkbox one fifth.
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Box(
                modifier = Modifier
                    .weight(0.8f),
                contentAlignment = Alignment.TopStart,
            ) {
                // The item prefix joins the parent's prefix and the row index, so prefix "p" with
                // index 3 gives "p:3" and keeps child keys distinct per row.
                widgetRender.Render(
                    widgetWrapper = wrapper,
                    viewModel = viewModel,
                    index = index,
                    formKey = renderData.widgetKey,
                    item = element,
                    model = bffModel,
                    itemPrefix = "${renderData.toPrefix()}:$index"
                )
            }
            Box(
                modifier = Modifier
                    .weight(0.2f),
                contentAlignment = Alignment.Center
            ) {
                // onCheckedChange is null, so the checkbox only displays state; taps are handled
                // by the enclosing Column's clickable, and the checked color comes from the accent
                // fallback color.
                Checkbox(
                    colors = CheckboxDefaults.colors(checkedColor = tools.getColorFromFallback(
                        ColorTools.FallbackColor.ACCENT).toComposeColor()),
                    checked = selectedValues.contains(element),
                    onCheckedChange = null
                )
            }
        }
        // The divider's height is taken from the list's divider width setting.
        Divider(
            modifier = Modifier.bffHeightFloat(
                height = checkboxList.divider.width,
                false
            ),
        )
    }
}
