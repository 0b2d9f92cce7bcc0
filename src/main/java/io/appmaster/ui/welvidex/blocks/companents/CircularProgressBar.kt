/*
 * Two suspend blueprint blocks read and update a circular progress bar widget looked up by key.
 * Each takes the key from the "id" input, or else from the supervisor item's id, and resolves it
 * through CoreApplication inside tryExecuteOnMain. The getter copies the bar's fields into output
 * variables and encodes margin, size and background as JSON. The updater decodes those same shapes
 * from its inputs, builds a partial bar, and merges it into a copy of the current one. When no
 * widget is found, both skip the widget work and still return the next block.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsUnit
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffBarColor
import io.appmaster.sdk.entity.widget.BffCircularProgressBar
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

// START CIRCULAR_PROGRESSBAR
suspend fun BffBPData.CircularProgressBarBlockGetProperties(): BffBPBlock? {

    tryExecuteOnMain(bpBlock) {

        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)

        if (widget != null) {
            val bar = widget.widget.value as BffCircularProgressBar

            setVarOutValue("bar_background_color", bar.barColor.bg)
            setVarOutValue("bar_color", bar.barColor.color)

            setVarOutValue("bar_stroke_width", bar.strokeWidth)

            // margin
            setVarOutValue("margin", json.encodeToJsonElement(bar.margin.toBpsMarginPadding()))

            // clickable
            setVarOutValue("clickable", bar.clickable)

            // size
            val size = BpsSize(
                width = bar.width.size,
                widthUnit = bar.width.unit.toBpsUnit(),
                height = -1,
                heightUnit = BpsUnit.POINT
            )

            // Only the width comes from the bar. Height is always written as -1 in POINT units.
            setVarOutValue("size", json.encodeToJsonElement(size))

            setVarOutValue("background", json.encodeToJsonElement(bar.background.toBpsBackground()))

            // Shared widget outputs are filled by GetCommonFileds, between the layout outputs and
            // the value range outputs.
            GetCommonFileds(widget)

            setVarOutValue("max", bar.maxValue)
            setVarOutValue("min", bar.minValue)
            setVarOutValue("value", bar.value)

            // The whole bar is serialized for logging only when logcat output is enabled.
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "CircularProgressBar: ${bpBlock.id}, result=${json.encodeToString(bar)}")
            }

        }
    }

    // The next block is returned after tryExecuteOnMain, whether or not a widget was found.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.CircularProgressBarBlockUpdateProperties(): BffBPBlock? {

    tryExecuteOnMain(bpBlock) {
        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widgetItem = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)
            ?: return@tryExecuteOnMain

        val bar_background_color = getVarInValue("bar_background_color")
        val bar_color = getVarInValue("bar_color")
        // Integer inputs are narrowed with toInt(). A missing input stays null.
        val bar_stroke_width = getVarInIntValue("bar_stroke_width")?.toInt()
        val max = getVarInIntValue("max")?.toInt()
        val min = getVarInIntValue("min")?.toInt()
        val value = getVarInIntValue("value")?.toInt()
        val marginJson = getVarInJsonValue("margin")
        val clickableValue = getVarInValue("clickable")
        val sizeJson = getVarInJsonValue("size")
        val size =
            if (sizeJson != null) json.decodeFromJsonElement<BpsSize>(sizeJson) else BpsSize()
        val backgroundJson = getVarInJsonValue("background")
        val bpsBackground =
            if (backgroundJson != null) json.decodeFromJsonElement<BpsBackground>(backgroundJson) else BpsBackground()
        val widthBff = size.toBffWidthSize()
        val margin =
            if (marginJson != null) json.decodeFromJsonElement<BpsMarginPadding>(marginJson)
                .toList() else null
        // Only the exact strings "true" and "false" become a Boolean. Any other text, or no input,
        // gives null.
        val clickable = clickableValue?.toBooleanStrictOrNull()

        // Both colors are passed through as read, so either may be null.
        val barColor = BffBarColor(
            _color = bar_color,
            _bg = bar_background_color,
        )

        // This bar holds only the values read from the inputs, with null where an input was
        // absent. mergeAll decides how it combines with the current bar.
        val newWidget = BffCircularProgressBar(
            _width = widthBff,
            _margin = margin,
            _background = if (backgroundJson != null) bpsBackground.toBffBackground() else null,
            _barColor = barColor,
            _minValue = min,
            _maxValue = max,
            _value = value,
            _strokeWidth = bar_stroke_width,
            _clickable = clickable,
        )
        // common
        UpdateCommonFileds(widgetItem)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "CircularProgressBar: ${bpBlock.id}, widget=${json.encodeToString(newWidget)}")
        }

        // The current bar is copied and merged with the inputs. Only then is the result assigned
        // back to widget.value, in a single step.
        val widget = (widgetItem.widget.value as BffCircularProgressBar).copy()

        widget.mergeAll(newWidget)

        widgetItem.widget.value = widget
    }

    return bpBlock.nextBlock(bp)

}
