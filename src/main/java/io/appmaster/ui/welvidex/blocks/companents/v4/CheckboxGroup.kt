/*
 * Two suspend blueprint-block handlers read and update the properties of a live checkbox-group
 * form widget. Each runs its work through tryExecuteOnMain and finds the widget by key through
 * CoreApplication. If no widget is found, it skips the work without an error and still returns
 * nextBlock(bpBlock, bp). The getter copies the V4CheckboxGroup fields, the selected values and
 * the options into output variables. The updater builds a partial V4CheckboxGroup from the inputs,
 * replaces the options and selections on the main dispatcher, merges the partial widget into the
 * current one and writes it back before calling updateReload.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroupView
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.CheckboxGroupBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // An explicit "id" input wins; otherwise the supervisor item's id is used, and an empty
        // string if that is null too.
        val widgetId =
            getVarInValue("id") ?: supervisorParams?.item?.id.orEmpty()


        // When no widget matches the key, the lambda returns early, so no outputs are set, but the
        // block chain still advances.
        val currentWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId)
            ?: return@tryExecuteOnMain
        // The cast assumes the key names a checkbox group; any other widget model type fails here.
        val widget = currentWidget.widget.value as V4CheckboxGroup
        // toList takes a snapshot of the current selection, and mapNotNull drops null entries
        // before they are written as a JSON array.
        setVarOutJsonArrayValue("values", currentWidget.selectedValues.toList().mapNotNull { it })
        setVarOutValue("checked_color", widget.checkedColor)
        setVarOutValue("unchecked_color", widget.uncheckedColor)
        setVarOutValue("checked_border", widget.checkedBorder)
        setVarOutValue("icon_color", widget.checkmarkColor)
        setVarOutValue("radio_size", widget.checkboxSize)
        setVarOutValue("indent", widget.indent)
        setVarOutValue("view", widget.view.toString())
        // The radius is converted to the blueprint radius type before encoding, so scripts receive
        // it as a JSON object rather than a plain value.
        setVarOutValue("radio_radius", json.encodeToJsonElement(widget.checkboxRadius.toBpsRadius()))
        setVarOutValue("radio_icon", widget.checkmarkIcon)
        setVarOutValue("icon_size", widget.checkmarkSize)
        setVarOutValue("label_font", json.encodeToJsonElement(widget.labelFont))
        setVarOutValue("label_width", widget.labelWidth.toString())
        setVarOutValue("label_icon_color", widget.labelIconColor)
        setVarOutValue("label_icon_size", widget.labelIconSize)
        setVarOutValue("label_icon_indent", widget.labelIconIndent)
        setVarOutValue("group_view", widget.groupView.toString())
        setVarOutValue("col_count", widget.colCount)
        setVarOutValue("col_gap", widget.colGap)
        setVarOutValue("row_gap", widget.rowGap)
        setVarOutJsonArrayValue("options", currentWidget.widgetData.toList())

        // Shared properties are read from both the widget model and its wrapper, in this order.
        GetCommonFileds(widget)
        GetCommonFileds(currentWidget)


        // The log line is built only when logcat output is enabled.
        if (CoreApplication.isShowLogcat()) {
            "Input:, widgetId=${widgetId}".apply {
                bpBlock.logcat("LOGS", this)
            }
        }
    }

    return nextBlock(bpBlock, bp)
}

suspend fun BffBPData.CheckboxGroupBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // No "id" input is read here; the lookup uses widgetId as it exists in the receiver's
        // scope.
        val currentWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId)
            ?: return@tryExecuteOnMain
        // Every argument is nullable: a missing input, or an enum name that matches no jsonName,
        // yields null for that field.
        val widget = V4CheckboxGroup(
            _checkedColor = getVarInValue("checked_color"),
            _uncheckedColor = getVarInValue("unchecked_color"),
            _checkedBorder = getVarInValue("checked_border"),
            _checkboxSize = getVarInIntValue("radio_size")?.toInt(),
            _view = getVarInValue("view")?.let { name -> V4CheckboxView.values().find { it.jsonName == name }},
            _checkboxRadius = getVarInJsonValue("checkbox_radius")?.let { json.decodeFromJsonElement<BpsRadiusV4>(it).toV4Radius() },
            _indent = getVarInIntValue("indent")?.toInt(),
            _checkmarkIcon = getVarInValue("radio_icon"),
            _checkmarkSize = getVarInIntValue("icon_size")?.toInt(),
            _labelFont = getVarInJsonValue("label_font")?.let { json.decodeFromJsonElement<V4Font>(it) },
            _labelWidth = getVarInValue("label_width")?.let { name -> V4CheckboxLabelWidth.values().find { it.jsonName == name }},
            _labelIconColor = getVarInValue("label_icon_color"),
            _labelIconSize = getVarInIntValue("label_icon_size")?.toInt(),
            _labelIconIndent = getVarInIntValue("label_icon_indent")?.toInt(),
            _groupView = getVarInValue("group_view")?.let { name -> V4CheckboxGroupView.values().find { it.jsonName == name }},
            _colCount = getVarInIntValue("col_count")?.toInt(),
            _colGap = getVarInIntValue("col_gap")?.toInt(),
            _rowGap = getVarInIntValue("row_gap")?.toInt(),
        )

        UpdateCommonFileds(currentWidget)
        // The wrapper's common fields are applied first, then the V4 common fields are set on the
        // new partial widget so that they take part in the merge below.
        this.updateV4CommonFields(widget)

        // Options are replaced only when the input is present. The clear and addAll calls run on
        // Dispatchers.Main.
        getVarInJsonArrayValue("options")?.let { options ->
            withContext(Dispatchers.Main) {
                currentWidget.widgetData.clear()
                currentWidget.widgetData.addAll(options)
            }

        }

        // Selections are replaced in the same way, so an absent "values" input keeps the current
        // selection.
        getVarInJsonArrayValue("values")?.let { values ->
            withContext(Dispatchers.Main) {
                currentWidget.selectedValues.clear()
                currentWidget.selectedValues.addAll(values)
            }
        }


        if (CoreApplication.isShowLogcat()) {
            "Input:, widget=${json.encodeToString(widget)}".apply {
                bpBlock.logcat("LOGS", this)
            }
        }

        val currentWidgetValue = currentWidget.widget.value as V4CheckboxGroup
        // The partial widget is merged into the existing model instead of replacing it.
        currentWidgetValue.merge(widget)

        // The merged model is written back before updateReload is called.
        currentWidget.widget.value = currentWidgetValue
        currentWidget.updateReload()

    }

    return nextBlock(bpBlock, bp)
}
