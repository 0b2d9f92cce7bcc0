/*
 * Reads and writes the properties of a multi-select enum form widget as blueprint block steps.
 * Both handlers run their work inside tryExecuteOnMain. Each finds the form widget through an "id"
 * input, then the supervisor's sender id, then an empty key. If no form widget is found, the block
 * does nothing and still returns the next block. BlockGetProperties copies widget and form state
 * into string output variables, encoding structured values as JSON. BlockUpdateProperties reads
 * the same names as inputs, applies the form state, replaces the selected values, and publishes
 * the current widget merged with the new properties.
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
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.getJson
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

object MultiSelectEnum {
    /**
     * Returns nextBlock(bpBlock, bp) in every case. The outputs are set only when the widget key
     * resolves to a form widget.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            // For example, with no "id" input and a null supervisorParams, the empty key is looked
            // up like any other key.
            val widgetKey = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId
                ?: ""
            // Returning from the lambda skips every output below, so the outputs keep whatever
            // values they had before.
            val formWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain
            // The "as" cast throws ClassCastException if the form widget holds any other widget
            // type.
            val widget = formWidget.widget.value as BffMultiSelectEnum
            val json = getJson()
            setVarOutValue("label", widget.label, bpBlock, varNamespaceId)
            setVarOutValue("placeholder", widget.placeholder, bpBlock, varNamespaceId)
            // Boolean properties are written as the strings "true" or "false".
            setVarOutValue("required_mark", formWidget.isRequired.toString(), bpBlock, varNamespaceId)
            // Entries that are not integers are dropped, so stored values "1", "x", "3" produce
            // "[1,3]".
            setVarOutValue("value", json.encodeToString(formWidget.values.toList().mapNotNull { it.toIntOrNull() }), bpBlock, varNamespaceId)
            // The options are the form widget's widgetData, written as a JSON list.
            setVarOutValue("options", json.encodeToString(formWidget.widgetData.toList()), bpBlock, varNamespaceId)
            setVarOutValue("allow_clear", widget.allowClear.toString(), bpBlock, varNamespaceId)
            setVarOutValue("margin", json.encodeToString(widget.margin.toBpsMarginPadding()), bpBlock, varNamespaceId)
            setVarOutValue("padding", json.encodeToString(widget.padding.toBpsMarginPadding()), bpBlock, varNamespaceId)
            setVarOutValue("border", json.encodeToString(widget.border.toBpsBorder()), bpBlock, varNamespaceId)
            setVarOutValue("shadow", json.encodeToString(widget.shadow.toBpsShadow()), bpBlock, varNamespaceId)
            setVarOutValue("background", json.encodeToString(widget.background.toBpsBackground()), bpBlock, varNamespaceId)
            // These four outputs read the current value of the form widget's state holders and
            // write its toString() form.
            setVarOutValue("visible", formWidget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", formWidget.loading.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_icon", formWidget.validateIcon.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_status", formWidget.validateStatus.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_message", formWidget.validateMessage.value, bpBlock, varNamespaceId)
            Napier.logcat(
                "LOGS",
                "MultiSelectEnum:" + bpBlock.funcName + ", values=" + json.encodeToString(formWidget.values.map { it.toInt() }) + ", result=" + getJson().encodeToString(widget)
            )
        }
        // The next block is chosen whether or not a widget was found.
        return nextBlock(bpBlock, bp)
    }

    /**
     * Every input is optional. An absent input leaves the matching property or state unchanged,
     * except size, whose defaults always become the width.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            val widgetKey = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId
                ?: ""
            val formWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain
            val json = getJson()

            // These inputs are kept as raw strings, and each is null when absent.
            val label = getVarInValue("label", bpBlock, bp, varNamespaceId)
            val placeholder = getVarInValue("placeholder", bpBlock, bp, varNamespaceId)
            val requiredMark = getVarInValue("required_mark", bpBlock, bp, varNamespaceId)

            val margin = getVarInValue("margin", bpBlock, bp, varNamespaceId)
            val padding = getVarInValue("padding", bpBlock, bp, varNamespaceId)
            val border = getVarInValue("border", bpBlock, bp, varNamespaceId)
            // A missing size decodes from "{}", so that type's own defaults are used. A missing
            // shadow or background stays null.
            val size = json.decodeFromString<BpsSize>(getVarInValue("size", bpBlock, bp, varNamespaceId) ?: "{}")
            val shadow = getVarInValue("shadow", bpBlock, bp, varNamespaceId)?.let { getJson().decodeFromString<BpsShadow>(it) }
            val background = getVarInValue("background", bpBlock, bp, varNamespaceId)?.let { getJson().decodeFromString<BpsBackground>(it) }

            // The widget holds only the properties that were given; every absent one is null. A
            // "required_mark" input that is not exactly "true" or "false" also becomes null.
            val widget = BffMultiSelectEnum(
                _width = size.toBffWidthSize(),
                _margin = margin?.let { getJson().decodeFromString<BpsMarginPadding>(it).toList() },
                _padding = padding?.let { getJson().decodeFromString<BpsMarginPadding>(it).toList() },
                _border = border?.let { getJson().decodeFromString<BpsBorder>(it).toBffBorder() },
                _background = background?.toBffBackground(),
                _shadow = shadow?.toBffShadow(),

                _label = label,
                _placeholder = placeholder,
                _required = requiredMark?.toBooleanStrictOrNull(),
            )

            // An absent input, or one that is not exactly "true" or "false", leaves the widget's
            // visibility as it is.
            getVarInValue("visible", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let { formWidget.visible.value = it }
            // Like visible, the icon is left as it is unless the input is exactly "true" or
            // "false".
            getVarInValue("validate_icon", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let { formWidget.validateIcon.value = it }
            // Only a status whose json name matches the given value is applied
            val validateStatus = getVarInValue("validate_status", bpBlock, bp, varNamespaceId)
            BpsInputValidateStatus.values().firstOrNull { it.jsonName == validateStatus }?.let { formWidget.validateStatus.value = it }
            // Any message that is present is applied as given, including an empty string.
            getVarInValue("validate_message", bpBlock, bp, varNamespaceId)?.let { formWidget.validateMessage.value = it }
            val value = getVarInValue("value", bpBlock, bp, varNamespaceId)
            // The value must be a JSON array. Its items stay JsonElements, so, unlike the Get
            // output, they are not narrowed to integers.
            value?.let {
                val items = getJson().decodeFromString<List<JsonElement>>(it)
                // Clearing and refilling selectedValues and updating the timestamp happen together
                // on the main dispatcher.
                withContext(Dispatchers.Main) {
                    with(formWidget.selectedValues) {
                        clear()
                        addAll(items)
                    }
                    // The timestamp is set right after the selection is replaced, so the change is
                    // recorded even if a later step throws.
                    formWidget.currentTime.value = System.currentTimeMillis()
                }
            }
            Napier.logcat(
                "LOGS",
                "MultiSelectEnum:" + bpBlock.funcName + ", value=" + value + ", widget=" + getJson().encodeToString(widget)
            )
            // Merge the new properties into a copy of the current widget and publish it
            (formWidget.widget.value as BffMultiSelectEnum).copy().apply {
                // mergeAll runs on the copy, and the copy is then assigned to the observable
                // widget value.
                mergeAll(widget)
                formWidget.widget.value = this
            }
            // The timestamp is set again after publishing, so a change is recorded even when no
            // "value" input was given.
            formWidget.currentTime.value = System.currentTimeMillis()
        }
        // As in BlockGetProperties, the next block is returned even when no form widget matched.
        return nextBlock(bpBlock, bp)
    }
}
