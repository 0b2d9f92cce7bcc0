/*
 * Holds what a renderer needs to draw one V4 widget: its wrapper, sizing flags, parent padding and
 * size, list-item context, and focus and scroll handles. From these it derives the keys that
 * identify the widget and route its events. Events go through sendEvent, which passes
 * BffItemParams and bpsWidgetKey to the view model. The Modifier extensions build the shared
 * decoration chain: margin and padding, size limits, shadow, click handling, dashed border, clip
 * and background.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.v4.widget.V4BaseWidget
import io.appmaster.sdk.entity.v4.widget.V4Direction
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.toPrefix
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Clickable
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import io.appmaster.ui.util.v4Shadow
import io.appmaster.ui.util.v4WidgetHeight
import io.appmaster.ui.util.v4WidgetWidth

import kotlinx.serialization.json.JsonElement

/**
 * Only fillWidth and fillHeight are mutable, and they are read each time v4Width or v4Height runs;
 * the two keys below are fixed once the object is built.
 */
data class V4RenderData(
    val widgetWrapper: V4WidgetWrapper,
    var fillWidth: Boolean = false,
    var fillHeight: Boolean = false,
    val parentPadding: List<Int> = listOf(0, 0, 0, 0),
    val viewModel: BffViewModel,
    val formKey: String = "",
    val colorTools: ColorTools,
    val widgetRender: WidgetRender? = null,
    val parentHeight: Int? = null,
    val parentWidth: Int? = null,
    val itemIndex: Int? = null,
    val mainModifier: Modifier = Modifier,
    val scrollState: ScrollState? = null,
    val isRootStack: Boolean = false,
    val isNavbarRootStack: Boolean = false,
    val focusRequester: FocusRequester? = null,
    val nextFocusRequester: FocusRequester? = null,

    val item: JsonElement? = null,
    val model: BffModel? = null,
    val inputArrayKey: String = "",
    val inputArrayIndex: Int = -1,
    val arrayWidget: JsonElement? = null,
    val debounce: Int? = null,
    val listWidgetKey: String? = null,
    val initMinMaxSize: Boolean = true,

    val itemPrefix: String? = null,
    val defaultDirection: V4Direction? = null,
) {
    /**
     * Arguments are positional, so their order must match the BffItemParams constructor; item,
     * itemIndex and widgetKey always come from this instance.
     */
    fun defaultItemParams(
        value: String? = null,
        location: String? = null,
        url: String? = null,
        data: String? = null,
        error: String? = null,
        fps: Int? = null,
        bitrate: Int? = null
    ) = BffItemParams(
        item,
        itemIndex,
        value,
        location,
        url,
        data,
        error,
        widgetKey,
        fps,
        bitrate
    )

    /**
     * Wraps a bare value in the default params so callers need not build BffItemParams themselves.
     */
    fun sendEvent(
        event: String,
        value: String?
    ) {
        sendEvent(event, defaultItemParams(value))
    }

    fun sendEvent(
        event: String,
        itemParams: BffItemParams? = null
    ) {
        // A caller-supplied params object has its id overwritten with widgetKey. When params is
        // null, defaultItemParams sets the same key, so the id is widgetKey in both cases.
        itemParams?.id = widgetKey
        val params = itemParams ?: defaultItemParams()
        // The payload is bpsWidgetKey, which has no item prefix, while the params carry the
        // prefixed widgetKey.
        viewModel.sendActionToSupervisorFromWidgetAsync(widgetWrapper, event, bpsWidgetKey, item = params)
    }

    /**
     * Array mode needs both a non-blank inputArrayKey and an index of at least 0; an index of -1
     * means the widget is not in an input array. A non-blank itemPrefix takes priority over
     * toPrefix(). For example, inputArrayKey "rows", index 2 and a null prefix give "rows"
     * followed by toPrefix().
     */
    val widgetKey: String =
        if (inputArrayKey.isNotBlank() && inputArrayIndex > -1)
            "$inputArrayKey${itemPrefix.let { if (it.isNullOrBlank()) toPrefix() else it }}"
        else
            "${widgetWrapper.key}${itemPrefix.let { if (it.isNullOrBlank()) toPrefix() else it }}"

    /**
     * Uses the same test as widgetKey but adds no prefix, so every item in one array shares this
     * key.
     */
    val bpsWidgetKey: String =
        if (inputArrayKey.isNotBlank() && inputArrayIndex > -1)
            inputArrayKey
        else
            widgetWrapper.key

    fun Modifier.baseModifier(widget: V4BaseWidget): Modifier = v4Width(widget).v4Height(widget)

    @Composable
    fun Modifier.v4Modifier(
        widget: V4BaseWidget,
        actionValue: String? = null,
        themeUpdate: Long = 0,
        enabled: Boolean = true,
    ): Modifier {
        // Display density, passed to v4Shadow along with the shadow list and radius.
        val density = LocalContext.current.resources.displayMetrics.density
        val rawBackgroundColor = widget.backgroundColor
        // Keyed on the raw color and themeUpdate, so raising themeUpdate recomputes the color
        // after a theme change even when the raw value is unchanged.
        val composeColor = remember(rawBackgroundColor, themeUpdate) {
            colorTools.getComposeColor(
                widget.getBackgroundColor(),
                fallbackColor = ColorTools.FallbackColor.TRANSPARENT
            )
        }
        val background = widget.background
        // True only when getBackground() is empty; only then is the solid color painted, and
        // otherwise the background is transparent.
        val containsBackground = remember(background, themeUpdate) {
            widget.getBackground().isEmpty()
        }

        // Order matters: margin padding comes before the size so it sits outside the widget's box,
        // and clip comes before background so the fill follows the corner radius.
        return (
            this.bffPadding(parentPadding, margin = widget.getMargin())
                .baseModifier(widget)
                .then(
                    if (widget.getShadow().isEmpty()) {
                        Modifier
                    } else {
                        Modifier.v4Shadow(
                            widget.getShadow(), colorTools, density, widget.getRadius()
                        )
                    }
                )
            )
            .v4Clickable(
                widgetWrapper = widgetWrapper,
                viewModel = viewModel,
                enabled = widget.getClickable(),
                payload = bpsWidgetKey,
                params = defaultItemParams(actionValue?.localize())
            )
            .v4DashedBorder(
                widget = widget,
                fallbackColor = ColorTools.FallbackColor.PRIMARY,
                colorTools = colorTools
            )
            .v4Clip(widget.getRadius())
            .background(
                when {
                    // A disabled widget keeps its color at half opacity; for example, an opaque
                    // color is drawn with alpha 0.5.
                    containsBackground -> when (enabled) {
                        true -> composeColor
                        else -> composeColor.copy(alpha = 0.5f)
                    }

                    else -> Color.Transparent
                }
            )
    }

    /**
     * A null parentWidth is passed as -1.
     */
    fun Modifier.v4Width(widget: V4BaseWidget): Modifier {

        val size = widget.getWidth()

        return v4WidgetWidth(
            fillWidth = fillWidth,
            width = size,
            parentWidth = parentWidth ?: -1,
            margin = widget.getMargin(),
            initMinMaxSize = initMinMaxSize,
            minWidth = widget.getMinWidth(),
            maxWidth = widget.getMaxWidth()
        )
    }

    /**
     * A null parentHeight is passed as -1, matching v4Width.
     */
    fun Modifier.v4Height(widget: V4BaseWidget): Modifier {
        val size = widget.getHeight()

        return v4WidgetHeight(
            fillHeight = fillHeight,
            height = size,
            parentHeight = parentHeight ?: -1,
            margin = widget.getMargin(),
            initMinMaxSize = initMinMaxSize,
            minHeight = widget.getMinHeight(),
            maxHeight = widget.getMaxHeight()
        )
    }

    /**
     * Returns an empty string when itemIndex is null; otherwise it delegates to the Int extension
     * toPrefix.
     */
    fun toPrefix(): String {
        return itemIndex?.toPrefix() ?: ""
    }
}
