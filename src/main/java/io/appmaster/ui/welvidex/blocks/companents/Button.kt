/*
 * Serves two blueprint blocks for a button widget: one copies the button's current properties into
 * the block's output variables, the other reads input variables and applies them to the button.
 * Both find the widget from the "id" input, then the supervisor's senderId, then an empty key. If
 * no widget is found, the body exits early and changes nothing. Either way, both run their work
 * inside tryExecuteOnMain and then return nextBlock(bpBlock, bp).
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffButton
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object Button {
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            val widgetId = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId ?: ""
            // If CoreApplication.INSTANCE is null or no widget matches the key, this return leaves
            // only the lambda. The method still goes on to return the next block.
            val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(
                widgetKey = widgetId
            ) ?: return@tryExecuteOnMain
            val buttonWidget = (widget.widget.value as BffButton)
            val title = buttonWidget.title
            // The title is written under both "label" and "title". BlockUpdateProperties accepts
            // either name, so a value read here can be passed back under the same name.
            setVarOutValue("label", title, bpBlock, varNamespaceId)
            setVarOutValue("title", title, bpBlock, varNamespaceId)
            // Structured properties are first converted to their Bps form and then written as JSON
            // strings. BlockUpdateProperties decodes them back from that same form.
            val margin = buttonWidget.margin.toBpsMarginPadding()
            setVarOutValue("margin", json.encodeToString(margin), bpBlock, varNamespaceId)
            val padding = buttonWidget.padding.toBpsMarginPadding()
            setVarOutValue("padding", json.encodeToString(padding), bpBlock, varNamespaceId)
            val border = buttonWidget.border.toBpsBorder()
            setVarOutValue("border", json.encodeToString(border), bpBlock, varNamespaceId)
            val font = buttonWidget.font
            setVarOutValue("font", json.encodeToString(font), bpBlock, varNamespaceId)
            // Width and height each carry a number and a unit. For example, a width of 100 in some
            // unit becomes width=100 plus the converted widthUnit inside one size object.
            val size = BpsSize(
                width = buttonWidget.width.size,
                widthUnit = buttonWidget.width.unit.toBpsUnit(),
                height = buttonWidget.height.size,
                heightUnit = buttonWidget.height.unit.toBpsUnit()
            )
            setVarOutValue("size", json.encodeToString(size), bpBlock, varNamespaceId)
            val shadow = buttonWidget.shadow.toBpsShadow()
            setVarOutValue("shadow", json.encodeToString(shadow), bpBlock, varNamespaceId)
            val background = buttonWidget.background.toBpsBackground()
            setVarOutValue("background", json.encodeToString(background), bpBlock, varNamespaceId)
            // These three states are written as the strings "true" or "false", the exact forms
            // that toBooleanStrictOrNull accepts when they are read back.
            setVarOutValue("visible", widget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", widget.loading.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("enabled", widget.enabled.value.toString(), bpBlock, varNamespaceId)
            Napier.logcat("LOGS", "Button:${bpBlock.funcName}, widgetId=$widgetId, result=${json.encodeToString(buttonWidget)}")
        }
        return nextBlock(bpBlock, bp)
    }

    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            val widgetId = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId ?: ""
            val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(
                widgetKey = widgetId
            ) ?: return@tryExecuteOnMain
            // "title" takes priority over "label". When both are absent, title stays null, and
            // neither the button title nor widget.value is changed.
            val title = getVarInValue("title", bpBlock, bp, varNamespaceId)
                ?: getVarInValue("label", bpBlock, bp, varNamespaceId)
            val margin = getVarInValue("margin", bpBlock, bp, varNamespaceId)
            val padding = getVarInValue("padding", bpBlock, bp, varNamespaceId)
            val border = getVarInValue("border", bpBlock, bp, varNamespaceId)
            val font = getVarInValue("font", bpBlock, bp, varNamespaceId)
            // A missing size or shadow decodes from an empty object, so those fields take their
            // defaults. Margin, padding, border, font and background instead stay null when absent.
            val size = json.decodeFromString<BpsSize>(
                string = getVarInValue("size", bpBlock, bp, varNamespaceId) ?: "{}"
            )
            val shadow = json.decodeFromString<BpsShadow>(
                string = getVarInValue("shadow", bpBlock, bp, varNamespaceId) ?: "{}"
            )
            val background = getVarInValue("background", bpBlock, bp, varNamespaceId)?.let {
                json.decodeFromString<BpsBackground>(string = it)
            }
            // This button is built only from the given inputs, with null for absent ones. It is
            // merged into the current button below rather than replacing it.
            val result = BffButton(
                _width = size.toBffWidthSize(),
                _height = size.toBffHeightSize(),
                _margin = margin?.let { json.decodeFromString<BpsMarginPadding>(it).toList() },
                _padding = padding?.let { json.decodeFromString<BpsMarginPadding>(it).toList() },
                _border = border?.let { json.decodeFromString<BpsBorder>(it).toBffBorder() },
                _background = background?.toBffBackground(),
                _title = title,
                _font = font?.let { json.decodeFromString<BffFont>(it) },
                _shadow = shadow.toBffShadow()
            )
            // Only the exact strings "true" and "false" parse. Values such as "True", "1" or an
            // absent input give null, which leaves the current state untouched.
            val visible = getVarInValue("visible", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()
            if (visible != null) {
                widget.visible.value = visible
            }
            val loading = getVarInValue("loading", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()
            if (loading != null) {
                widget.loading.value = loading
            }
            val enabled = getVarInValue("enabled", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()
            if (enabled != null) {
                widget.enabled.value = enabled
            }
            Napier.logcat("LOGS", "Button:${bpBlock.funcName}, widgetId=$widgetId, button=${json.encodeToString(result)}")
            if (title != null) {
                // The new title also goes into the widget's value holder, separate from the title
                // inside the button object.
                widget.value.value = title
            }

            // Merge the new properties into a copy of the current button
            val mergedWidget = (widget.widget.value as BffButton).copy().apply { mergeAll(result) }
            widget.widget.value = mergedWidget
            // The timestamp is refreshed on every update that reaches this point, even one where
            // no property input was given.
            widget.currentTime.value = System.currentTimeMillis()
        }
        // The next block is returned whether or not a widget was found or changed.
        return nextBlock(bpBlock, bp)
    }
}
