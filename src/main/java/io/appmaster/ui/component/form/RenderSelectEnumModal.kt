/*
 * Renders a form field that shows a label and the label of the currently chosen enum option, and
 * opens a dialog where the user picks one option with radio buttons. Widget state comes from the
 * view model through subscribeFormWidget3, and the field redraws from the state holders it
 * returns. Picks inside the dialog only change a local pending value, temp; nothing reaches the
 * form until Save, Cancel or dismissal hands control back to the view model. Dismissing the dialog
 * writes the unchanged value back together with a fresh validation result, so closing it shows any
 * validation error.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffEnum
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.ui.R
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.toComposeColor
import java.util.Locale

/**
 * Draws the field row and, while modalOpened is true, the choice dialog. It returns without
 * drawing anything when the subscription yields null. Values read through remember(data) are
 * looked up again only when a new data object arrives; between those, changes show through the
 * state holders' value properties.
 */
@Composable
fun RenderSelectEnumModal(data: WidgetRenderData) {
    // A null result ends the composable at once, so the code below can use widget without null
    // checks.
    val widget = remember(data) {
        data.viewModel.subscribeFormWidget3(data.widgetKey, data.widgetWrapper, renderData = data)
    } ?: return

    // Not keyed on data, so an open dialog stays open across recompositions that bring a new data
    // object.
    val modalOpened = remember { mutableStateOf(false) }

    val visibleVal = remember(data) {
        widget.visible
    }

    val value = remember(data) {
        widget.value
    }
    // Not remembered, unlike the other reads, so each recomposition passes the current values to
    // the dismiss and Cancel paths.
    val display = widget.values

    val enums = remember(data) {
        widget.enumValues
    }

    val errorPane = remember(data) {
        widget.validateMessage
    }

    // The cast throws if the subscribed widget is not a BffSelectEnum; every style, label and
    // placeholder read below depends on it.
    val bse = remember(data) {
        widget.widget
    }.value as BffSelectEnum

    val enumsRaw = remember(data) {
        data.viewModel.getEnumValues(bse.enumId, data.widgetWrapper.key)
    }

    val context = LocalContext.current

    // Holds the option picked in the dialog before it is saved. It starts as the committed value
    // and, having no remember key, keeps its content until the field is tapped again.
    var temp = remember {
        mutableStateOf(value.value)
    }

    val screenHeight = context.resources.displayMetrics.heightPixels
    // Converts 85% of the screen height from pixels to dp. For example, 2400 px at density 3.0
    // gives 2400 × 0.85 / 3 = 680 dp, which caps the dialog, and the option list gets 80% of that,
    // 544 dp.
    val maxHeight = screenHeight * 0.85 / context.resources.displayMetrics.density

    val emptyTextStyle = MaterialTheme.typography.caption

    val valueWeight = 0.5f

    val margin = bse.margin

    val emptyTextColor = "#777777"
    val filledTextColor = "#333333"

    // Finds the display text by searching the options for the committed value. lastOrNull means
    // that if two options share a value, the later one's label wins. If nothing matches, including
    // a null value, the placeholder is shown instead: with options a→"Alpha" and b→"Beta", value
    // "b" shows "Beta" and a null value shows the placeholder.
    val label = enums.value.lastOrNull {
        it.value == value.value
    }?.label ?: bse.placeholder
    val fontStyle = if (bse.text.label.italic) {
        FontStyle.Italic
    } else {
        FontStyle.Normal
    }

    // A null or empty value uses the grey colour, so the placeholder looks different from a real
    // choice.
    var textColor = if (value.value.isNullOrEmpty()) {
        emptyTextColor
    } else {
        filledTextColor
    }

    // Sets a minimum height of 48 dp and the widget's configured width, applied to the column that
    // holds the row and the error text.
    val widthModifier = Modifier
        .heightIn(min = 48.dp)
        .bffWidth(bse.width, data.fillWidth)

    // A hidden widget draws nothing at all, so no dialog can be opened while the widget is
    // invisible.
    if (visibleVal.value) {
        val modifier = data.mainModifier.bffPadding(data.parentPadding, margin = margin)
            .clickable {
                modalOpened.value = true
                // Resetting temp on every open drops any pick left over from a session that ended
                // without saving, so the radio buttons start at the committed value.
                if (value.value != temp.value) {
                    temp.value = value.value
                }
            }
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,
        )
        {

            Column(
                modifier = widthModifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.padding(end = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier,
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Row(

                            modifier = Modifier
                                .fillMaxWidth()
                                .height(47.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,

                            ) {
                            // The label group and the value text each take weight 0.5, so each
                            // gets half the row's width.
                            Row(
                                modifier = Modifier.weight(valueWeight),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {

                                // When the field is required, the end padding is dropped here
                                // because the asterisk that follows supplies its own spacing.
                                Text(
                                    text = localize(bse.label),
                                    modifier = Modifier
                                        .padding(end = if (bse.required) 0.dp else 8.dp),
                                    color = data.colorTools.getColor(
                                        bse.text.label.color,
                                        ColorTools.FallbackColor.BLACK
                                    )
                                        .let { it.toComposeColor() },
                                    fontSize = bse.text.label.size.sp,
                                    fontStyle = fontStyle,
                                    fontWeight = FontWeight(bse.text.label.weight),
                                    letterSpacing = 0.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2,
                                )
                                if (bse.required) {
                                    Text(
                                        text = "*",
                                        modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                                        style = emptyTextStyle.copy(
                                            color = MaterialTheme.colors.error
                                        )
                                    )
                                }
                            }
                            // The 24 dp end padding keeps right-aligned value text clear of the 24
                            // dp chevron icon that is laid over the row's right edge.
                            Text(
                                text = label,
                                modifier = Modifier
                                    .weight(valueWeight)
                                    .padding(end = 24.dp),
                                color = textColor.toComposeColor(),
                                fontSize = 15.sp,
                                textAlign = TextAlign.End,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                            )
                        }
                        // Drawn after the inner row inside the same Box, so it sits on top of the
                        // row at its right centre rather than taking space in the layout.
                        FontAwesomeIconComponent(
                            "fa-regular fa-angle-right",
                            modifier = Modifier
                                .height(24.dp)
                                .align(Alignment.CenterEnd),
                            size = 24,
                            color = "#3C3C43",
                            colorTools = data.colorTools,
                            alpha = 0.33f,
                            useAlpha = true,
                        )
                    }
                }
                // The dialog is composed only while modalOpened is true; every exit path must set
                // it back to false.
                if (modalOpened.value) {
                    // Back press or an outside tap closes the dialog and rewrites the committed
                    // value, not temp, so any pick is discarded. The call to validateInputByKey
                    // attaches a new validation message, which makes a required but empty field
                    // show its error after the user leaves the dialog.
                    Dialog(onDismissRequest = {
                        modalOpened.value = false
                        data.viewModel.updateFormWidget(
                            data.widgetKey,
                            TextFieldState(
                                value = value.value,
                                values = display,
                                validateMessage = data.viewModel.validateInputByKey(data.widgetKey),
                            ),
                        )
                    }) {
                        // Height is limited to the 85% screen figure computed above, and the clip
                        // rounds the corners of the white column inside.
                        Box(
                            modifier = Modifier
                                .padding(16.dp)
                                .clip(RoundedCornerShape(4))
                                .heightIn(max = maxHeight.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Column(
                                modifier = Modifier.align(Alignment.Center).background(Color.White),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,

                                ) {

                                Text(
                                    text = localize(bse.label),
                                    modifier = Modifier.padding(16.dp),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.W500,
                                    letterSpacing = 0.sp,
                                    maxLines = 1,
                                )

                                Divider()

                                // Only the option list scrolls, capped at 80% of the dialog limit,
                                // so the title and buttons stay on screen even with many options.
                                LazyColumn(
                                    modifier = Modifier
                                        .heightIn(max = (maxHeight * 0.8).dp)
                                ) {
                                    // Each item receives the shared temp state, so tapping one
                                    // option updates the radio buttons of all items on the next
                                    // recomposition.
                                    items(enums.value) { be ->
                                        RenderSelectModalItem(be, temp, data.colorTools, bse.optionsStyle)
                                    }
                                }
                                Divider()
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(12.dp),

                                    horizontalArrangement = Arrangement.End,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The Cancel handler receives the current display values and
                                    // the committed value but not temp, so the pending pick is not
                                    // passed to it.
                                    Box(
                                        modifier = Modifier
                                            .height(32.dp)
                                            .width(80.dp)
                                            .clickable(
                                                onClick = TextFieldUpdateHandler(
                                                    modalOpened,
                                                    data,
                                                    display,
                                                    value
                                                )
                                            ),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        Text(
                                            text = stringResource(id = R.string.apm_cancel).uppercase(
                                                Locale.ROOT
                                            ),
                                            modifier = Modifier.align(Alignment.Center),
                                            color = data.colorTools.primaryColor.toComposeColor(),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Center,
                                        )
                                    }
                                    // Save is the only control that receives temp, the pending
                                    // pick, together with modalOpened and data.
                                    Box(
                                        modifier = Modifier
                                            .height(32.dp)
                                            .widthIn(min = 60.dp)
                                            .clickable(
                                                onClick = TextFieldSubmitHandler(
                                                    temp, modalOpened, data
                                                )
                                            ),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        Text(
                                            text = stringResource(id = R.string.apm_save).uppercase(
                                                Locale.ROOT
                                            ),
                                            modifier = Modifier.align(Alignment.Center),

                                            color = data.colorTools.primaryColor.toComposeColor(),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Center,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Draws the message from the last validation under the field; an empty or
                // whitespace-only message shows nothing.
                if (!errorPane.value.isBlank()) {
                    Text(
                        text = localize(errorPane.value),
                        modifier = Modifier.padding(top = 8.dp),
                        style = emptyTextStyle.copy(
                            color = MaterialTheme.colors.error,
                        )
                    )
                }
            }
        }

    }
}

/**
 * Draws one option row in the dialog. Tapping anywhere on the row writes the option's value into
 * the shared pending state, and the radio button only shows whether the option matches that state.
 */
@Composable
private fun RenderSelectModalItem(
    be: BffEnum,
    temp: MutableState<String?>,
    colorTools: ColorTools,
    optionsStyle: String,
) {
    // The clickable sits between the two padding calls, so the ripple and tap area cover the full
    // width and the horizontal padding only insets the content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(0.dp)
            .clickable(
                onClick = { temp.value = be.value }
            )
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The 40 dp end padding keeps the icon and text from running under the radio button drawn
        // at the right end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 40.dp)
                .align(Alignment.CenterStart),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An icon appears only for the "icon-label" and "icon" styles and only when the option
            // has a non-blank icon, so a blank icon under "icon" leaves only the radio button.
            if (listOf(
                    "icon-label",
                    "icon"
                ).contains(optionsStyle) && be.icon.isNotBlank()
            ) {

                Box(
                    modifier = Modifier
                        .size(24.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    FontAwesomeIconComponent(
                        icon = be.icon,
                        modifier = Modifier,
                        color = "#333333",
                        colorTools = colorTools,
                        sizeOverride = 18,
                    )
                }
                // Only added after an icon, so label-only rows start flush with the padding.
                Spacer(modifier = Modifier.width(16.dp))
            }
            // Text appears for "icon-label" and "label". Any other optionsStyle string shows
            // neither icon nor text, only the radio button.
            if (listOf(
                    "icon-label",
                    "label"
                ).contains(optionsStyle)
            ) {
                Text(
                    text = be.label,
                    color = "#333333".toComposeColor()
                )
            }
        }
        // onClick is null so the button does not take taps itself; selection goes through the
        // row's clickable, and the button shows as selected when temp equals this option's value.
        RadioButton(
            selected = temp.value == be.value,
            onClick = null,
            modifier = Modifier.align(Alignment.CenterEnd),
            colors = RadioButtonDefaults.colors(
                selectedColor = colorTools.accentColor.toComposeColor(),
            ),
        )
    }
}
