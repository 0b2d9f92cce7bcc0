/*
 * Implements four blueprint block handlers for a barcode reader widget, each an extension on
 * BffBPData. Every handler takes the widget key from the "id" input, falling back to the
 * supervising item's id and then to an empty string, and looks the widget up through
 * CoreApplication. Whether or not a widget is found, each handler returns bpBlock.nextBlock(bp),
 * so the blueprint always continues. Get publishes the reader's current properties as output
 * variables, and Update decodes inputs into a new BffBarcodeReader and merges it into the current
 * one. Start and Stop only raise flags on the widget. Get and Update run their work inside
 * tryExecuteOnMain, while Start and Stop run in place.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffBarcodeReader
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.builtins.nullable

/**
 * Styling values are converted to Bps types and written as JSON elements, while autostart and
 * stop_on_read are written as they are. The animation_file output takes the widget's bytesKey
 * rather than a field of the reader.
 */
suspend fun BffBPData.BarcodeReaderBlockGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        var widgetId = getVarInValue("id")
        // An explicit "id" input takes precedence over the supervising item's id.
        if (widgetId == null) {
            widgetId = supervisorParams?.item?.id ?: ""
        }

        // An unknown key ends the main-thread block before any output is set.
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
            ?: return@tryExecuteOnMain

        (widget.widget.value as BffBarcodeReader).apply {
            setVarOutValue(
                "margin",
                json.encodeToJsonElement(
                    BpsMarginPadding.serializer(),
                    margin.toBpsMarginPadding()
                )
            )
            setVarOutValue(
                "padding",
                json.encodeToJsonElement(
                    BpsMarginPadding.serializer(),
                    padding.toBpsMarginPadding()
                )
            )
            setVarOutValue(
                "border",
                json.encodeToJsonElement(BpsBorder.serializer(), border.toBpsBorder())
            )
            setVarOutValue(
                "size",
                json.encodeToJsonElement(
                    BpsSize.serializer(),
                    BpsSize(
                        width.size,
                        width.unit.toBpsUnit(),
                        height.size,
                        height.unit.toBpsUnit()
                    )
                )
            )
            // The nullable serializer lets a null result from toBpsShadow be encoded instead of
            // failing.
            setVarOutValue(
                "shadow",
                json.encodeToJsonElement(
                    BpsShadow.serializer().nullable,
                    shadow.toBpsShadow()
                )
            )
            setVarOutValue(
                "background",
                json.encodeToJsonElement(
                    BpsBackground.serializer(),
                    background.toBpsBackground()
                )
            )
            setVarOutValue("autostart", autostart)
            setVarOutValue("stop_on_read", stopOnRead)
            setVarOutValue("animation_file", widget.bytesKey.value)
        }
        GetCommonFileds(widget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "BarcodeReader:$widgetId, $this")
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Margin, padding, border and background that are absent from the inputs stay null in newWidget.
 */
suspend fun BffBPData.BarcodeReaderBlockUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        var widgetId = getVarInValue("id")
        if (widgetId == null) {
            widgetId = supervisorParams?.item?.id ?: ""
        }

        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
            ?: return@tryExecuteOnMain

        val margin = getVarInJsonValue("margin")
        val padding = getVarInJsonValue("padding")
        val border = getVarInJsonValue("border")
        // When size or shadow are absent they fall back to default objects, whereas background,
        // margin, padding and border below stay null when absent.
        val size = getVarInJsonValue("size")?.let {
            json.decodeFromJsonElement(
                BpsSize.serializer(),
                it
            )
        } ?: BpsSize()
        val shadow = getVarInJsonValue("shadow")?.let {
            json.decodeFromJsonElement(
                BpsShadow.serializer(),
                it
            )
        } ?: BpsShadow()
        val background = getVarInJsonValue("background")?.let {
            json.decodeFromJsonElement(
                BpsBackground.serializer(),
                it
            )
        }
        // Both flags go through toBooleanStrictOrNull, so only the exact strings "true" and
        // "false" are accepted. For example, "True" or "1" becomes null rather than false.
        val autostart = getVarInValue("autostart")
        val stopOnRock = getVarInValue("stop_on_read")

        val newWidget = BffBarcodeReader(
            _width = size.toBffWidthSize(),
            _height = size.toBffHeightSize(),
            _margin = margin?.let {
                json.decodeFromJsonElement(
                    BpsMarginPadding.serializer(),
                    it
                ).toList()
            },
            _padding = padding?.let {
                json.decodeFromJsonElement(
                    BpsMarginPadding.serializer(),
                    it
                ).toList()
            },
            _border = border?.let {
                json.decodeFromJsonElement(
                    BpsBorder.serializer(),
                    it
                ).toBffBorder()
            },
            _background = background?.toBffBackground(),
            _shadow = shadow.toBffShadow(),
            _autostart = autostart?.toBooleanStrictOrNull(),
            _stopOnRead = stopOnRock?.toBooleanStrictOrNull()
        )

        UpdateCommonFileds(widget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "BarcodeReader:$widgetId, $this" +
                        ", widget=${
                            json.encodeToString(
                                BffBarcodeReader.serializer(),
                                newWidget
                            )
                        }"
            )
        }

        // The current reader is copied, newWidget is merged into the copy, and the result is
        // assigned back to widget.value. currentTime is then stamped with wall-clock milliseconds.
        val uw = (widget.widget.value as BffBarcodeReader).copy()
        uw.mergeAll(newWidget)
        widget.widget.value = uw
        widget.currentTime.value = System.currentTimeMillis()
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Sets the widget's start flag to true. If the key is unknown or CoreApplication.INSTANCE is null,
 * nothing is set and the block simply proceeds.
 */
suspend fun BffBPData.BarcodeReaderStart(): BffBPBlock? {
    var widgetId = getVarInValue("id")
    if (widgetId == null) {
        widgetId = supervisorParams?.item?.id ?: ""
    }
    CoreApplication.INSTANCE?.apply {
        val widget = getBffWidgetByWidgetKey(widgetId)
        if (widget != null) {
            widget.start.value = true
            if (CoreApplication.isShowLogcat()) {
                // The log line prints this BffBPData through its toString, followed by the
                // resolved key.
                bpBlock.logcat("LOGS", "BarcodeReader:${this@BarcodeReaderStart}, widgetId=$widgetId")
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Mirrors BarcodeReaderStart but raises the stop flag instead of the start flag.
 */
suspend fun BffBPData.BarcodeReaderStop(): BffBPBlock? {
    var widgetId = getVarInValue("id")
    if (widgetId == null) {
        widgetId = supervisorParams?.item?.id ?: ""
    }
    CoreApplication.INSTANCE?.apply {
        val widget = getBffWidgetByWidgetKey(widgetId)
        if (widget != null) {
            widget.stop.value = true
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "BarcodeReader:${this@BarcodeReaderStop}, widgetId=$widgetId")
            }
        }
    }
    return bpBlock.nextBlock(bp)
}
