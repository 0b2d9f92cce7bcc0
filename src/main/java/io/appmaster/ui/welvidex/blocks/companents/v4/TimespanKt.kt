/*
 * Bridges Timespan form widgets and blueprint blocks in both directions. The getter copies a
 * widget's value and settings into output variables. The updater reads input variables into a
 * partial V4Timespan and merges it into the live widget. Both run their body through
 * tryExecuteOnMain and then return the next block, so a missing form or widget ends the body early
 * but does not stop the flow. Sizes, fonts and radius travel as JSON elements through the shared
 * json instance. Enums leave as their toString text and come back by matching jsonName.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import androidx.compose.runtime.toMutableStateList
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.form.FormElement
import io.appmaster.sdk.entity.v4.widget.V4LabelPosition
import io.appmaster.sdk.entity.v4.widget.V4LabelType
import io.appmaster.sdk.entity.v4.widget.V4Timespan
import io.appmaster.sdk.entity.v4.widget.V4TimespanFormat
import io.appmaster.sdk.entity.v4.widget.V4TimespanView
import io.appmaster.sdk.entity.v4.widget.V4ValidationStatus
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.builtins.nullable

// Reads the properties of a Timespan widget into the block's output variables.
suspend fun BffBPData.TimespanBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The explicit "id" input wins. Without it the supervisor item's id is used, and with
        // neither the lookup key is the empty string.
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val form = CoreApplication.INSTANCE
        // With no form instance or no widget for the key, no outputs are written, yet the function
        // still returns the next block.
        if (form == null) return@tryExecuteOnMain
        val bffWidget = form.getBffFormWidgetByWidgetKey(widgetId)
        if (bffWidget == null) return@tryExecuteOnMain

        // The cast assumes the key names a Timespan widget; a widget of another type throws here.
        val w = bffWidget.widget.value as V4Timespan
        val formValue = FormElement.getFormElementValue(bffWidget)
        // A widget with no form value reports "0" instead of null.
        setVarOutValue("value", formValue ?: "0")

        // Timespan-specific
        setVarOutStringArrayValue("included_fields", w.includedFields.map { it.toString() })
        setVarOutValue("view", w.view.toString())
        setVarOutValue("time_units", w.timeUnits)
        // Sizes are exported as JSON elements; the updater decodes them with the same V4Size
        // serializer.
        setVarOutValue("cell_height", json.encodeToJsonElement(V4Size.serializer(), w.cellHeight))
        setVarOutValue("cell_width", json.encodeToJsonElement(V4Size.serializer(), w.cellWidth))
        setVarOutValue("cell_space", json.encodeToJsonElement(V4Size.serializer(), w.cellSpace))

        // Input display
        setVarOutValue("label", w.label)
        setVarOutValue("placeholder", w.placeholder)
        setVarOutValue("placeholder_color", w.placeholderColor)
        setVarOutValue("assistive_text", w.assistiveText)
        setVarOutValue("debounce", w.debounce)
        setVarOutValue("borderless", w.borderless)
        setVarOutValue("label_type", w.labelType.toString())
        setVarOutValue("label_position", w.labelPosition.toString())
        // The radius is converted to BpsRadiusV4 before encoding, and the updater decodes that
        // type and converts it back with toV4Radius.
        setVarOutValue("input_radius", json.encodeToJsonElement(BpsRadiusV4.serializer(), w.inputRadius.toBpsRadius()))
        setVarOutValue("input_background_color", w.inputBackgroundColor)
        // Only the integer size is exported, not its unit, and the updater rebuilds the number as
        // a V4Size in POINT units.
        setVarOutValue("input_border_width", w.borderWidth.sizeInt)
        setVarOutValue("label_font", json.encodeToJsonElement(V4Font.serializer(), w.labelFont))
        setVarOutValue("assistive_font", json.encodeToJsonElement(V4Font.serializer(), w.assistiveFont))
        setVarOutValue("required_mark", w.requiredMark)
        setVarOutValue("validation_status", w.validationStatus.toString())
        setVarOutValue("validation_message", w.validationMessage)
        setVarOutValue("show_validate_icon", w.showValidateIcon)

        // Common getters
        GetCommonFileds(this, w)
        GetCommonFileds(this, bffWidget)

        // The log line is built only when logcat output is enabled.
        if (CoreApplication.isShowLogcat()) {
            val text = buildString { append("Timespan:"); append(", widgetId="); append(widgetId) }
            bpBlock.logcat("LOGS", text)
        }
    }
    return bpBlock.nextBlock(bp)
}

// Applies the block's input variables to a Timespan widget.
suspend fun BffBPData.TimespanBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val form = CoreApplication.INSTANCE
        if (form == null) return@tryExecuteOnMain
        // widgetId here comes from the enclosing BffBPData scope, not from the "id" input that the
        // getter reads.
        val bffWidget = form.getBffFormWidgetByWidgetKey(widgetId)
        if (bffWidget == null) return@tryExecuteOnMain

        val value = getVarInValue("value")
        // Timespan-specific
        val viewStr = getVarInValue("view")
        // Enum texts are matched on jsonName, so a missing or unrecognised text leaves the field
        // null.
        val view = V4TimespanView.entries.firstOrNull { it.jsonName == viewStr }
        val includedFieldsList = getVarInStringArrayValue("included_fields")
        // Unrecognised format names are dropped from the list, while a missing array leaves the
        // whole field null.
        val includedFields = includedFieldsList?.mapNotNull { name ->
            V4TimespanFormat.entries.firstOrNull { it.jsonName == name }
        }
        val label = getVarInValue("label")
        val placeholder = getVarInValue("placeholder")
        val placeholderColor = getVarInValue("placeholder_color")
        val assistiveText = getVarInValue("assistive_text")
        // The integer input is narrowed with toInt before it is passed to the widget.
        val debounce = getVarInIntValue("debounce")?.toInt()
        // time_units is read as a boolean input.
        val timeUnits = getVarInBoolValue("time_units")
        val borderless = getVarInBoolValue("borderless")
        val labelTypeStr = getVarInValue("label_type")
        val labelType = V4LabelType.entries.firstOrNull { it.jsonName == labelTypeStr }
        val labelPositionStr = getVarInValue("label_position")
        val labelPosition = V4LabelPosition.entries.firstOrNull { it.jsonName == labelPositionStr }
        val requiredMark = getVarInBoolValue("required_mark")
        val validationStatusStr = getVarInValue("validation_status")
        val validationStatus = V4ValidationStatus.entries.firstOrNull { it.jsonName == validationStatusStr }
        val validationMessage = getVarInValue("validation_message")
        val showValidateIcon = getVarInBoolValue("show_validate_icon")
        val inputBackgroundColor = getVarInValue("input_background_color")

        // Radius
        val inputRadiusJson = getVarInJsonValue("input_radius")
        // The radius arrives in the BpsRadiusV4 shape the getter exports and is turned back into
        // the widget's own radius type.
        val inputRadius = inputRadiusJson?.let { json.decodeFromJsonElement(BpsRadiusV4.serializer(), it).toV4Radius() }
        // The nullable serializers let a JSON null decode to null instead of failing.
        val cellHeight = getVarInJsonValue("cell_height")?.let { json.decodeFromJsonElement(V4Size.serializer().nullable, it) }
        val cellWidth = getVarInJsonValue("cell_width")?.let { json.decodeFromJsonElement(V4Size.serializer().nullable, it) }
        val cellSpace = getVarInJsonValue("cell_space")?.let { json.decodeFromJsonElement(V4Size.serializer().nullable, it) }

        // The plain integer width becomes a point-based V4Size, e.g. 2 gives V4Size(2.0, POINT).
        val borderWidth = getVarInIntValue("input_border_width")?.let { V4Size(it.toDouble(), V4Unit.POINT) }
        val labelFont = getVarInJsonValue("label_font")?.let { json.decodeFromJsonElement(V4Font.serializer().nullable, it) }
        val assistiveFont = getVarInJsonValue("assistive_font")?.let { json.decodeFromJsonElement(V4Font.serializer().nullable, it) }

        // Every argument may be null, so this object carries only the settings the block supplied
        // and is merged into the current widget below.
        val v4Timespan = V4Timespan(
            _label = label, _placeholder = placeholder, _assistiveText = assistiveText,
            _labelFont = labelFont, _assistiveFont = assistiveFont, _inputBackgroundColor = inputBackgroundColor,
            _borderWidth = borderWidth, _debounce = debounce, _borderless = borderless,
            _timeUnits = timeUnits, _labelType = labelType, _labelPosition = labelPosition,
            _requiredMark = requiredMark, _placeholderColor = placeholderColor,
            _validationStatus = validationStatus, _validationMessage = validationMessage,
            _showValidateIcon = showValidateIcon,
            _cellHeight = cellHeight, _cellWidth = cellWidth, _cellSpace = cellSpace,
            _inputRadius = inputRadius,
            _includedFields = includedFields,
            _view = view
        )

        // Common
        UpdateCommonFileds(this, bffWidget)
        // Shared V4 fields are applied from the new partial object, before that object is merged
        // into the current widget.
        updateV4CommonFields(v4Timespan)

        // A null value input leaves the stored form value untouched.
        if (value != null) {
            bffWidget.value.value = value
        }

        if (CoreApplication.isShowLogcat()) {
            val text = buildString { append("Timespan:"); append(", widget="); append(json.encodeToString(V4Timespan.serializer(), v4Timespan)) }
            bpBlock.logcat("LOGS", text)
        }

        // Merge + Reload
        val current = bffWidget.widget.value as V4Timespan
        // The current widget is merged in place and then written back to widget.value.
        current.merge(v4Timespan)
        bffWidget.widget.value = current
        if (value != null) {
            // The values are built from the merged widget. A non-numeric value counts as 0,
            // so "90" gives 90L and "abc" gives 0L.
            bffWidget.values = BffFormWidget.getV4TimespanValues(current, value.toLongOrNull() ?: 0L).toMutableStateList()
        }
        // Reload runs last, after the value, the widget and the values list have all been set.
        bffWidget.updateReload()
    }
    // The next block is returned even when the body returned early.
    return bpBlock.nextBlock(bp)
}
