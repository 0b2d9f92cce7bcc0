/*
 * Two blueprint block handlers for a select-enum form widget: one copies the widget's current
 * properties into block output variables, and the other applies block input variables back onto
 * it. Both take the widget key from the "id" input, falling back to the supervisor's sender id.
 * They look the widget up through CoreApplication and do all their work inside tryExecuteOnMain.
 * Outputs are strings, with style objects JSON-encoded by the shared json instance, and the update
 * handler decodes those same Bps types. Each handler returns nextBlock, so the blueprint continues
 * even when no widget matches the key.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffEnumValue
import io.appmaster.sdk.entity.widget.BffSelectEnum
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

object SelectEnum {

    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {

        tryExecuteOnMain(bpBlock) {

            // An explicit "id" input takes precedence over the sender id, so a block wired to a
            // specific widget overrides whichever widget triggered the blueprint.
            val id = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId
                ?: ""

            // Получаем исходные данные
            val sourceWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
            // The cast assumes the key belongs to a select-enum widget, so a key for any other
            // widget type fails here.
            val widget = sourceWidget.widget.value as BffSelectEnum

            setVarOutValue("label", widget.label, bpBlock, varNamespaceId)
            setVarOutValue("placeholder", widget.placeholder, bpBlock, varNamespaceId)
            setVarOutValue("required_mark", sourceWidget.isRequired.toString(), bpBlock, varNamespaceId)
            // "value" is written only when the widget holds a value, so a null value leaves that
            // output variable untouched.
            sourceWidget.value.value?.let {
                setVarOutValue("value", it.toString(), bpBlock, varNamespaceId)
            }
            setVarOutValue("allow_clear", widget.allowClear.toString(), bpBlock, varNamespaceId)
            // Margin, padding, border, shadow and background are converted to their Bps forms
            // before encoding, which is the shape BlockUpdateProperties decodes them from.
            setVarOutValue("margin", json.encodeToString(widget.margin.toBpsMarginPadding()), bpBlock, varNamespaceId)
            setVarOutValue("padding", json.encodeToString(widget.padding.toBpsMarginPadding()), bpBlock, varNamespaceId)
            setVarOutValue("border", json.encodeToString(widget.border.toBpsBorder()), bpBlock, varNamespaceId)
            setVarOutValue("shadow", json.encodeToString(widget.shadow.toBpsShadow()), bpBlock, varNamespaceId)
            setVarOutValue("background", json.encodeToString(widget.background.toBpsBackground()), bpBlock, varNamespaceId)
            // The state holders are read at this moment, so the outputs are a snapshot that later
            // UI changes will not follow.
            setVarOutValue("visible", sourceWidget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", sourceWidget.loading.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_icon", sourceWidget.validateIcon.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_status", sourceWidget.validateStatus.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_message", sourceWidget.validateMessage.value, bpBlock, varNamespaceId)

            // The log line records the raw value and the whole widget as JSON.
            val logAppend = StringBuilder()
            logAppend.append("SelectEnum:")
            logAppend.append(bpBlock.funcName)
            logAppend.append(", value=")
            logAppend.append(sourceWidget.value.value)
            logAppend.append(", result=")
            logAppend.append(json.encodeToString(widget))
            Napier.logcat("LOGS", logAppend.toString())

        }

        return nextBlock(bpBlock, bp)
    }

    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {

        tryExecuteOnMain(bpBlock) {

            val id = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId
                ?: ""

            // Получаем исходные данные
            val sourceWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

            // Every input is a nullable string, where null means the input has no value.
            val label = getVarInValue("label", bpBlock, bp, varNamespaceId)
            val placeholder = getVarInValue("placeholder", bpBlock, bp, varNamespaceId)
            val required = getVarInValue("required_mark", bpBlock, bp, varNamespaceId)
            val value = getVarInValue("value", bpBlock, bp, varNamespaceId)
            val margin = getVarInValue("margin", bpBlock, bp, varNamespaceId)
            val padding = getVarInValue("padding", bpBlock, bp, varNamespaceId)
            val border = getVarInValue("border", bpBlock, bp, varNamespaceId)
            // A missing size or shadow falls back to an empty JSON object and is always decoded. A
            // missing background stays null instead.
            val size = json.decodeFromString<BpsSize>(getVarInValue("size", bpBlock, bp, varNamespaceId) ?: "{}")
            val shadow = json.decodeFromString<BpsShadow>(getVarInValue("shadow", bpBlock, bp, varNamespaceId) ?: "{}")
            val background = getVarInValue("background", bpBlock, bp, varNamespaceId)?.let { json.decodeFromString<BpsBackground>(it) }

            // Собираем виджет со всеми полученными аттрибутами
            val widget = BffSelectEnum(
                _width = size.toBffWidthSize(),
                _margin = margin
                    ?.let { json.decodeFromString<BpsMarginPadding>(it) }
                    ?.toList(),
                _padding = padding
                    ?.let { json.decodeFromString<BpsMarginPadding>(it) }
                    ?.toList(),
                _border = border
                    ?.let { json.decodeFromString<BpsBorder>(it) }
                    ?.toBffBorder(),
                _background = background?.toBffBackground(),
                _shadow = shadow.toBffShadow(),
                _label = label,
                _placeholder = placeholder,
                _value = BffEnumValue(_value = value?.toIntOrNull()),
                _required = required?.toBooleanStrictOrNull(),
            )

            // The raw string goes straight onto the widget's value state, and a null input clears
            // it. In the built widget, the enum value is parsed with toIntOrNull: for example, "3"
            // becomes 3, and "abc" becomes null.
            sourceWidget.value.value = value

            // A missing or non-boolean "visible" input keeps the widget's current visibility.
            getVarInValue("visible", bpBlock, bp, varNamespaceId)
                    ?.toBooleanStrictOrNull()
                    ?.let { sourceWidget.visible.value = it }

            // Only the exact strings "true" and "false" change the icon flag. Any other text
            // leaves it as it was.
            getVarInValue("validate_icon", bpBlock, bp, varNamespaceId)
                ?.let { it.toBooleanStrictOrNull()?.let { validateIcon -> sourceWidget.validateIcon.value = validateIcon } }
            // The status is matched against each enum constant's jsonName. An unmatched string
            // leaves the current status unchanged.
            getVarInValue("validate_status", bpBlock, bp, varNamespaceId)
                ?.let { validateValue -> BpsInputValidateStatus.values().find { it.jsonName == validateValue }?.let { sourceWidget.validateStatus.value = it } }
            // Any present message, including an empty one, replaces the current message.
            getVarInValue("validate_message", bpBlock, bp, varNamespaceId)
                ?.let { sourceWidget.validateMessage.value = it }

            val logAppend = StringBuilder()
            logAppend.append("SelectEnum:")
            logAppend.append(bpBlock.funcName)
            logAppend.append(", widget=")
            logAppend.append(json.encodeToString(widget))
            Napier.logcat("LOGS", logAppend.toString())

            // The stored widget is copied before the decoded attributes are merged in, so the
            // state receives a new instance rather than a mutated one.
            sourceWidget.widget.value = (sourceWidget.widget.value as BffSelectEnum).copy()
                .apply { mergeAll(widget) }
            // The wall-clock timestamp in milliseconds is stamped on every update, even when no
            // input changed anything.
            sourceWidget.currentTime.value = System.currentTimeMillis()

        }

        // Control moves to the next block whether or not a widget was found.
        return nextBlock(bpBlock, bp)
    }
}
