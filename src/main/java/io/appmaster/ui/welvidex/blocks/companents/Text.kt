/*
 * Two blueprint block handlers for a text widget: one copies its current properties into output
 * variables, and the other builds a partial BffText from input variables and merges it into the
 * widget. Both take the widget key from the "id" input, then fall back to the supervisor item's
 * id, then to an empty string. Both leave the tryExecuteOnMain lambda early when CoreApplication
 * has no widget for that key. Structured properties move as JSON elements through the shared json
 * instance. Each handler then handles the common fields and returns nextBlock(bpBlock, bp), found
 * or not.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsFont
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffText
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Компонент "Text"
 */

// Свойства компонента
// Чтение свойств в выходные параметры
internal suspend fun BffBPData.TextBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val id = getVarInValue("id")
            ?: supervisorParams?.item?.id
            ?: ""

        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)
            ?: return@tryExecuteOnMain
        // Assumes the widget stored under this key holds a BffText, since the cast is unchecked.
        val text = widget.widget.value as BffText

        // Both "text" and "value" are filled from the widget's current value holder, not from a
        // text field inside the BffText.
        this.setVarOutValue("text", widget.value.value)
        this.setVarOutValue("value", widget.value.value)
        this.setVarOutValue("max_lines", text.lines)
        this.setVarOutValue("html_markup", text.isHtml)

        this.setVarOutValue(
            "margin",
            json.encodeToJsonElement(text.margin.toBpsMarginPadding())
        )
        this.setVarOutValue(
            "padding",
            json.encodeToJsonElement(text.padding.toBpsMarginPadding())
        )
        this.setVarOutValue("border", json.encodeToJsonElement(text.border.toBpsBorder()))
        this.setVarOutValue("font", json.encodeToJsonElement(text.font.toBpsFont()))
        this.setVarOutValue("clickable", text.clickable)
        this.setVarOutValue("selectable", text.selectable)
        this.setVarOutValue(
            "size",
            json.encodeToJsonElement(
                BpsSize(
                    width = text.width.size,
                    widthUnit = text.width.unit.toBpsUnit(),
                    height = text.height.size,
                    heightUnit = text.height.unit.toBpsUnit()
                )
            )
        )
        // The converted shadow goes through the nullable serializer, so an absent shadow is
        // written as JSON null rather than failing to encode.
        this.setVarOutValue(
            "shadow",
            json.encodeToJsonElement(
                BpsShadow.serializer().nullable,
                text.shadow.toBpsShadow()
            )
        )
        this.setVarOutValue(
            "background",
            json.encodeToJsonElement(text.background.toBpsBackground())
        )


        // Fields shared by all components are written after the text-specific outputs, using the
        // same widget.
        GetCommonFileds(this, widget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Text:$this, result=${json.encodeToString(BffText.serializer(), text)}")
        }


    }
    return nextBlock(bpBlock, bp)
}

// Свойства компонента
// Обновление свойств из входных параметров
internal suspend fun BffBPData.TextBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val id = this.getVarInValue("id")
            ?: this.supervisorParams?.item?.id
            ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)
            ?: return@tryExecuteOnMain

        // Every input is optional here; a null means the caller did not supply that property.
        val text = this.getVarInValue("text")
        val currentText = this.getVarInValue("value")
        val lines = this.getVarInIntValue("max_lines")?.toInt()
        val isHtml = this.getVarInBoolValue("html_markup")
        val clickable = this.getVarInBoolValue("clickable")
        val selectable = this.getVarInBoolValue("selectable")
        val margin = this.getVarInJsonValue("margin")
        val padding = this.getVarInJsonValue("padding")
        val border = this.getVarInJsonValue("border")
        // Unlike shadow, background and font, a missing size falls back to a default BpsSize, so
        // widthSize and heightSize are built from defaults even when no size input was given.
        val size = this.getVarInJsonValue("size")
            ?.let { json.decodeFromJsonElement<BpsSize>(it) }
            ?: BpsSize()
        // The raw JSON is kept beside the decoded value so the code below can tell an absent input
        // from one that decoded to defaults.
        val shadowJson = this.getVarInJsonValue("shadow")
        val shadow = shadowJson
            ?.let { json.decodeFromJsonElement<BpsShadow>(it) }
            ?: BpsShadow()
        val backgroundJson = this.getVarInJsonValue("background")
        val background = backgroundJson
            ?.let { json.decodeFromJsonElement<BpsBackground>(it) }
            ?: BpsBackground()
        val fontJson = this.getVarInJsonValue("font")
        val font = fontJson
            ?.let { json.decodeFromJsonElement<BpsFont>(it) }
            ?: BpsFont()

        val widthSize = size.toBffWidthSize()
        val heightSize = size.toBffHeightSize()

        // Margin, padding and border stay null when their input is missing, and are converted only
        // when present.
        val marginList = margin?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() }
        val paddingList = padding?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() }
        val borderValue = border?.let { json.decodeFromJsonElement<BpsBorder>(it).toBffBorder() }

        // Атрибуты, не переданные на вход, остаются null и не затирают текущие значения при слиянии
        val shadowValue = if (shadowJson != null) shadow.toBffShadow() else null
        val backgroundValue = if (backgroundJson != null) background.toBffBackground() else null
        val fontValue = if (fontJson != null) font.toBffFont() else null

        // Positional arguments follow BffText's order: width, height, padding, margin, border,
        // background, shadow, text, current value, font.
        val text1 = BffText(
            widthSize,
            heightSize,
            paddingList,
            marginList,
            borderValue,
            backgroundValue,
            shadowValue,
            text,
            currentText,
            fontValue,
            _isHtml = isHtml,
            _lines = lines,
            _clickable = clickable,
            _selectable = selectable
        )

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Text:$this, widget=${json.encodeToString(BffText.serializer(), text1)}")
        }

        // The merge happens on a copy, which is then assigned back, so the holder receives a new
        // BffText instance instead of the stored one being changed in place.
        val widget1 = (widget.widget.value as BffText).copy()
        widget1.mergeAll(text1)
        widget.widget.value = widget1
        // "text" wins over "value". With text="Hi" and value="Old", the widget shows "Hi". If both
        // are null, the current value is left untouched.
        val newValue = text ?: currentText
        if (newValue != null) widget.value.value = newValue

        // Common fields are applied only after the text-specific merge and value update.
        UpdateCommonFileds(this, widget)

    }
    return nextBlock(bpBlock, bp)
}
