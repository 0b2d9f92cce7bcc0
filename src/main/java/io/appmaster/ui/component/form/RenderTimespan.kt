/*
 * Renders a timespan form field as a row of numeric text boxes, one for each entry in the widget's
 * format list, with an optional label, required marker, hint and validation message. The
 * composable subscribes to form state through the view model and reads the per-box string values
 * from that state. Edits go back through updateFormWidget, and validation runs when the first box
 * loses focus. Focus passes from box to box through a list of FocusRequesters: the first box uses
 * the form's own requester and the last hands off to the next widget. A local focusState flag, set
 * by focus events on the first box, gates both blur validation and the scroll that lifts the field
 * above the soft keyboard.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusOrder
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffTimespan
import io.appmaster.sdk.entity.widget.BffTimeSpanFormat
import io.appmaster.sdk.entity.widget.BffTimespan
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.ui.R
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.BffFocusState
import io.appmaster.ui.util.BffOutlinedTextField
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.toComposeColor
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Extension on WidgetRenderData, so every field, modifier, focus requester and the view model come
 * from the receiver; the view model also supplies validation and state updates.
 */
@Composable
fun WidgetRenderData.RenderTimespan() {
    val data = this
    val controller = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    // Subscribes once for each data instance, converting arrayWidget to a BffTimespan with the
    // view model's json; when subscribeFormWidget3 yields null the function returns before drawing
    // anything.
    val widget = remember(data) {
        data.viewModel.subscribeFormWidget3(
            data.widgetKey,
            data.widgetWrapper,
            data.arrayWidget?.toBffTimespan(data.viewModel.json),
            data = data
        )
    } ?: return
    // visible and validateMessage are state holders read through .value below, so changes to them
    // in the view model recompose this field.
    val visible = remember(data) { widget.visible }
    // Not remembered: it is read fresh on every composition and mutated in place by onValueChange
    // before being sent back in a TextFieldState.
    val values = widget.values
    val validateMessage = remember(data) { widget.validateMessage }
    val validateIcon = remember { widget.validateIcon }
    val validateStatus = remember { widget.validateStatus }
    // The unchecked cast throws ClassCastException if the subscribed widget is not a BffTimespan.
    val timespan = remember(data) { widget.widget }.value as BffTimespan
    // A plain local var rather than Compose state, so writing it never triggers recomposition; it
    // restarts as Inactive on each composition and is shared only by the focus and layout
    // callbacks created in that composition.
    var focusState = BffFocusState.Inactive
    val coroutineScope = rememberCoroutineScope()
    // Target scroll offset for lifting the field above the keyboard; 0 means no target has been
    // computed yet.
    val scrollRequest = remember { mutableStateOf(0) }
    // Full display height in pixels, combined with the keyboard height to find the visible area.
    val screenHeight = context.resources.displayMetrics.heightPixels

    // When hidden, nothing at all is laid out, including the validation message.
    if (visible.value) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = data.mainModifier.bffPadding(
                data.parentPadding,
                margin = timespan.margin
            )
        ) {
            // The label row, and with it the required asterisk, appears only for a non-blank
            // label.
            if (timespan.label.isNotBlank()) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = timespan.label.localize(),
                        color = data.colorTools.getColor(
                            timespan.text.label.color,
                            ColorTools.FallbackColor.BLACK
                        ).toComposeColor(),
                        fontSize = timespan.text.label.size.sp,
                        fontStyle = if (timespan.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                        fontWeight = FontWeight(timespan.text.label.weight),
                        letterSpacing = 0.sp,
                        maxLines = 1
                    )
                    // Asterisk in the theme's error color, sized and styled like the label it
                    // follows.
                    if (timespan.required) {
                        Text(
                            text = "*",
                            modifier = Modifier.padding(start = 4.dp),
                            color = MaterialTheme.colors.error,
                            fontSize = timespan.text.label.size.sp,
                            fontStyle = if (timespan.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                            fontWeight = FontWeight(timespan.text.label.weight)
                        )
                    }
                }
            }
            // Helper text sits between label and boxes and falls back to BLACK77 when no helper
            // color is configured.
            if (timespan.hintText.isNotBlank()) {
                Text(
                    text = timespan.hintText.localize(),
                    modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
                    color = data.colorTools.getColor(
                        timespan.text.helper.color,
                        ColorTools.FallbackColor.BLACK77
                    ).toComposeColor(),
                    fontSize = timespan.text.helper.size.sp,
                    fontStyle = if (timespan.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                    fontWeight = FontWeight(timespan.text.helper.weight)
                )
            }
            // With an empty format list no input boxes are drawn, but the validation message below
            // can still appear.
            if (timespan.format.size > 0) {
                val formatSize = timespan.format.size
                val modifier = Modifier.bffWidth(timespan.width, false)
                // One requester fewer than boxes, because box 0 uses data.focusRequester;
                // requester k belongs to box k + 1. For a format of [DAYS, HOURS, MINUTES] there
                // are two requesters, for hours and minutes. Remembered without a key, so the
                // count is fixed at first composition.
                val focusRequesters = remember {
                    List(formatSize - 1) { FocusRequester() }
                }
                // Index of the focused box, or -1 when none has focus; it decides which unit
                // caption is highlighted.
                val selected = remember { mutableStateOf(-1) }
                // Each box's column takes this weight, so three formats give 0.333 each and share
                // the row width equally.
                val ratio = 1.0f / formatSize

                Row(
                    modifier = modifier,
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    timespan.format.forEachIndexed { index, format ->
                        val value = values.getOrNull(index) ?: ""
                        // Focus handling for each box: blur validation, selection tracking, and a
                        // focusOrder link. Box 0 is linked to data.focusRequester only when one
                        // exists, and box i to focusRequesters[i - 1].
                        val customModifier = Modifier
                            .onFocusChanged {
                                // Validates only when the first-box flag was Active and this box
                                // has just lost focus. A non-blank result from validateInputByKey
                                // is an error message and is stored with this box's value.
                                if (focusState == BffFocusState.Active && !it.isFocused) {
                                    val newValue = data.viewModel.validateInputByKey(data.widgetKey)
                                    if (newValue.isNotBlank()) {
                                        data.viewModel.updateFormWidget(
                                            data.widgetKey,
                                            TextFieldState(value = value, validateMessage = newValue)
                                        )
                                    }
                                }

                                // Clearing happens only if this box was the selected one, so when
                                // focus moves from box 0 to box 1 the loss event on box 0 does not
                                // undo box 1's selection.
                                if (it.isFocused) {
                                    selected.value = index
                                } else if (selected.value == index) {
                                    selected.value = -1
                                }

                                // Only box 0 writes focusState from focus changes; the other boxes
                                // merely read it.
                                if (index == 0) {
                                    focusState = if (!it.isFocused)
                                        BffFocusState.Inactive
                                    else
                                        BffFocusState.Active
                                }
                            }
                            .then(
                                if (index > 0 || data.focusRequester != null)
                                    Modifier.focusOrder(
                                        if (index == 0)
                                            data.focusRequester!!
                                        else
                                            focusRequesters[index - 1]
                                    ) else Modifier
                            )
                            .then(
                                if (index == 0)
                                    Modifier
                                        // Scroll the field into view when it sits below the keyboard
                                        .onGloballyPositioned { coordinate ->
                                            if (focusState == BffFocusState.Active) {
                                                // Scrolling is attempted only while the app reports
                                                // the keyboard open, using half of the height left
                                                // above the keyboard as the threshold.
                                                if (CoreApplication.isKeyboardOpen) {
                                                    val screenHeightHalf =
                                                        (screenHeight - CoreApplication.keyboardHeight) / 2

                                                    // Field top in window pixels; height is how far the
                                                    // field's bottom lies past the midpoint. With a
                                                    // screen height of 2000 and a keyboard of 800 the
                                                    // midpoint is 600, and a field at top 900 that is
                                                    // 120 tall gives 900 - 600 + 120 = 420.
                                                    val top = coordinate.positionInWindow().y.roundToInt()
                                                    val height = top - screenHeightHalf + coordinate.boundsInWindow().height.roundToInt()

                                                    val scrollState = data.scrollState

                                                    // Set only once while the request is 0 and the
                                                    // field's top is below the midpoint. The target adds
                                                    // the current scroll offset, so 420 with an offset
                                                    // of 300 gives 720.
                                                    if (top > screenHeightHalf && scrollRequest.value == 0) {
                                                        scrollRequest.value = height + (scrollState?.value ?: 0)
                                                    }

                                                    scrollState?.let {
                                                        // Animates only toward a positive target that
                                                        // differs from the current position, so a finished
                                                        // scroll is not repeated.
                                                        if (scrollRequest.value > 0 && scrollRequest.value != it.value) {
                                                            coroutineScope.launch {
                                                                it.animateScrollTo(scrollRequest.value)
                                                            }
                                                        }

                                                        // Resetting the flag stops later layout passes from
                                                        // recomputing or relaunching the scroll; this
                                                        // happens only when the form has a scroll state.
                                                        focusState = BffFocusState.Inactive
                                                    }
                                                }
                                            }
                                        }
                                        .onFocusEvent {
                                            // Focus events on box 0 turn the flag on, which arms
                                            // both the keyboard scroll and the blur validation.
                                            focusState = if (it.isFocused)
                                                BffFocusState.Active else
                                                BffFocusState.Inactive
                                        }
                                else Modifier
                            )
                        // The column's measured pixel size; the text field and placeholder are
                        // sized to its width so each box fills its weighted share.
                        val textWidth = remember { mutableStateOf(IntSize.Zero) }

                        Column(
                            modifier = Modifier
                                .weight(ratio)
                                .onSizeChanged { textWidth.value = it },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Converts the measured pixel width to dp with the current density; it
                            // is 0 until the first onSizeChanged pass.
                            val customWidth = with(LocalDensity.current) {
                                textWidth.value.width.toDp()
                            }
                            val textFieldWidthModifier = Modifier.width(customWidth)

                            BffOutlinedTextField(
                                value = value,
                                onValueChange = { newValue ->
                                    val filteredValue = newValue.replace("[^0-9]".toRegex(), "")
                                    while (values.size <= index) values.add("")
                                    values[index] = filteredValue

                                    var count = 0
                                    values.forEach {
                                        // Counts the blank entries after the edit. The edit has
                                        // already had every non-digit removed ("1a2" becomes "12")
                                        // and values has been padded with "" up to this index.
                                        // "Required field" is set only for a required widget when
                                        // every entry is blank: ["", "", ""] fails, while ["",
                                        // "5", ""] passes and clears the message.
                                        if (it.isBlank()) {
                                            count++
                                        }
                                    }
                                    val validMsg =
                                        if (timespan.required && count == values.size) "Required field" else ""

                                    data.viewModel.updateFormWidget(
                                        data.widgetKey,
                                        TextFieldState(values = values, validateMessage = validMsg)
                                    )
                                },
                                modifier = customModifier.width(customWidth),
                                textStyle = TextStyle(
                                    color = data.colorTools.getColor(
                                        timespan.text.input.color,
                                        ColorTools.FallbackColor.BLACK
                                    ).toComposeColor(),
                                    fontSize = timespan.text.input.size.sp,
                                    fontWeight = FontWeight(timespan.text.input.weight),
                                    fontStyle = if (timespan.text.input.italic) FontStyle.Italic else FontStyle.Normal,
                                    textAlign = TextAlign.Center
                                ),
                                isError = !validateMessage.value.isNullOrBlank(),
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Number,
                                    imeAction = if (
                                        index == formatSize - 1 &&
                                        data.nextFocusRequester == null
                                    )
                                        ImeAction.Done else ImeAction.Next
                                ),
                                keyboardActions = KeyboardActions(
                                    onNext = {
                                        if (index == formatSize - 1) {
                                            // On the last box, Next hands focus to the following
                                            // widget if one exists; Done is offered instead when
                                            // no next requester is set.
                                            data.nextFocusRequester?.requestFocus()
                                        } else if (index < formatSize - 1) {
                                            // focusRequesters[index] belongs to box index + 1, so
                                            // Next moves one box to the right.
                                            focusRequesters[index].requestFocus()
                                        }
                                    },
                                    onDone = { controller?.hide() }
                                ),
                                singleLine = true,
                                border = timespan.border,
                                colorTools = data.colorTools,
                                colors = WidgetRender.getOutlinedTextFieldColors(
                                    timespan.border,
                                    BffBackground(), data.colorTools
                                ),
                                placeholder = { Text("0", modifier = textFieldWidthModifier, textAlign = TextAlign.Center) }
                            )
                            // Unit caption for each box from string resources; format values
                            // outside the five listed give an empty caption.
                            val text = when (format) {
                                BffTimeSpanFormat.DAYS -> stringResource(R.string.timespan_days)
                                BffTimeSpanFormat.HOURS -> stringResource(R.string.timespan_hours)
                                BffTimeSpanFormat.MINUTES -> stringResource(R.string.timespan_minutes)
                                BffTimeSpanFormat.SECONDS -> stringResource(R.string.timespan_seconds)
                                BffTimeSpanFormat.MILLISECONDS -> stringResource(R.string.timespan_milliseconds)
                                else -> ""
                            }

                            // The focused box's caption uses the helper color, falling back to
                            // PRIMARY; every other caption is black at 60% opacity.
                            Text(
                                text = text,
                                color = if (selected.value == index)
                                    data.colorTools.getColor(
                                        timespan.text.helper.color,
                                        ColorTools.FallbackColor.PRIMARY
                                    ).toComposeColor()
                                else
                                    Color.Black.copy(alpha = 0.6f),
                                fontSize = timespan.text.helper.size.sp,
                                fontStyle = if (timespan.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                                fontWeight = FontWeight(timespan.text.helper.weight)
                            )
                        }
                        // A 4 dp gap separates the boxes, with none after the last.
                        if (index != formatSize - 1) {
                            Box(modifier = Modifier.width(4.dp))
                        }
                    }
                }
            }
            // The same message also drives isError on every box. The row spans the field width
            // with 16 dp side padding and shows only when the message is non-null and non-blank.
            if (!validateMessage.value.isNullOrBlank()) {
                Row(
                    modifier = Modifier
                        .bffWidth(timespan.width, false)
                        .padding(16.dp, 4.dp, 16.dp, 0.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = validateMessage.value ?: "",
                        color = MaterialTheme.colors.error,
                        fontSize = timespan.text.helper.size.sp,
                        fontStyle = if (timespan.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                        fontWeight = FontWeight(timespan.text.helper.weight)
                    )
                }
            }
        }
    }
}
