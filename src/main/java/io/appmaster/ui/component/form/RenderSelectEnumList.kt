/*
 * Renders an enum-backed form field as a labelled list of radio options, with a shimmer
 * placeholder while the option list is empty. The extension function subscribes to the form
 * widget's state through the view model and asks the view model for the enum's values. It then
 * draws a label row, one row per option and an optional error line. Tapping a row writes that
 * option's value back through updateFormWidget. renderRadioGroupItem draws a single option and
 * renderRadioGroupSkeletonItem draws the placeholder.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffEnum
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.ShimmerAnimationComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetWidth

@Composable
fun WidgetRenderData.RenderSelectEnumList() {
    val renderData = this
    // The subscription is remembered keyed on renderData, so it is created again only when
    // renderData changes; a null result means nothing is drawn at all.
    val formWidget = remember(renderData) {
        renderData.viewModel.subscribeFormWidget3(
            renderData.widgetKey,
            renderData.widgetWrapper,
            renderData = renderData,
        )
    }
    formWidget?.apply {
        // These holders are each captured once per renderData, and the layout below reads their
        // current .value while drawing.
        val visible = remember(renderData) { this.visible }
        val selectedValue = remember(renderData) { this.value }
        val errorMessage = remember(renderData) { validateMessage }
        val bffWidget = remember(renderData) { widget }

        // The cast throws if the subscribed widget is not a BffSelectEnum.
        val widget = bffWidget.value as BffSelectEnum

        val enumState = remember(renderData) { enumValues }
        // Request the enum options once for this render data
        remember(renderData) {
            renderData.viewModel.getEnumValues(widget.enumId, renderData.widgetWrapper.key)
        }

        // A null parentWidth is passed on as -1; the widget's margin feeds both the padding and
        // the width calculation.
        val modifier =
            renderData
                .mainModifier
                .bffPadding(renderData.parentPadding, margin = widget.margin)
                .bffWidgetWidth(
                    widget.width,
                    renderData.parentWidth ?: -1,
                    renderData.fillWidth,
                    margin = widget.margin,
                )
        // When hidden, nothing is emitted, so the field takes no space in the layout.
        if (visible.value)
            Column(
                modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .height(40.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        localize(widget.label),
                        modifier = Modifier.padding(end = if (widget.required) 0.dp else 8.dp),
                        color = renderData.colorTools
                            .getColor(widget.text.label.color, ColorTools.FallbackColor.BLACK)
                            .toComposeColor(),
                        fontStyle = if (widget.text.label.italic)
                            FontStyle.Italic
                        else FontStyle.Normal,
                        fontWeight = FontWeight(widget.text.label.weight),
                        fontSize = widget.text.label.size.sp,
                        letterSpacing = 0.sp,
                        maxLines = 1,
                    )
                    if (widget.required)
                        Text(
                            "*",
                            modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                            style = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.error)
                        )
                }
                Column {
                    // An empty list shows a single skeleton row, so a finished load with no values
                    // looks the same as one still pending.
                    if (enumState.value.isNotEmpty()) {
                        for (enum in enumState.value) {
                            renderRadioGroupItem(
                                renderData,
                                enum,
                                selectedValue.value ?: "",
                                renderData.colorTools,
                                widget.optionsStyle
                            ) {
                                // Selecting an option replaces the field's state with that
                                // option's value and clears the validation message.
                                renderData.viewModel.updateFormWidget(
                                    renderData.widgetKey,
                                    TextFieldState(enum.value, validateMessage = ""),
                                )
                            }
                        }
                    } else
                        renderRadioGroupSkeletonItem()
                }
                // The error is shown only for non-blank text; it takes its size and style from the
                // helper text settings but always uses the theme's error colour.
                if (errorMessage.value.isNotBlank()) {
                    Text(
                        localize(errorMessage.value),
                        modifier = Modifier.padding(top = 8.dp),
                        color = MaterialTheme.colors.error,
                        fontStyle = if (widget.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                        fontWeight = FontWeight(widget.text.helper.weight),
                        fontSize = widget.text.helper.size.sp
                    )
                }
            }
    }

}

@Composable
fun renderRadioGroupItem(
    renderData: WidgetRenderData,
    item: BffEnum,
    selectValue: String,
    colorTools: ColorTools,
    optionsStyle: String,
    onClick: () -> Unit,
) {
    // The row builds on renderData.mainModifier, so those modifiers apply to every option row as
    // well as to the outer column; the minimum height of 48dp sets the tap target, and the whole
    // row is clickable.
    val modifier = renderData
        .mainModifier
        .fillMaxWidth()
        .heightIn(min = 48.dp)
        .clickable(onClick = onClick)
        .padding(start = 12.dp)
    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Row(
            modifier = Modifier.weight(0.82f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // An icon is drawn only for the "icon-label" or "icon" styles and only when the option
            // has a non-blank icon; the spacer goes with it.
            if (optionsStyle in listOf("icon-label", "icon") && item.icon.isNotBlank()) {
                Box(
                    Modifier.size(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    FontAwesomeIconComponent(
                        item.icon,
                        Modifier,
                        color = "#333333",
                        colorTools = colorTools,
                        size = 18,
                    )
                }
                Spacer(Modifier.width(16.dp))
            }

            // The label appears only for "icon-label" or "label", so any other style string leaves
            // just the radio button.
            if (optionsStyle in listOf("icon-label", "label"))
                Text(
                    text = item.label,
                    color = "#333333".toComposeColor(),
                )
        }

        RadioButton(
            selected = selectValue == item.value,
            onClick = null,
            modifier = Modifier.weight(0.18f),
            colors = RadioButtonDefaults.colors(
                selectedColor = colorTools.accentColor.toComposeColor(),
            )
        )

    }
}

@Composable
fun renderRadioGroupSkeletonItem() {
    // The placeholder copies an option row's height and layout, with a text-sized bar at the start
    // and a round block at the end where the radio would sit.
    val modifier = Modifier
        .padding(horizontal = 16.dp)
        .fillMaxWidth()
        .heightIn(min = 48.dp)

    Box(modifier, contentAlignment = Alignment.CenterStart) {
        ShimmerAnimationComponent(
            width = 200.dp,
            height = 16.dp,
            modifier = Modifier.clip(RoundedCornerShape(4.dp))
        )
        ShimmerAnimationComponent(
            width = 22.dp,
            height = 22.dp,
            modifier = Modifier
                .clip(RoundedCornerShape(22.dp))
                .align(Alignment.CenterEnd)
        )
    }
}
