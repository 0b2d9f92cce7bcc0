/*
 * Renders a geo picker form widget as a read-only, single-line text field showing the stored
 * address, inside a background box with a dashed border and a fixed 48 dp height. Widget state
 * comes from a form-widget subscription made once per render data instance. That subscription
 * supplies visibility, the reload flag and the picker configuration. User interaction goes only
 * through the focus handler and the trailing button renderer, each given the picker, this render
 * data and the current address.
 */
@file:JvmName("RenderGeoPickerKt")

package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import androidx.compose.ui.text.style.TextOverflow
import io.appmaster.ui.app.localize
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffGeoPicker
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.BffOutlinedTextField
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.dashedBorder

@Composable
fun WidgetRenderData.RenderGeoPicker() {
    // The subscription is keyed on this render data, so it is created once per instance. A null
    // result ends rendering with no output.
    val widget = remember(this) {
        viewModel.subscribeFormWidget3(widgetKey, widgetWrapper, arrayWidget?.toBffGeoPicker(viewModel.json), renderData = this)
    } ?: return
    val widgetVisible by remember(this) { widget.visible }
    val validationMessage by remember(this) { widget.validateMessage }
    // The cast requires the subscription's widget value to be a BffGeoPicker; any other type
    // throws ClassCastException here.
    val geoPicker = remember(this) { widget.widget }.value as BffGeoPicker
    val address = geoPicker.rawAddress
    val reload = remember(widget) { widget.reload }
    val widgetModifier = Modifier.bffPadding(
        parentPadding,
        margin = geoPicker.margin,
    ).bffWidth(geoPicker.width, fillWidth)

    // A hidden widget emits nothing, but the subscription and remembered values above have already
    // been set up.
    if (!widgetVisible) return

    Box(modifier = mainModifier, contentAlignment = Alignment.TopStart) {
        // The margin padding and width are applied here and again on the inner text field through
        // widgetModifier. The reload value is passed as fillsKey.
        BffBackgroundBox(
            background = geoPicker.background,
            colorTools = colorTools,
            widgetKey = widgetKey,
            viewModel = viewModel,
            modifier = Modifier
                .bffPadding(
                    parentPadding = parentPadding,
                    margin = geoPicker.margin,
                )
                .clip(geoPicker.border.radius.BffRoundedCornerShape())
                .dashedBorder(
                    border = geoPicker.border,
                    fallbackColor = ColorTools.FallbackColor.PRIMARY,
                    colorTools = colorTools,
                )
                .bffWidth(
                    width = geoPicker.width,
                    fillWidth = fillWidth,
                )
                .height(48.dp),
            contentModifier = Modifier
                .bffWidth(
                    width = geoPicker.width,
                    fillWidth = fillWidth,
                )
                .height(48.dp),
            fillsKey = reload.value,
        ) {
            // The empty onTextChanged together with readOnly means the address changes only
            // through the focus handler or the trailing button. Each focus event builds a new
            // GeoPickerFocusHandler and invokes it with the focus state.
            BffOutlinedTextField(
                text = address,
                onTextChanged = {},
                modifier = widgetModifier
                    .onFocusChanged { GeoPickerFocusHandler(geoPicker, this@RenderGeoPicker, address)(it) }
                    .padding(top = 4.dp),
                readOnly = true,
                label = { GeoPickerLabel(geoPicker)() },
                placeholder = if (geoPicker.placeholder.isNotBlank()) {
                    { Text(geoPicker.placeholder.localize(), maxLines = 1, overflow = TextOverflow.Ellipsis) }
                } else {
                    // A blank or whitespace-only placeholder yields null instead of an empty Text.
                    null
                },
                trailingIcon = {
                    GeoPickerButtonRenderer(
                        picker = geoPicker,
                        renderData = this@RenderGeoPicker,
                        label = address,
                    )()
                },
                singleLine = true,
                border = geoPicker.border,
            )
        }
    }
}
