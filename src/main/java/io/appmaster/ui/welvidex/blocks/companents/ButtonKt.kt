/*
 * Implements two blueprint blocks for a button widget. One reads the button's properties into
 * block outputs, and the other writes block inputs back into it. Both find the widget through
 * CoreApplication.INSTANCE by key and do their work inside tryExecuteOnMain on the block. Both
 * always return the block that follows in the blueprint, whether or not the widget was found.
 * Reading encodes each styling attribute as a JSON element with the shared json instance, while
 * updating decodes the same shapes into a partial BffButton and merges it into a copy of the
 * current button.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import app.welvidex.TsExtractorsFactory
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsFont
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffButton
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

import kotlinx.serialization.builtins.nullable

/**
 * The widget key comes from the "id" input, then the supervisor item's id, and finally an empty
 * string, so a lookup is always attempted. If no widget matches that key, no outputs are set.
 */
suspend fun BffBPData.ButtonBlockGetProperties(): BffBPBlock? {
    val data = this
    tryExecuteOnMain(data.bpBlock) {
        var widgetKey = data.getVarInValue("id")
        if (widgetKey == null) {
            widgetKey = data.supervisorParams?.item?.id ?: ""
        }
        // The widget under this key must be a BffButton, because any other widget type makes this
        // cast throw.
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)?.let { bffWidget ->
            val wModel = bffWidget.widget.value as BffButton
            // Both "label" and "title" receive the same button title, so callers can read either
            // name.
            data.setVarOutValue("label", wModel.title)
            data.setVarOutValue("title", wModel.title)
            data.setVarOutValue(
                "margin",
                json.encodeToJsonElement(
                    BpsMarginPadding.serializer(),
                    wModel.margin.toBpsMarginPadding()
                )
            )
            data.setVarOutValue(
                "padding",
                json.encodeToJsonElement(
                    BpsMarginPadding.serializer(),
                    wModel.padding.toBpsMarginPadding()
                )
            )
            data.setVarOutValue(
                "border",
                json.encodeToJsonElement(
                    BpsBorder.serializer(),
                    wModel.border.toBpsBorder()
                )
            )
            data.setVarOutValue(
                "font",
                json.encodeToJsonElement(
                    BpsFont.serializer(),
                    wModel.font.toBpsFont()
                )
            )
            // Width and height are combined into one BpsSize, with each size paired with its unit
            // converted to the blueprint unit type.
            data.setVarOutValue(
                "size",
                json.encodeToJsonElement(
                    BpsSize.serializer(),
                    BpsSize(
                        wModel.width.size,
                        wModel.width.unit.toBpsUnit(),
                        wModel.height.size,
                        wModel.height.unit.toBpsUnit()
                    )
                )
            )
            // The nullable serializer lets a button with no shadow be written as a JSON null
            // instead of failing to encode.
            data.setVarOutValue(
                "shadow",
                json.encodeToJsonElement(
                    BpsShadow.serializer().nullable,
                    wModel.shadow.toBpsShadow()
                )
            )
            data.setVarOutValue(
                "background",
                json.encodeToJsonElement(
                    BpsBackground.serializer(),
                    wModel.background.toBpsBackground()
                )
            )

            // Common widget attributes are written after the button-specific ones.
            GetCommonFileds(data, bffWidget)
            if (CoreApplication.isShowLogcat()) data.bpBlock.logcat("LOGS",
                TsExtractorsFactory.appendFuncMessage(data, StringBuilder("Button:"), ", widgetId=", widgetKey)
            )
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}
/**
 * Unlike the getter, this finds the widget by widgetId rather than by the "id" input.
 */
suspend fun BffBPData.ButtonBlockUpdateProperties(): BffBPBlock? {
    val data = this
    tryExecuteOnMain(bpBlock) {
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { wItem ->
            val title = getVarInValue("title") ?: getVarInValue("label")
            val margin = getVarInJsonValue("margin")
            val padding = getVarInJsonValue("padding")
            val border = getVarInJsonValue("border")
            val fontJson = getVarInJsonValue("font")
            val font = fontJson?.let {
                json.decodeFromJsonElement(BpsFont.serializer(), it)
            } ?: BpsFont()
            // Size always reaches the new button: with no "size" input, the defaults of BpsSize()
            // are converted, so width and height are set either way.
            val size = getVarInJsonValue("size")?.let {
                json.decodeFromJsonElement(BpsSize.serializer(), it)
            } ?: BpsSize()
            val shadowJson = getVarInJsonValue("shadow")
            val shadow = shadowJson?.let {
                json.decodeFromJsonElement(BpsShadow.serializer(), it)
            } ?: BpsShadow()
            val backgroundJson = getVarInJsonValue("background")
            val background = backgroundJson?.let {
                json.decodeFromJsonElement(BpsBackground.serializer(), it)
            } ?: BpsBackground()
            // Only attributes that were passed in are set; the rest stay null and are not merged
            val newItem = BffButton(
                _width = size.toBffWidthSize(),
                _height = size.toBffHeightSize(),
                _title = title,
                _padding = padding?.let {
                    json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList()
                },
                _margin = margin?.let {
                    json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList()
                },
                _border = border?.let {
                    json.decodeFromJsonElement(BpsBorder.serializer(), it).toBffBorder()
                },
                _font = fontJson?.let { font.toBffFont() },
                _shadow = shadowJson?.let { shadow.toBffShadow() },
                _background = backgroundJson?.let { background.toBffBackground() },
            )
            // Common fields are updated on the live widget before the button model itself is
            // replaced.
            UpdateCommonFileds(data, wItem)

            // The partial button is serialized for the log only when logging is enabled.
            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("Button:")
                bpBlock.logcat("LOGS",
                    builder.append(
                        CursorTransportMapper.appendFuncJson(data, builder, ", widget=")
                            .encodeToString(BffButton.serializer(), newItem)
                    ).toString()
                )
            }

            // A provided title is also copied into the widget's value state.
            title?.let {
                wItem.value.value = it
            }
            ((wItem.widget.value as BffButton).copy().apply {
                mergeAll(newItem)
            }).let {
                wItem.widget.value = it
                wItem.currentTime.value = System.currentTimeMillis()
            }
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}
