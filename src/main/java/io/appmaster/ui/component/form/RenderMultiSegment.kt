/*
 * Renders a multi-select form field as a row of equal-width segments that each toggle one enum
 * value in and out of the widget's selected values. RenderMultiSegment subscribes to the form
 * widget once per render data, reads its visibility, options, selection and validation message,
 * and draws a label, an optional hint, the segment row and any error text. Each segment is drawn
 * by renderMultiSegmentItem, which fills selected segments with the primary color and switches
 * their icon and text to white. Two overlays sit over the segments, a rounded primary border and
 * white separators between neighbouring selected segments.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffEnum
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.ui.R
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.toComposeColor

@Composable
fun WidgetRenderData.RenderMultiSegment() {
    // The remember calls below are keyed on this render data, so a new WidgetRenderData subscribes
    // again and rebuilds every cached handle.
    val data = this
    // If the subscription yields null the composable returns early and draws nothing.
    val widget = remember(data) {
        data.viewModel.subscribeFormWidget3(data.widgetKey, data.widgetWrapper, renderData = data)
    } ?: return
    val visible = remember(data) { widget.visible }
    val values = widget.values
    val enumValues by remember(data) { widget.enumValues }
    val validateMessage = remember(data) { widget.validateMessage }
    // The cast throws a ClassCastException if the subscribed widget is not a BffMultiSelectEnum,
    // so this renderer only fits multi-select enum widgets.
    val bmse = remember(data) { widget.widget }.value as BffMultiSelectEnum
    // This runs once for each render data and its return value is ignored.
    remember(data) { data.viewModel.getEnumValues(bmse.enumId, data.widgetWrapper.key) }

    // Margin is applied before width, so the width limit from bmse.width covers the element after
    // its margin is added.
    val modifier = data.mainModifier
        .bffPadding(data.parentPadding, margin = bmse.margin)
        .bffWidth(bmse.width, data.fillWidth)

    if (visible.value) {
        // The caption style becomes the receiver so the asterisk and validation text can copy it
        // with only the color changed to the theme's error color.
        with(MaterialTheme.typography.caption) {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // label with height
                Column(
                    modifier = Modifier.heightIn(42.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        // The label drops its own end padding when required because the asterisk
                        // that follows adds 4dp before and 8dp after itself.
                        Text(
                            text = bmse.label.localize(),
                            modifier = Modifier.padding(end = if (bmse.required) 0.dp else 8.dp),
                            color = data.colorTools.getColor(
                                bmse.text.label.color,
                                ColorTools.FallbackColor.BLACK
                            ).toComposeColor(),
                            fontSize = bmse.text.label.size.sp,
                            fontStyle = if (bmse.text.label.italic) {
                                FontStyle.Italic
                            } else {
                                FontStyle.Normal
                            },
                            fontWeight = FontWeight(bmse.text.label.weight),
                            letterSpacing = 0.sp,
                            maxLines = 1
                        )
                        if (bmse.required) Text(
                            "*",
                            modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                            style = this@with.copy(color = MaterialTheme.colors.error)
                        )
                    }
                    (bmse.hintText.takeIf { it.isNotBlank() } ?: if ((bmse.maxSelected != -1) && (bmse.minSelected != -1)) {
                        stringResource(id = R.string.multiselect_default_hint_text)
                            .replace("{minItems}", "${bmse.minSelected}")
                            .replace("{maxItems}", "${bmse.maxSelected}")
                    } else "")
                        .takeIf { it.isNotBlank() }?.run {
                            Text(
                                text = this.localize(),
                                modifier = Modifier.padding(top = 4.dp, bottom = 10.dp),
                                color = data.colorTools.getColor(
                                    bmse.text.helper.color,
                                    ColorTools.FallbackColor.BLACK77
                                ).toComposeColor(),
                                fontSize = bmse.text.helper.size.sp,
                                fontStyle = if (bmse.text.helper.italic) {
                                    FontStyle.Italic
                                } else {
                                    FontStyle.Normal
                                },
                                fontWeight = FontWeight(bmse.text.helper.weight)
                            )
                        }
                }

                // Three layers share this Box: the segment row sets its size, and the border and
                // separator overlays use matchParentSize so they cover exactly that area.
                Box(
                    contentAlignment = Alignment.TopStart
                ) {
                    // The same corner radius is used for clipping the segments, the border and the
                    // separator row, so the fills cannot spill past the rounded border.
                    val radius = 4f
                    Row(
                        modifier = Modifier.clip(RoundedCornerShape(radius.dp)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each option gets weight 1f, so all segments share the row width equally
                        // whatever their label length.
                        enumValues.forEach {
                            renderMultiSegmentItem(
                                option = it,
                                selected = values,
                                colorTools = data.colorTools,
                                modifier = Modifier.weight(1f),
                                optionsStyle = bmse.optionsStyle,
                            ) {
                                // The click toggles the option's value in the shared values list,
                                // and the segment's selected look is recomputed from that list.
                                if (values.contains(it.value)) {
                                    values.remove(it.value)
                                } else {
                                    values.add(it.value)
                                }
                            }

                            // The primary-colored divider goes after every option except the last
                            // one. Its height uses the same rule as the segment height, 56dp for
                            // an icon-label option with an icon and 34dp otherwise, so the two
                            // conditions must change together.
                            if (it != enumValues.last()) Box(
                                modifier = Modifier
                                    .heightIn(
                                        if (bmse.optionsStyle == "icon-label" && it.icon.isNotBlank()) {
                                            56.dp
                                        } else {
                                            34.dp
                                        }
                                    )
                                    .width(1.5.dp)
                                    .background(data.colorTools.primaryColor.toComposeColor())
                            )
                        }
                    }
                    // The border is drawn after the segments so a selected segment's fill cannot
                    // cover it.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .clip(RoundedCornerShape(radius.dp))
                            .border(
                                width = 1.5.dp,
                                color = data.colorTools.primaryColor.toComposeColor(),
                                shape = RoundedCornerShape(radius.dp)
                            )
                    )
                    // white dividers between adjacent selected options
                    Row(
                        modifier = Modifier
                            .matchParentSize()
                            .clip(RoundedCornerShape(radius.dp)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each option gets a weight-1f spacer to line up with the segments below,
                        // and a white 1.5dp strip follows it only when it and the next option are
                        // both selected. With options A, B, C and A and B selected, one white
                        // strip sits after A, hiding the primary divider between two filled
                        // segments.
                        enumValues.forEach {
                            Spacer(Modifier.weight(1f))
                            if (it != enumValues.last() && // do not draw for last element
                                values.contains(it.value) &&
                                values.contains(enumValues[enumValues.indexOf(it) + 1].value)
                            ) {
                                Spacer(Modifier
                                    .fillMaxHeight()
                                    .width(1.5.dp)
                                    .background(Color.White))
                            }

                        }
                    }
                }

                // The validation message is drawn only while it is non-blank, in the caption style
                // tinted with the error color.
                if (validateMessage.value.isNotBlank()) {
                    Text(
                        text = validateMessage.value.localize(),
                        modifier = Modifier.padding(top = 8.dp),
                        style = this@with.copy(color = MaterialTheme.colors.error)
                    )
                }
            }
        }
    }
}

/**
 * Draws one segment: its height depends on optionsStyle and the option's icon, a click runs
 * onClick with a Button role, and the fill is the primary color when selected is holding
 * option.value, else transparent.
 */
@Composable
fun renderMultiSegmentItem(
    option: BffEnum,
    selected: List<String>,
    colorTools: ColorTools,
    modifier: Modifier,
    optionsStyle: String,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .heightIn(
                if (optionsStyle == "icon-label" && option.icon.isNotBlank()) {
                    56.dp
                } else {
                    34.dp
                }
            )
            .clickable(
                role = Role.Button,
                onClick = onClick
            )
            .background(if (selected.contains(option.value)) colorTools.primaryColor.toComposeColor() else Color.Transparent),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A full-width column centers the icon above the label inside the segment.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon shows only for the icon-label and icon styles and only when the option has
            // a non-blank icon; it is primary-colored when unselected and white when selected.
            if (listOf("icon-label", "icon").contains(optionsStyle) && option.icon.isNotBlank()) {
                Box(
                    modifier = Modifier.size(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    FontAwesomeIconComponent(
                        option.icon,
                        Modifier,
                        hexColor = if (!selected.contains(option.value)) colorTools.primaryColor else "#FFFFFF",
                        colorTools = colorTools,
                        size = 18,
                        fallbackColor = ColorTools.FallbackColor.PRIMARY
                    )
                }
            }
            // The label shows for the icon-label and label styles, so an optionsStyle outside the
            // three known values leaves the segment empty but still clickable.
            if (listOf("icon-label", "label").contains(optionsStyle)) {
                // Selected labels turn white to stand out on the primary fill, unselected ones use
                // the primary color, and long labels are cut with an ellipsis.
                Text(
                    text = option.label.localize(),
                    color = if (!selected.contains(option.value)) {
                        colorTools.primaryColor.toComposeColor()
                    } else {
                        Color.White
                    },
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
