/*
 * Two suspend block handlers on BffBPData read and write the properties of a line progress bar
 * widget, found by key through the running application. Both do their work inside
 * tryExecuteOnMain. Each takes the key from the "id" input, or else from the supervisor item's id.
 * Each does nothing when the application instance or the widget is missing, and each returns
 * nextBlock(bpBlock, bp). The getter copies the widget's fields into output variables, encoding
 * margin, padding, size and background as JSON. The updater decodes the inputs into a partial
 * BffLineProgressBar, merges it into a copy of the current widget and stores that copy back in the
 * holder.
 */
package io.appmaster.ui.welvidex.blocks.companents

import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsUnit
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffBarColor
import io.appmaster.sdk.entity.widget.BffLineProgressBar
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

/**
 * Publishes the widget's current state as output variables, read from the holder's value at the
 * moment of the call.
 */
suspend fun BffBPData.LineProgressBarBlockGetProperties() : BffBPBlock?{
    val componentName =  bpBlock
    tryExecuteOnMain(componentName) {
        // The "id" input wins over the supervisor item's id, and the key is an empty string when
        // both are absent.
        val widgetKey = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")
        CoreApplication.INSTANCE?.let { app ->
            val bffWidget =  app.getBffWidgetByWidgetKey(widgetKey)
            if(bffWidget!=null){
                // The cast expects the widget stored under this key to hold a BffLineProgressBar.
                val component = bffWidget.widget.value as BffLineProgressBar
                setVarOutValue("bar_background_color", component.barColor.bg)
                setVarOutValue("bar_color", component.barColor.color)
                setVarOutValue("bar_stroke_width", component.strokeWidth)
                setVarOutValue(
                    "margin",
                    json.encodeToJsonElement(BpsMarginPadding.serializer(), component.margin.toBpsMarginPadding())
                )
                setVarOutValue(
                    "padding",
                    json.encodeToJsonElement(BpsMarginPadding.serializer(), component.padding.toBpsMarginPadding())
                )
                setVarOutValue("clickable", component.clickable)

                // Only the width comes from the widget; height is always reported as -1 in POINT,
                // so a width of 100 in its own unit gives BpsSize(100, unit, -1, POINT).
                val newWidth = BpsSize(
                    component.width.size,
                    component.width.unit.toBpsUnit(),
                    -1,
                    BpsUnit.POINT
                )

                setVarOutValue("size", json.encodeToJsonElement(BpsSize.serializer(), newWidth))

                val newBg = component.background.toBpsBackground()

                setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer(), newBg))

                // The shared widget outputs are added before max, min and value are set.
                GetCommonFileds(bffWidget)

                setVarOutValue("max", component.maxValue)
                setVarOutValue("min", component.minValue)
                setVarOutValue("value", component.value)
                // The log line is built only when logcat output is enabled. It is the prefix
                // followed by the component encoded to JSON through the encoder returned by
                // appendFuncJson.
                if (CoreApplication.isShowLogcat()) {
                    val builder = StringBuilder("LineProgressBar: ")
                    val message = builder.append(
                        CursorTransportMapper.appendFuncJson(this, builder, ", result=")
                            .encodeToString(BffLineProgressBar.serializer(), component)
                    ).toString()
                    bpBlock.logcat("LOGS", message)
                }
            }

        }
    }
    return nextBlock(bpBlock, bp)
}

/**
 * Builds a partial progress bar from the block's inputs and merges it into the live widget.
 */
suspend fun BffBPData.LineProgressBarBlockUpdateProperties() : BffBPBlock?{
    val componentName =  bpBlock
    tryExecuteOnMain(componentName) {
        val widgetKey = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")
        CoreApplication.INSTANCE?.let { app ->
            val component =  app.getBffWidgetByWidgetKey(widgetKey)
            if(component!=null){
                val newBarBackgroundColor =  getVarInValue("bar_background_color")
                val newBarColor = getVarInValue("bar_color")
                val newStrokeWidth = getVarInIntValue("bar_stroke_width")
                val newMax =  getVarInIntValue("max")
                val newMin = getVarInIntValue("min")
                val newValue =  getVarInIntValue("value")
                val newMargin = getVarInJsonValue("margin")
                val newPadding = getVarInJsonValue("padding")
                val newClickable = getVarInBoolValue("clickable")
                // A missing size input falls back to a default BpsSize, so _width is always
                // derived from some size.
                val newSize = getVarInJsonValue("size")?.let {
                    json.decodeFromJsonElement(BpsSize.serializer(), it)
                }?: BpsSize()

                // The raw JSON is kept apart from the decoded value so that the background is only
                // applied when an input was given.
                val newBackgroundJson = getVarInJsonValue("background")
                val newBackground = newBackgroundJson?.let {
                    json.decodeFromJsonElement(BpsBackground.serializer(), it)
                }?: BpsBackground()

                // Padding, margin and background are null when their inputs are absent; the bar
                // color is always rebuilt from both color inputs, even when they are null.
                val updatedComponent = BffLineProgressBar(
                    _width = newSize.toBffWidthSize(),
                    _padding = newPadding?.let {
                        json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList()
                    },
                    _margin = newMargin?.let {
                        json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList()
                    },
                    // background is only applied when it was passed in
                    _background = newBackground.takeIf {
                        newBackgroundJson!=null
                    }?.toBffBackground(),
                    _barColor = BffBarColor(newBarColor, _bg = newBarBackgroundColor),
                    _maxValue = newMax?.toInt(),
                    _minValue = newMin?.toInt(),
                    _value = newValue?.toInt(),
                    _strokeWidth = newStrokeWidth?.toInt(),
                    _clickable = newClickable
                )

                // Shared fields are updated on the holder before the progress-bar fields are
                // written back.
                UpdateCommonFileds(component)
                if (CoreApplication.isShowLogcat()) {
                    val builder = StringBuilder("LineProgressBar: ")
                    val message = builder.append(
                        CursorTransportMapper.appendFuncJson(this, builder, ", widget=")
                            .encodeToString(BffLineProgressBar.serializer(), updatedComponent)
                    ).toString()
                    bpBlock.logcat("LOGS", message)
                }

                //apply component properties
                val bar = (component.widget.value as BffLineProgressBar).copy()
                bar.mergeAll(updatedComponent)
                component.widget.value = bar
            }
        }
    }
    // Control always moves to the next block, whether or not a widget was found.
    return nextBlock(bpBlock, bp)
}
