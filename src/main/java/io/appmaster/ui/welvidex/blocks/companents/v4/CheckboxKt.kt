/*
 * Two blueprint block handlers for a V4 checkbox widget. The getter copies the stored widget's
 * properties into the block's output variables. The updater builds a partial V4Checkbox from the
 * input variables and merges it into the stored widget. Both look up the form widget through
 * CoreApplication.INSTANCE, run their body via tryExecuteOnMain, and then return
 * nextBlock(bpBlock, bp). When the application instance or widget is missing, the body stops
 * early, but the next block is still returned.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4Checkbox
import io.appmaster.sdk.entity.v4.widget.V4CheckboxLabelPosition
import io.appmaster.sdk.entity.v4.widget.V4CheckboxLabelWidth
import io.appmaster.sdk.entity.v4.widget.V4CheckboxView
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.CheckboxBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The widget key comes from the "id" input, then from the supervisor item's id, then from
        // an empty string; a lookup that finds nothing ends the body early.
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val appDao = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val formWidget =
            appDao.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // This cast assumes the widget stored at this key is a V4Checkbox; any other type throws
        // ClassCastException.
        val widget = formWidget.widget.value as V4Checkbox

        // The "value" output is written only when the form widget holds a value; otherwise that
        // output is left untouched.
        formWidget.value.value?.let { setVarOutValue("value", it) }
        setVarOutValue("checked_color", widget.checkedColor)
        setVarOutValue("unchecked_color", widget.uncheckedColor)
        setVarOutValue("checked_border", widget.checkedBorder)
        setVarOutValue("checkmark_color", widget.checkmarkColor)
        setVarOutValue("checkbox_size", widget.checkboxSize)
        setVarOutValue("view", widget.view.toString())
        setVarOutValue(
            "checkbox_radius",
            json.encodeToJsonElement(BpsRadiusV4.serializer(), widget.checkboxRadius.toBpsRadius())
        )
        setVarOutValue("indent", widget.indent)
        setVarOutValue("checkmark_icon", widget.checkmarkIcon)
        setVarOutValue("checkmark_size", widget.checkmarkSize)
        setVarOutValue("label", widget.label)
        setVarOutValue("label_position", widget.labelPosition.toString())
        setVarOutValue("label_font", json.encodeToJsonElement(widget.labelFont))
        setVarOutValue("label_width", widget.labelWidth.toString())
        setVarOutValue("label_icon", widget.labelIcon)
        setVarOutValue("label_icon_color", widget.labelIconColor)
        setVarOutValue("label_icon_size", widget.labelIconSize)
        setVarOutValue("label_icon_indent", widget.labelIconIndent)

        // Common fields are read from both the widget definition and its form wrapper, after the
        // checkbox-specific outputs.
        GetCommonFileds(widget)
        GetCommonFileds(formWidget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Input:" + ", widgetId=$widgetId")
        }
    }

    return nextBlock(bpBlock, bp)
}

suspend fun BffBPData.CheckboxBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val appDao = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val formWidget =
            appDao.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        val value = getVarInValue("value")

        // Each argument comes from an input that may be absent, so the built widget carries only
        // the supplied properties. An enum input whose text matches no jsonName also becomes null;
        // for example, a label_position that matches no entry gives a null _labelPosition.
        val widget = V4Checkbox(
            _label = getVarInValue("label"),
            _checkedColor = getVarInValue("checked_color"),
            _uncheckedColor = getVarInValue("unchecked_color"),
            _checkedBorder = getVarInValue("checked_border"),
            _checkboxSize = getVarInIntValue("checkbox_size")?.toInt(),
            _view = getVarInValue("view").let { viewValue ->
                V4CheckboxView.values()
                    .find { it.jsonName == viewValue }
            },
            _checkboxRadius = getVarInJsonValue("checkbox_radius")?.let { p ->
                json.decodeFromJsonElement(
                    BpsRadiusV4.serializer(),
                    p
                ).toV4Radius()
            },
            _indent = getVarInIntValue("indent")?.toInt(),
            _checkmarkIcon = getVarInValue("checkmark_icon"),
            _checkmarkSize = getVarInIntValue("checkmark_size")?.toInt(),
            _labelPosition = getVarInValue("label_position").let { p ->
                V4CheckboxLabelPosition.values().find { it.jsonName == p }
            },
            _labelFont = getVarInJsonValue("label_font")
                ?.let { p -> json.decodeFromJsonElement<V4Font>(p) },
            _labelWidth = getVarInValue("label_width").let { p ->
                V4CheckboxLabelWidth.values().find { it.jsonName == p }
            },
            _labelIcon = getVarInValue("label_icon"),
            _labelIconColor = getVarInValue("label_icon_color"),
            _labelIconSize = getVarInIntValue("label_icon_size")?.toInt(),
            _labelIconIndent = getVarInIntValue("label_icon_indent")?.toInt()
        )
        UpdateCommonFileds(formWidget)
        updateV4CommonFields(widget)

        // The form value is overwritten only when a "value" input was given, so an absent input
        // keeps the current value.
        value?.let { formWidget.value.value = it }

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Input:" + ", widget=${
                    json.encodeToString(
                        V4Checkbox.serializer(),
                        widget
                    )
                }"
            )
        }

        val w = formWidget.widget.value as V4Checkbox

        // The partial widget is merged into the stored instance. Reassigning widget.value then
        // publishes the result, and updateReload runs last so it sees the merged state.
        w.merge(widget)
        formWidget.widget.value = w
        formWidget.updateReload()
    }

    // The chain continues even when the body returned early or the widget was not found.
    return nextBlock(bpBlock, bp)
}
