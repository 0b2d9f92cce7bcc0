/*
 * Renders a server-described V4 button widget and forwards its taps and long taps to the view
 * model. RenderButton builds two modifiers: an outer one for padding, width and height limits,
 * optional size tracking and shadow, and an inner one for the content. It passes both to V4Button,
 * together with the chosen shape and the tracked size in dp. ButtonContent then emits, in order, a
 * leading or centred icon, a loading spinner, the title and a trailing icon. Visibility, enabled,
 * reload and loading are read through `.value` on holders taken from the subscribed entity.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Button
import io.appmaster.sdk.entity.v4.widget.V4ButtonShape
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.V4Button
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.v4Shadow
import io.appmaster.ui.util.v4WidgetHeight
import io.appmaster.ui.util.v4WidgetWidth
import kotlin.math.roundToInt

@Composable
fun V4RenderData.RenderButton(){
    // Remembered per render data; when the subscription yields null, nothing at all is rendered.
    val entity = remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, data = this) }
    if (entity!=null){
        // The widget value must be a V4Button, or this cast throws a ClassCastException.
        val button = remember(entity){ entity.widget }.value as V4Button
        val disabled = remember(this){ entity.enabled }
        val visible = remember(this){ entity.visible }
        val localContext = LocalContext.current
        val screenScale = LocalContext.current.resources.displayMetrics.density
        // Starts at (-1, -1) and keeps that value for buttons with an empty background, because
        // the size tracker below is only attached when a background exists.
        val foregroundTask = remember { mutableStateOf(IntSize(-1, -1)) }
        val isDefaultTextInput = button.getBackground().isEmpty()
        val reload = remember(entity){ entity.reload }

        var modifier =   mainModifier.bffPadding(parentPadding, margin = button.getMargin()).v4WidgetWidth(
            button.getWidth(),parentWidth = parentWidth?:-1, fillWidth = fillWidth, margin = button.getMargin(), minWidth = button.getMinWidth(), maxWidth = button.getMaxWidth()
        ).v4WidgetHeight(
            button.absHeight,parentHeight = parentHeight?:-1,fillHeight = fillHeight,margin = button.getMargin(),minHeight = button.getMinHeight(),maxHeight = button.getMaxHeight()
        ).let {mod ->
            if (!isDefaultTextInput) {
                // Track the measured size in dp so the button background can be drawn to fit.
                mod.onSizeChanged {
                    // Zero dimensions pass through unchanged; others are divided by density and
                    // rounded. For example, 300 px at density 2.75 gives 109.09, stored as 109.
                    val dVal = 0
                    val ratio = screenScale
                    foregroundTask.value = IntSize(
                        if (it.width == dVal) it.width else (it.width.toFloat() / ratio).roundToInt(),
                        if (it.height ==  dVal) it.height else (it.height.toFloat() / ratio).roundToInt()
                    )
                }
            }else{
                mod
            }
        }

        // The shadow is appended after the sizing modifiers, and only when the shadow list is
        // non-empty; it uses the button radius for its shape.
        if (button.getShadow().isNotEmpty()) {
            modifier = modifier
                .v4Shadow(
                    shadow = button.getShadow(),
                    colorTools = colorTools,
                    scale = localContext.resources.displayMetrics.density,
                    radius = button.getRadius(),
                )
        }
        val buttonSize = button.size
        // Minimum width and minimum height both come from the size's height. So a sizeInt of 40
        // guarantees at least 40x40 dp, even with an empty title. The padding depends on whether
        // the icon is centred.
        val contentModifier = Modifier.bffPadding(padding = button.getAbsPadding(button.icon.position.isCenter))
            .defaultMinSize( minWidth = buttonSize.height.sizeInt.dp, minHeight = buttonSize.height.sizeInt.dp).v4WidgetWidth(
            button.getWidth(),parentWidth = parentWidth?:-1, fillWidth = fillWidth, margin = button.getMargin(), minWidth = button.getMinWidth(), maxWidth = button.getMaxWidth()
        ).v4WidgetHeight(
            button.absHeight,parentHeight = parentHeight?:-1,fillHeight = fillHeight,margin = button.getMargin(),minHeight = button.getMinHeight(),maxHeight = button.getMaxHeight()
        )


        // When hidden, nothing is emitted, so the button takes up no space.
        if (visible.value){
            // Tap and long tap send "on_tap" and "on_long_tap" with the same wrapper, key and item
            // params. contentPadding is empty because all inner padding lives in contentModifier.
            V4Button(
                onClick = {
                    viewModel.sendActionToSupervisorFromWidget(
                        widgetWrapper,
                        "on_tap",
                        bpsWidgetKey,
                        itemParams = defaultItemParams()
                    )

                },
                widget = button,
                colorTools = colorTools,
                widgetKey = widgetKey,
                viewModel = viewModel,
                modifier = modifier,
                onLongClick = {
                viewModel.sendActionToSupervisorFromWidget(
                widgetWrapper,
                "on_long_tap",
                bpsWidgetKey,
                itemParams =  defaultItemParams()
                    )

                },
                contentModifier = contentModifier,
                size = foregroundTask.value,
                enabled = disabled.value,
                shape = when(button.rounded){ V4ButtonShape.ROUND, V4ButtonShape.CIRCLE -> CircleShape
                    // NONE gives square corners and DEFAULT gives 4 on every corner; ROUND and
                    // CIRCLE both map to CircleShape.
                    V4ButtonShape.NONE -> V4RoundedCornerShape(listOf(0,0,0,0))
                    V4ButtonShape.DEFAULT -> V4RoundedCornerShape(listOf(4,4,4,4))
                },
                contentPadding = PaddingValues(),
                tint = reload.value,
                content =  {
                    ButtonContent(dataHolder = this@RenderButton, entity = entity, tools =  colorTools, button = button)
                },
            )
        }
    }
}

@Composable
private fun ButtonContent(dataHolder:V4RenderData, entity: BffWidget, tools:ColorTools, button:V4Button){
    // Keyed on the entity, so a new entity supplies its own loading state.
    val isLoading = remember(entity) { entity.loading }
    val icon = button.icon
    // The size-level font is merged with the button's font. Its colour is then replaced by the
    // type's text colour, where the first argument is true for a non-filled appearance.
    val fonts = button.size.font.merge(button.getFont())
    fonts.color = button.type.getTextColor(!button.appearance.isFilled,button)
    val icString = button.icon.name
    // The leading icon appears only when not loading and the icon name is not blank. A centred
    // icon gets no end padding, since the title is skipped for centred icons.
    if (!isLoading.value && icString.isNotBlank()){

        if ( icon.position.isStartOrCenter){
            FontAwesomeIconComponent(
                iconName = icString,
                modifier = Modifier.padding(end = if (icon.position.isCenter) 0.dp else 8.dp),
                hexColor = fonts.color,
                size = fonts.size,
                colorTools = tools,
                fallbackColor = if (button.appearance.isFilled) ColorTools.FallbackColor.PRIMARY_TEXT else ColorTools.FallbackColor.ACCENT
            )
        }
    }
    // While loading, a 20 dp spinner in the accent-text fallback colour is shown, followed by an 8
    // dp gap.
    if (isLoading.value){
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = tools.getColorFromFallback(ColorTools.FallbackColor.ACCENT_TEXT).toComposeColor(),
            strokeWidth = 2.dp,
        )
        Spacer(modifier = Modifier.width(8.dp))
    }

    // With a centred icon the title is omitted, so the icon alone fills the button.
    if (!icon.position.isCenter){
        Text(
            text = fonts.transform(button.title),
            style = fonts.textStyle(tools),
            textAlign = TextAlign.Left,
        )
    }
    // The trailing icon is not gated on loading, so it still shows next to the spinner and the
    // title.
    if (icString.isNotBlank() && icon.position.isEnd){
        FontAwesomeIconComponent(
            iconName = icString,
            modifier = Modifier.padding(start = 8.dp),
            hexColor = fonts.color,
            size = fonts.size,
            colorTools = tools,
            fallbackColor = if (button.appearance.isFilled) ColorTools.FallbackColor.PRIMARY_TEXT else ColorTools.FallbackColor.ACCENT
        )
    }
}
