/*
 * Renders the content of one checkbox-group option inside the caller's Row: the group's checkbox
 * box, a Font Awesome icon when option.icon is not blank, and a single-line label, emitted in that
 * order. Each part is wrapped in its own CompositionLocalProvider, so LocalContentColor comes from
 * the menu colors for that slot. Each color is chosen by selectedValue.value.
 */
package app.render.lambda

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MenuItemColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.v4.leadingIconColorV4
import io.appmaster.ui.component.v4.textColorV4
import io.appmaster.ui.component.v4.textStyle
import io.appmaster.ui.component.v4.trailingIconColorV4
import io.appmaster.ui.component.v4.transform
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

@Composable
fun CheckboxGroupOptionContent(
    colors: MenuItemColors,
    option: V4Option,
    selectedValue: MutableState<Boolean>,
    renderData: V4CheckboxGroup,
    form: V4RenderData,
    value: Boolean,
    widget: BffFormWidget,
    optionValue: JsonElement,
    scope: RowScope
) {
    CompositionLocalProvider(
        LocalContentColor provides colors.trailingIconColorV4(
        selectedValue.value
    )
    ) {
        // The box is built as an object from the group, form, value state and option value, then
        // invoked at once. It therefore composes here, under the trailing-icon content color.
        CheckboxGroupOptionBox(
            renderData,
            form,
            value,
            selectedValue,
            widget,
            optionValue
        ).invoke()
    }

    if (option.icon.isNotBlank()) {
        CompositionLocalProvider(
            LocalContentColor provides colors.leadingIconColorV4(
            selectedValue.value
        )
        ) {
            FontAwesomeIconComponent(
                name = option.icon,
                modifier = Modifier,
                size = renderData.labelIconSize,
                color = renderData.labelIconColor,
                colorTools = form.colorTools
            )
        }
    }

    // textColorV4 yields a State, so reading .value here makes this scope recompose when the text
    // color changes.
    CompositionLocalProvider(LocalContentColor provides colors.textColorV4(selectedValue.value).value) {
        var labelModifier: Modifier = Modifier
        // Only a full-width label takes weight(1f) from the row scope, filling the space left
        // after the box and icon. Otherwise the label is as wide as its text.
        if (renderData.labelWidth.isFullWidth()) {
            labelModifier = labelModifier.then(with(scope) { Modifier.weight(1f) })
        }
        Box(
            modifier = labelModifier.padding(
                start = if (option.icon.isNotBlank()) renderData.labelIconIndent.dp else 0.dp,
                end = (renderData.indent - 8).coerceAtLeast(0).dp
            )
        ) {
            // One line with an ellipsis, so a long label never wraps and makes the row taller.
            Text(
                text = transform(renderData.labelFont, option.label),
                style = renderData.labelFont.textStyle(form.colorTools),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
