/*
 * Renders a radio-button list widget in Jetpack Compose. RenderRadioList subscribes to a widget
 * through the view model and builds a modifier chain for padding, size, dashed border and
 * clipping. It tracks the list's measured size in dp and, inside an animated visibility, shows
 * either a lazy column of rows or an empty-list skeleton. Each row, drawn by RenderRadioListItem,
 * renders the first child template for its data item beside a radio button. Every row reads and
 * writes the widget's shared selectedValue state, so a tap on one row recomposes all rows against
 * the new selection.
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
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffRadioList
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.EmptyRadioListSkeleton
import io.appmaster.ui.util.bffClip
import io.appmaster.ui.util.bffHeightFloat
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.json.JsonElement
import kotlin.math.roundToInt

@Composable()
fun WidgetRenderData.RenderRadioList() {
    val renderData = this

    // Keyed on renderData, so the subscription runs once per renderData rather than on every
    // recomposition; a null result draws nothing at all.
    val bffWidget: BffWidget? = remember(
        renderData
    ){
        renderData.viewModel.subscribeWidget3(
            renderData.widgetKey,
            renderData.widgetWrapper,
            renderData
        )
    }

    if(bffWidget != null) {
        // The hard cast requires the widget value to be a BffRadioList and throws a
        // ClassCastException otherwise.
        val bffRadioList = remember(renderData){bffWidget.widget}.value as BffRadioList
        val widgetData = bffWidget.widgetData
        // Holds the visibility state object itself; its value drives AnimatedVisibility below.
        var visible = remember(renderData){
            bffWidget.visible
        }
        val bffModel = bffWidget.model.value as BffModel

        val context = LocalContext.current
        val density = context.resources.displayMetrics.density
        // IntSize(-1, -1) marks the size as not yet measured until the first onSizeChanged
        // callback replaces it.
        val componentSize = remember{
            mutableStateOf(
                IntSize(-1,-1)
            )
        }
        // Remembered per bffWidget; its value is passed to BffBackgroundBox as fillsKey after
        // conversion to Long.
        val reloadInfo = remember (bffWidget){
            bffWidget.reload
        }

        // Modifiers apply in chain order, so the border and clip added below act on the box that
        // the padding and size modifiers produce.
        var modifier:Modifier = renderData.mainModifier.bffPadding(renderData.parentPadding, margin = bffRadioList.margin)

        modifier = modifier.bffWidgetHeight(bffRadioList.height, renderData.parentHeight?:-1, renderData.fillHeight, bffRadioList.margin)

        modifier = modifier.bffWidgetWidth(bffRadioList.width, renderData.parentWidth?:-1, renderData.fillWidth, true, bffRadioList.margin)
        modifier = modifier.dashedBorder(bffRadioList.border, ColorTools.FallbackColor.PRIMARY, renderData.colorTools)
        modifier = modifier.bffClip(bffRadioList.border.radius)


        // Keep the measured size in dp
        modifier = modifier.onSizeChanged {
            // Converts pixels to dp by dividing by density; for example, a width of 300 px at
            // density 2.75 gives 109.09, which rounds to 109.
            componentSize.value =
                IntSize(
                    if(it.width == 0) 0 else (it.width / density).roundToInt(),
                    if(it.height == 0) 0 else (it.height / density).roundToInt()
                )
        }

        // A stiffness of 10000 makes every spring settle almost at once. The 64 by 64 visibility
        // threshold ends the expand or shrink once it is within 64 px of its target.
        AnimatedVisibility(
            visible = visible.value,
            enter = fadeIn(spring(stiffness = 10000f)) +
                expandIn(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
            exit = shrinkOut(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) +
                fadeOut(spring(stiffness = 10000f))
        ) {
            if (widgetData.isNotEmpty()) {
                var sizeModifier = Modifier as Modifier
                sizeModifier = sizeModifier.bffWidgetHeight(bffRadioList.height, renderData.parentHeight?:-1, renderData.fillHeight, bffRadioList.margin)
                sizeModifier = sizeModifier.bffWidgetWidth(bffRadioList.width, renderData.parentWidth?:-1, renderData.fillWidth, margin = bffRadioList.margin)

                BffBackgroundBox(
                    background = bffRadioList.background,
                    colorTools = renderData.colorTools,
                    widgetKey = renderData.widgetKey,
                    viewModel = renderData.viewModel,
                    size = componentSize.value,
                    fillsKey = reloadInfo.value.toLong(),
                    modifier = modifier ,
                    contentModifier = sizeModifier ,
                    content = {
                        LazyColumn {
                            // Every row uses children[0] as its template, so the widget needs at
                            // least one child or indexing fails.
                            itemsIndexed(widgetData) { index, item ->
                                RenderRadioListItem(
                                    renderData,
                                    index,
                                    item,
                                    bffModel,
                                    bffRadioList.children[0],
                                    bffWidget,
                                    bffRadioList,
                                    renderData.viewModel,
                                    renderData.colorTools,
                                    renderData.widgetRender
                                )
                            }
                        }
                    },
                )
            }
            else{
                // Shown when there is no data. It also reads children[0], so the same one-child
                // precondition applies.
                EmptyRadioListSkeleton(renderData.widgetRender.skeletonRender, bffRadioList.children[0], renderData.viewModel)
            }
        }
    }

}

@Composable()
internal fun RenderRadioListItem(
    renderData: WidgetRenderData,
    index: Int,
    item: JsonElement,
    bffModel: BffModel,
    radioListItem: BffWidgetWrapper,
    bffWidget: BffWidget,
    bffRadioList: BffRadioList,
    viewModel: BffViewModel,
    colorTools: ColorTools,
    widgetRender: WidgetRender
){
    // Holds the widget's shared selection state, so every row reads and writes the same holder.
    val selectedValue = remember {
        bffWidget.selectedValue
    }

    // Tapping the row selects this item
    var modifier = Modifier.clickable { selectedValue.value = item } as Modifier

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.weight(0.8f),
                contentAlignment = Alignment.TopStart
            ) {
                // Renders the child template with this row's item and model. For example, the
                // third row gets an itemPrefix made of the render data's prefix followed by ":2".
                widgetRender.Render(
                    widgetWrapper = radioListItem,
                    viewModel = viewModel,
                    index = index,
                    item = item,
                    model = bffModel,
                    formKey = renderData.widgetKey,
                    itemPrefix = "${renderData.toPrefix()}:${index}",
                )
            }
            // The selected radio colour comes from the accent fallback colour.
            val radioColor = colorTools.getColorFromFallback(ColorTools.FallbackColor.ACCENT).toComposeColor()
            Box(
                modifier = Modifier.weight(0.2f),
                contentAlignment = Alignment.Center
            ) {
                // With onClick set to null, the button does not handle taps itself, and the row's
                // clickable does the selecting. Any row whose item equals the stored value shows
                // as selected.
                RadioButton(
                    colors = RadioButtonDefaults.colors(
                        selectedColor = radioColor
                    ),
                    selected = selectedValue.value == item,
                    onClick = null
                )
            }
        }
        // The divider's height comes from the list's divider width through bffHeightFloat.
        Divider(modifier = Modifier.bffHeightFloat(bffRadioList.divider.width, false))

    }
}
