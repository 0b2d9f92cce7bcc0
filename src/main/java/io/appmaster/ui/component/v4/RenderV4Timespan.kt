/*
 * Renders a timespan form widget as a row of numeric cells, one per included time unit, each with
 * a unit caption underneath, plus an optional label and validation message. On first composition
 * for a given data it decodes the optional array-widget JSON into V4Input and subscribes the
 * widget to the view model's form state. The returned holder supplies the observable state
 * (visibility, enabled, values, validation) that the layout reads. Edits go back per cell index
 * through TextValueChanged, and focus moves between cells through requesters chained from the
 * widget's own requester.
 */
package io.appmaster.ui.component.v4

import appdata.addSpacer
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Input
import io.appmaster.sdk.entity.v4.widget.V4Timespan
import io.appmaster.sdk.entity.v4.widget.V4TimespanFormat
import io.appmaster.ui.R
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.BffFocusState
import io.appmaster.ui.util.V4OutlinedTextField
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Background
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import io.appmaster.ui.util.v4WidgetWidth
import io.github.aakira.napier.Napier

@Composable
fun RenderTimespan(data: V4RenderData) {
    // The input type is resolved once from the wrapper type and is used both for the form
    // subscription and to decide whether the cells are single-line.
    val inputType = BffTargetType.getInputTypeFromArray(data.widgetWrapper.type)
    val keyboardController = LocalSoftwareKeyboardController.current

    val widgetKey = data.widgetKey
    val arrayWidget = data.arrayWidget
    // Built once per data instance. When arrayWidget is present it is decoded into V4Input. A
    // decode failure is logged and passes a null input rather than aborting. If the subscription
    // returns null, the composable returns and nothing is drawn.
    val widget = remember(data) {
        val input = if (arrayWidget != null) {
            val json = data.viewModel.json
            try {
                json.decodeFromJsonElement(V4Input.serializer(), arrayWidget)
            } catch (e: Exception) {
                Log.e("LOGS", "JE: toModel, tag=${V4Input::class.java.simpleName}, error=${e.message}, model=$arrayWidget ")
                Napier.e("Failed decode toModel: $arrayWidget", e)
                null
            }
        } else null
        data.viewModel.subscribeFormWidgetV4(
            widgetKey,
            data.widgetWrapper,
            input,
            data.focusRequester,
            inputType,
            data
        )
    } ?: return

    // Each holder is remembered per data, so reading its .value below subscribes this composition
    // to changes made through the view model.
    val visible = remember(data) { widget.visible }
    val enabled = remember(data) { widget.enabled }
    val removeFocus = remember(data) { widget.removeFocus }
    val value = remember(data) { widget.value }
    val validateMessage = remember(data) { widget.validateMessage }
    val validateIcon = remember(data) { widget.validateIcon }
    val validateStatus = remember(data) { widget.validateStatus }
    // The model is read from the widget holder as a V4Timespan and drives all styling, field
    // selection and layout below.
    val model = remember(data) { widget.widget }.value as V4Timespan
    val showShadow = remember(data) { mutableStateOf(BffFocusState.Disabled) }
    val bringIntoViewScope = rememberCoroutineScope()
    val bringIntoViewIndex = remember(data) { mutableIntStateOf(0) }
    // Screen height in pixels is handed to the keyboard scroll handler on the first cell.
    val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels
    val focusManager  = LocalFocusManager.current
    val reload = remember(widget) { widget.reload }
    // Values are not remembered, so every recomposition picks up the latest per-field strings held
    // by the widget.
    val values = widget.values
    Log.d("LOGS5", "RenderV4Timespan: elementType=${widget.elementType}, values=${values.toList()}")
    // Runs during composition. Focus is cleared, and then the flag is reset in the view model so
    // that a single removeFocus request is handled only once instead of on every recomposition.
    if (removeFocus.value) {
        focusManager.clearFocus()
        data.viewModel.updateFormWidget(
            data.widgetKey,
            removeFocus = false
        )
    }
    // When the widget is hidden nothing is emitted, including the background box.
    if (visible.value) {
        V4BackgroundBox(
            model.getBackground(),
            model.getBackgroundColor(),
            data.colorTools,
            data.widgetKey,
            data.viewModel,
            modifier = data.baseModifier(data.mainModifier, model)
                .bffPadding(data.parentPadding, margin = model.getMargin())
                .v4Clip(model.getRadius())
                .v4DashedBorder(model, ColorTools.FallbackColor.PRIMARY, data.colorTools),
            content = {
                Column(
                    modifier = data.mainModifier
                        .bffPadding(data.parentPadding, margin = model.getMargin()),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The label row appears only for a non-blank label. The required asterisk can
                    // therefore only show alongside a label.
                    if (model.label.isNotBlank()) Row(
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = model.labelFont.transform(model.label),
                            style = model.labelFont.textStyle(data.colorTools),
                            textAlign = model.labelFont.textAlign(),
                            maxLines = 1
                        )
                        if (model.requiredMark) {
                            Text(
                                text = "*",
                                modifier = Modifier.padding(start = 4.dp),
                                color = MaterialTheme.colors.error,
                                style = model.labelFont.textStyle(data.colorTools)
                            )
                        }
                    }
                    // With no included fields the cell row is skipped entirely, leaving just the
                    // label and validation message.
                    val fieldCount = model.includedFields.size
                    if (fieldCount > 0) {
                        Row(
                            modifier = data.baseModifier(Modifier, model),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Cells share the row by equal weights. For example, 4 fields give
                            // each a weight of 2.5, so each takes a quarter. This applies only to
                            // cells without a fixed cellWidth.
                            val weight = 10f / fieldCount
                            // Index of the focused cell, or -1 when none has focus. It lifts that
                            // cell's zIndex so its border draws above the neighbours it overlaps.
                            val focusedField = remember { mutableIntStateOf(-1) }
                            // One requester fewer than the field count, because cell 0 uses
                            // data.focusRequester. With 3 fields, cells 1 and 2 use entries 0 and
                            // 1. The list is rebuilt when fieldCount changes.
                            val focusRequesters = remember(fieldCount) { ArrayList<FocusRequester>().apply {
                                repeat(fieldCount - 1) { add(FocusRequester()) }
                            }}
                            // Fields are ordered by their format's value(), and values are looked
                            // up by that sorted position. The values list must therefore follow
                            // the same order. A missing entry shows as an empty string.
                            model.includedFields.sortedBy { it.value() }.forEachIndexed { index, format ->
                                val fieldValue = values.getOrNull(index) ?: ""
                                // Every cell reports focus changes with its own index. Requesters
                                // are attached only when the widget has a requester of its own.
                                // The first cell alone also gets the positioning callback used for
                                // keyboard scrolling and the shadow focus handler.
                                val localModifier = Modifier.onFocusChanged(TextFieldFocusListener(data, fieldValue, focusedField, index, showShadow))
                                    .then(if (data.focusRequester != null) Modifier.focusRequester(if (index == 0) data.focusRequester else focusRequesters[index - 1]) else Modifier)
                                    .then(if (index == 0) Modifier.onGloballyPositioned(KeyboardScrollLambda(screenHeight, bringIntoViewIndex, data, showShadow, bringIntoViewScope))
                                    .onFocusEvent(remember(showShadow) { TimespanFocusChangeHandler(showShadow) }) else Modifier)

                                // In grouped view a spacer goes before the first cell, sized to
                                // the left offset of the last cell. With a border width of 2 and 4
                                // fields this is 6. A zero border width still counts as 1 here.
                                if (model.view.isGroup && index == 0) addSpacer((model.borderWidth.sizeInt.coerceAtLeast(1) * (fieldCount - 1)).toFloat(), Modifier)

                                // Holds the measured size of this cell's column, updated on every
                                // size change.
                                val size = remember { mutableStateOf(IntSize.Zero) }
                                // A positive cellWidth fixes the cell width; otherwise the equal
                                // weight share applies. In grouped view, cell i is shifted left by
                                // borderWidth × i dp. For example, cell 2 with border 3 moves 6dp,
                                // so adjacent borders overlap.
                                Column(
                                    // Grouped cells are shifted left so that neighbouring borders overlap
                                    modifier = Modifier.then(if (model.cellWidth.size > 0) Modifier.v4WidgetWidth(model.cellWidth, data.parentWidth ?: -1) else Modifier.weight(weight))
                                        .onSizeChanged(remember { IntSizeStateSetter(size) })
                                        .then(if (model.view.isGroup && index != 0) Modifier.offset(x = -(model.borderWidth.sizeInt*index).dp) else Modifier),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    val dropDownWidth = with (LocalDensity.current) { size.value.width.toDp() }
                                    val cellHeight = model.cellHeight.sizeInt
                                    // The Done action is offered only on the last cell when there
                                    // is no next widget to move to. Every other cell uses Next,
                                    // which KeyboardFocusNavigator resolves from the cell index,
                                    // field count and requester list. The placeholder is drawn
                                    // only when it is non-blank.
                                    V4OutlinedTextField(
                                        value = fieldValue,
                                        onValueChange = TextValueChanged(values, index, model, data),
                                        modifier = localModifier.then(if (model.inputBackgroundColor.isNotEmpty()) Modifier.v4Background(model.inputBackgroundColor, ColorTools.FallbackColor.ACCENT_TEXT, data.colorTools, model.getRadius()) else Modifier).zIndex(if (focusedField.intValue == index) 1f else 0f),
                                        textStyle = model.getFont().textStyle(data.colorTools, textAlign = TextAlign.Center),
                                        enabled = enabled.value,
                                        height = cellHeight,
                                        placeholder = if (model.placeholder.isNotBlank()) { { TimespanPlaceholderText(model, data)() } } else null,
                                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = if (index == fieldCount - 1 && data.nextFocusRequester == null) ImeAction.Done else ImeAction.Next),
                                        keyboardActions = KeyboardActions(onDone = remember(keyboardController) { KeyboardHideAction(keyboardController) }, onNext = KeyboardFocusNavigator(index, fieldCount, data, focusRequesters)),
                                        singleLine = !BffTargetType.isV4InputMultiline(inputType),
                                        validateMessage = validateMessage.value.isNotBlank(),
                                        shape = model.inputRadius.V4RoundedCornerShape(),
                                        colors = WidgetRender.getV4InputColors(
                                            model.getFont(),
                                            model.placeholderColor,
                                            when(validateStatus.value) {
                                                // The validation status picks a status colour string
                                                // for the input colours. Any other status passes an
                                                // empty string.
                                                BpsInputValidateStatus.SUCCESS -> "#28a745"
                                                BpsInputValidateStatus.ERROR -> "#dc3545"
                                                BpsInputValidateStatus.WARNING -> "#ffc107"
                                                else -> ""
                                            }, data.colorTools,
                                            transparent = model.borderless || model.borderWidth.sizeInt == 0
                                        ),
                                        borderWidth = model.borderWidth.sizeInt
                                    )
                                    // The caption under each cell names its unit from string
                                    // resources. A format outside the five listed shows an empty
                                    // caption.
                                    Text(
                                        text = when(format) {
                                            V4TimespanFormat.DAYS -> stringResource(R.string.timespan_days)
                                            V4TimespanFormat.HOURS -> stringResource(R.string.timespan_hours)
                                            V4TimespanFormat.MINUTES -> stringResource(R.string.timespan_minutes)
                                            V4TimespanFormat.SECONDS -> stringResource(R.string.timespan_seconds)
                                            V4TimespanFormat.MILLISECONDS -> stringResource(R.string.timespan_milliseconds)
                                            else -> ""
                                        },
                                        style = model.assistiveFont.textStyle(data.colorTools)
                                    )
                                }
                                // In separated view a gap of 4 follows each cell except the last,
                                // so the row has no trailing space.
                                if (model.view.isSeparated && index != fieldCount - 1) addSpacer(4f, Modifier)
                            }
                        }
                    }
                    // The error row is shown only for a non-blank message. It follows the widget's
                    // overall width, not the cell row.
                    if (validateMessage.value.isNotBlank()) Row(
                        modifier = Modifier.v4WidgetWidth(model.getWidth(), data.parentWidth ?: -1, data.fillWidth)
                            .padding(start = 16.dp, top = 4.dp, end = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = validateMessage.value,
                            color = MaterialTheme.colors.error,
                            style = model.assistiveFont.textStyle(data.colorTools)
                        )
                    }
                }
        }, fillsKey = reload.value)
    }
}
