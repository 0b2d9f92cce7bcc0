/*
 * Renders a form checkbox group whose options are the entries of the widget's data list, laid out
 * as equal-width grid columns, a wrapping row, or a single column, depending on the group view
 * flags. The top-level composable subscribes to the form widget through the view model and draws
 * the group only while its visible state is true, inside a background box keyed by the reload
 * counter. Every option goes through RenderCheckboxOption, which works out its checked state from
 * the widget's selected values, toggles that selection on click and then notifies the view model.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder

import kotlinx.serialization.json.JsonElement

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun V4RenderData.RenderV4CheckboxGroupCustom() {
  // The subscription is remembered per V4RenderData receiver, so it reruns only when that object
  // changes. A null result ends the composable early and nothing is drawn.
  val widget = remember(this) {
    viewModel.subscribeFormWidgetV4(
            widgetKey,
            widgetWrapper,
            data = this
        )
  } ?: return
  // Visibility and the widget itself are held as state and read through value, so changes to them
  // trigger recomposition.
  val visible = remember(this) { widget.visible }
  val widgetState = remember(this) { widget.widget }
  val v4Widget = widgetState.value
  val reload = remember(widget) { widget.reload }
  // The cast throws ClassCastException if the subscribed widget is not a V4CheckboxGroup.
  val v4CheckboxGroup = v4Widget as V4CheckboxGroup
  val widgetData = widget.widgetData
  val widgetModifier: Modifier = Modifier.baseModifier(widget = v4CheckboxGroup)

  if (visible.value) {

    // Padding, clipping and the dashed border are applied to the outer box in that order, so the
    // border follows the clipped radius.
    V4BackgroundBox(
      v4CheckboxGroup.getBackground(),
      v4CheckboxGroup.getBackgroundColor(),colorTools,widgetKey,viewModel,modifier = mainModifier
        .bffPadding(parentPadding, margin = v4CheckboxGroup.getMargin())
        .v4Clip(v4CheckboxGroup.getRadius())
        .v4DashedBorder(v4CheckboxGroup, ColorTools.FallbackColor.PRIMARY, colorTools= colorTools),
      fillsKey = reload.value.toLong()
    ) {
      // isGrid is tested before isRow, so a view with both flags set renders as a grid. Any other
      // view falls back to a plain vertical column.
      when {

      v4CheckboxGroup.groupView.isGrid -> {
        // The row holds the columns, spaced by colGap, with the group's own padding applied before
        // baseModifier.
        Row(
          modifier = Modifier.bffPadding(padding = v4CheckboxGroup.getPadding()).baseModifier(widget = v4CheckboxGroup),
          horizontalArrangement = Arrangement.spacedBy(v4CheckboxGroup.colGap.dp),
          verticalAlignment = Alignment.Top,
        ) {
          // With empty data the padded row is still drawn, but it has no columns.
          if (widgetData.isNotEmpty()) {
            // Items are distributed column by column: column N takes the N-th item of every chunk
            // Items are dealt row by row into columns: with 5 items and colCount 2 the chunks are
            // [a,b],[c,d],[e], so column 0 shows a,c,e and column 1 shows b,d. chunked throws if
            // colCount is not positive.
            widgetData.chunked(v4CheckboxGroup.colCount)
              .also { chunkedColumn ->
                repeat(v4CheckboxGroup.colCount) { column ->
                  Column(
                    modifier = Modifier.weight(1f / v4CheckboxGroup.colCount),
                    verticalArrangement = Arrangement.spacedBy(v4CheckboxGroup.rowGap.dp),
                    horizontalAlignment = Alignment.Start,
                  ) {
                    // getOrNull plus mapNotNull skips the missing slots of a short last chunk, so
                    // lower columns simply end early.
                    chunkedColumn.mapNotNull { row ->
                      row.getOrNull(column)
                    }.forEachIndexed { row, item ->
                      // The index is the item's position in widgetData: row * colCount + column.
                      RenderCheckboxOption(
                        renderData = this@RenderV4CheckboxGroupCustom,
                        widget = widget,
                        index = row * v4CheckboxGroup.colCount + column,
                        element = item,
                        model = BffModel(),
                        key = widgetWrapper.key,
                        wrapper = widgetWrapper.view[0],
                        viewModel,
                        parentPadding,
                        widgetRender,
                        colorTools,
                        action = {},
                      )
                    }
                  }
                }
              }
          }
        }
      }
        v4CheckboxGroup.groupView.isRow -> {
          // Options wrap onto a new line when the width runs out. Here rowGap spaces items
          // horizontally and colGap spaces the lines.
          FlowRow(
            modifier = widgetModifier,
            horizontalArrangement = Arrangement.spacedBy(v4CheckboxGroup.rowGap.dp),
            verticalArrangement = Arrangement.spacedBy(v4CheckboxGroup.colGap.dp),

        ) {
            // The index is the option's position in widgetData. No action is passed, so the
            // default empty one is used.
            widgetData.forEachIndexed { index, item ->

              RenderCheckboxOption(
                renderData = this@RenderV4CheckboxGroupCustom,
                widget = widget,
                index = index,
                element = item,
                model = BffModel(),
                key = widgetWrapper.key,
                wrapper = widgetWrapper.view[0],
                viewModel,
                parentPadding,
                widgetRender,
                colorTools,
              )
            }
          }
        }
        else -> {
          // Options stack top to bottom, spaced by colGap.
          Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(v4CheckboxGroup.colGap.dp),
            horizontalAlignment = Alignment.Start,
          ) {
            widgetData.forEachIndexed { index, item ->

              RenderCheckboxOption(
                renderData = this@RenderV4CheckboxGroupCustom,
                widget = widget,
                index = index,
                element = item,
                model = BffModel(),
                key = widgetWrapper.key,
                wrapper = widgetWrapper.view[0],
                viewModel,
                parentPadding = parentPadding,
                widgetRender = widgetRender,
                colorTools = colorTools,
                action = {},
              )
            }
          }
        }
      }

    }

  }
}

/**
 * Draws one option as a clickable row whose content comes from CheckboxOptionContent. Its
 * selection state is read from and written back to the shared form widget.
 */
@Composable
internal fun RenderCheckboxOption(
  renderData: V4RenderData,
  widget: BffFormWidget,
  index: Int,
  element: JsonElement,
  model: BffModel,
  key: String,
  wrapper: V4WidgetWrapper,
  viewModel: BffViewModel,
  parentPadding:List<Int> = listOf(0,0,0,0),
  widgetRender: WidgetRender?,
  colorTools: ColorTools,
  action : () -> Unit = {},
) {

  // The widget state and enabled flag are remembered per renderData, the same key the parent uses.
  val widgetState = remember(renderData) {
    widget.widget
  }
  val v4Widget = widgetState.value
  val v4CheckboxGroup = v4Widget as V4CheckboxGroup
  val enabled = remember(renderData) {
    widget.enabled
  }
  // Checked is recomputed on every recomposition by testing whether selectedValues contains this
  // JsonElement under equals.
  val checked = widget.selectedValues.contains(element)
  val interactionSource = remember { MutableInteractionSource() }

  // Clicks are ignored while enabled is false. The ripple is bounded to the row.
  val modifier = Modifier
    .clickable(
      interactionSource = interactionSource,
      indication = ripple(bounded = true),
      enabled = enabled.value,
      onClick = { ->
        if (checked) {
          widget.unselected(element)
        } else {
          widget.selected(element,wrapper)
        }
        viewModel.onCheckboxGroupItemClick((renderData as V4RenderData).widgetKey,
          BffModel()
        )

      },
    ).let {
      // A full-width label stretches the row, so the whole line becomes clickable rather than only
      // its content.
      if (v4CheckboxGroup.labelWidth.isFullWidth())
        it.fillMaxWidth()
      else it
    }

  // Text colors come from the Material 3 menu item defaults.
  val itemColors = MenuDefaults.itemColors()
  Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
  ProvideTextStyle(
      value = MaterialTheme.typography.fromToken(MenuTokens.ListItemLabelTextFont)
    ) {
    // Only a disabled state changes the color. Checked and unchecked options both use textColor.
    val textColor = when {
      !enabled.value -> itemColors.disabledTextColor
      checked -> itemColors.textColor
      else -> itemColors.textColor
    }
   // The leading color and checked flag are handed to the option content. The mainModifier lambda
   // supplies a bare Modifier, so the row's modifier is not passed down.
   CheckboxOptionContent(
      v4Widget =v4CheckboxGroup,
      colorTools = colorTools,
      checked = checked,
      enabled = enabled.value,
      index= index,
      formWidget = widget,
      renderData = renderData,
      wrapper = wrapper,
      viewModel = viewModel,
      item = element,
      coroutineScope = rememberCoroutineScope(),
      widgetRender= widgetRender,
      model = model,
      leadingColor = textColor,
      mainModifier = { Modifier },
      parentPadding = parentPadding,
    )


  }
  }
}
