/*
 * Defines the two blueprint blocks for an enum select widget: one reads its properties and one
 * writes them. Both look up the form widget by key inside bpBlock.tryExecuteOnMain. The get block
 * copies the current selection, the options and the style fields into output variables. The update
 * block builds a V4SelectEnum from input variables and merges it into the existing widget. Several
 * fields are encoded to JSON on one side and decoded with the same serializers on the other, so
 * both blocks must stay in step.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.base.toV4EnumInfo
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4ExpandingControl
import io.appmaster.sdk.entity.v4.widget.V4InputType
import io.appmaster.sdk.entity.v4.widget.V4LabelPosition
import io.appmaster.sdk.entity.v4.widget.V4LabelType
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.sdk.entity.v4.widget.V4ValidationStatus
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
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
import kotlinx.serialization.builtins.nullable

/**
 * Publishes the selected value(s), the option values and every V4SelectEnum style field as output
 * variables. It always returns the next block, even when no widget matches the key and nothing is
 * written.
 */
suspend fun BffBPData.SelectEnumBlockGetPropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // The "id" input takes precedence, then the supervisor item's id. With neither, the lookup
        // runs with an empty key.
        val widgetId = getVarInValue("id")
            ?: supervisorParams?.item?.id ?: ""
        val formWidget = CoreApplication.INSTANCE
            ?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // The cast throws if the widget stored under this key is not a V4SelectEnum.
        val widget = formWidget.widget.value as V4SelectEnum
        // A single select keeps one value, a multi select keeps a list of values
        if (formWidget.elementType == "selectEnum") {
            // With no current selection, "value" is left unset rather than set to null.
            formWidget.selectedValue.value?.let {
                setVarOutValue("value", it.toV4EnumInfo(json)?.value)
            }
        } else {
            // Entries that fail to decode or have no value are dropped, so the output can be
            // shorter than selectedValues. For example, three stored entries with one undecodable
            // give two strings.
            setVarOutStringArrayValue(
                "values",
                formWidget.selectedValues.map { it?.toV4EnumInfo(json) }
                    .map { it?.value }
                    .filterNotNull()
            )
        }
        // Options are decoded the same way from widgetData, so only option values are exposed
        // here. Any other parts of each entry are not output.
        setVarOutStringArrayValue(
            "options",
            formWidget.widgetData.map { it.toV4EnumInfo(json) }
                .map { it?.value }
                .filterNotNull()
        )
        setVarOutValue("label", widget.label)
        setVarOutValue("placeholder", widget.placeholder)
        setVarOutValue("placeholder_color", widget.placeholderColor)
        setVarOutValue("assistive_text", widget.assistiveText)
        // Enum fields are written with toString(), while the update block matches them by
        // jsonName. A round trip therefore only works where the two produce the same string.
        setVarOutValue("input_type", widget.inputType.toString())
        setVarOutValue("debounce", widget.debounce)
        setVarOutValue(
            "expanding_control",
            widget.expandingControl.toString()
        )
        setVarOutValue("icon_collapse", widget.iconCollapse)
        setVarOutValue("icon_expand", widget.iconExpand)
        setVarOutValue("borderless", widget.borderless)
        setVarOutValue("allow_search", widget.allowSearch)
        setVarOutValue("label_type", widget.labelType.toString())
        setVarOutValue(
            "label_position",
            widget.labelPosition.toString()
        )
        // The radius is converted to BpsRadiusV4 before encoding. The update block decodes with
        // the same serializer and converts back with toV4Radius.
        setVarOutValue(
            "input_radius",
            json.encodeToJsonElement(
                BpsRadiusV4.serializer(),
                widget.inputRadius.toBpsRadius()
            )
        )
        setVarOutValue(
            "indent",
            json.encodeToJsonElement(
                V4Size.serializer(),
                widget.indent
            )
        )
        setVarOutValue(
            "input_height",
            json.encodeToJsonElement(
                V4Size.serializer(),
                widget.inputHeight
            )
        )
        setVarOutValue(
            "input_background_color",
            widget.inputBackgroundColor
        )

        // Only the numeric size is written and the unit is dropped. The update block always
        // rebuilds this value in V4Unit.POINT.
        setVarOutValue(
            "input_border_width",
            widget.borderWidth.sizeInt
        )
        setVarOutValue(
            "label_font", json.encodeToJsonElement(
                V4Font.serializer(),
                widget.labelFont,
            )
        )

        setVarOutValue(
            "assistive_font", json.encodeToJsonElement(
                V4Font.serializer(),
                widget.assistiveFont,
            )
        )
        setVarOutValue("required_mark", widget.requiredMark)
        setVarOutValue("validation_status", widget.validationStatus.toString())
        setVarOutValue("validation_message", widget.validationMessage)
        setVarOutValue("show_validate_icon", widget.showValidateIcon)
        setVarOutValue("clearable", widget.clearable)
        // The common fields are read from both the V4SelectEnum attributes and the form widget
        // wrapper.
        GetCommonFileds(widget)
        GetCommonFileds(formWidget)

        if (CoreApplication.isShowLogcat()) bpBlock.logcat(
            "LOGS",
            "SelectEnum:$this, widgetId=$widgetId"
        )
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Reads every supported input, builds a partial V4SelectEnum, replaces the options when they are
 * given, merges the result into the stored widget and asks it to reload.
 */
suspend fun BffBPData.SelectEnumBlockUpdatePropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // The widget is looked up by widgetId directly, without the "id" or supervisor fallback
        // used by the get block.
        val widget = CoreApplication.INSTANCE
            ?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        val jsonValueElement = getVarInJsonValue("value")
        val jsonValueValues = getVarInJsonValue("values")
        val label = getVarInValue("label")
        val placeholder = getVarInValue("placeholder")
        val placeholderColor = getVarInValue("placeholder_color")
        val assistiveText = getVarInValue("assistive_text")
        // Each enum input is matched by jsonName. An absent or unrecognised string yields null for
        // that field.
        val inputType = getVarInValue("input_type").let { type ->
            V4InputType.values().find { it.jsonName == type }
        }
        val expandingControl = getVarInValue(
            "expanding_control"
        ).let { type ->
            V4ExpandingControl.values().find { it.jsonName == type }
        }
        val debounce = getVarInIntValue("debounce")?.toInt()
        val iconCollapse = getVarInValue("icon_collapse")
        val iconExpand = getVarInValue("icon_expand")
        val allowSearch = getVarInBoolValue("allow_search")
        val borderless = getVarInBoolValue("borderless")
        val labelType = getVarInValue("label_type").let { type ->
            V4LabelType.values().find { it.jsonName == type }
        }
        val labelPosition = getVarInValue(
            "label_position"
        ).let { type ->
            V4LabelPosition.values().find { it.jsonName == type }
        }
        // input_radius uses a non-nullable serializer, so a JSON null here fails to decode. The
        // other JSON inputs below accept null.
        val inputRadius = getVarInJsonValue(
            "input_radius"
        )?.let { json.decodeFromJsonElement(BpsRadiusV4.serializer(), it).toV4Radius() }
        val indent = getVarInJsonValue("indent")?.let {
            json.decodeFromJsonElement(
                V4Size.serializer().nullable, it
            )
        }
        val inputHeight = getVarInJsonValue(
            "input_height"
        )?.let { json.decodeFromJsonElement(V4Size.serializer().nullable, it) }
        val inputBackgroundColor = getVarInValue("input_background_color")
        // An integer width such as 2 becomes V4Size(2.0, POINT), matching the sizeInt output of
        // the get block.
        val inputBordedWidth = getVarInIntValue("input_border_width")?.let {
            V4Size(it.toDouble(), V4Unit.POINT)
        }
        val labelFont = getVarInJsonValue(
            "label_font"
        )?.let { json.decodeFromJsonElement(V4Font.serializer().nullable, it) }
        val assistiveFont = getVarInJsonValue(
            "assistive_font"
        )?.let { json.decodeFromJsonElement(V4Font.serializer().nullable, it) }
        val requiredMark = getVarInBoolValue(
            "required_mark"
        )
        val validationStatus = getVarInValue("validation_status").let { type ->
            V4ValidationStatus.values().find { it.jsonName == type }
        }
        val validationMessage = getVarInValue("validation_message")
        val showValidateIcon = getVarInBoolValue(
            "show_validate_icon"
        )
        val clearable = getVarInBoolValue("clearable")
        // Every argument may be null when its input is missing or fails to match.
        val v4Select = V4SelectEnum(
            label,
            placeholder,
            assistiveText,
            labelFont,
            assistiveFont,
            inputType,
            debounce,
            _clearable = clearable,
            _expandingControl = expandingControl,
            _iconCollapse = iconCollapse,
            _iconExpand = iconExpand,
            _indent = indent,
            _inputHeight = inputHeight,
            _inputBackgroundColor = inputBackgroundColor,
            _borderWidth = inputBordedWidth,
            _allowSearch = allowSearch,
            _borderless = borderless,
            _labelType = labelType,
            _labelPosition = labelPosition,
            _requiredMark = requiredMark,
            _placeholderColor = placeholderColor,
            _validationStatus = validationStatus,
            _validationMessage = validationMessage,
            _showValidateIcon = showValidateIcon,
            _inputRadius = inputRadius
        )
        // Common fields are updated before the options and the merge, so they do not depend on the
        // new attribute values.
        UpdateCommonFileds(widget)
        updateV4CommonFields(v4Select)
        val options = getVarInJsonArrayValue("options")
        // Options are replaced only when the input array is present. A present empty array clears
        // the list. The clear and addAll run together on the main dispatcher.
        if (options != null) withContext(Dispatchers.Main) {
            widget.widgetData.clear()
            widget.widgetData.addAll(options)
        }
        // The log shows the incoming values only, not the merged widget.
        if (CoreApplication.isShowLogcat()) bpBlock.logcat(
            "LOGS",
            "SelectEnum:$this, widget=${json.encodeToString(
                V4SelectEnum.serializer(),
                v4Select
            )}"
        )

        // The existing widget is cast to V4Select, and the incoming values are merged into it.
        val select = widget.widget.value as V4Select
        select.merge(v4Select)
        // The merged object is written back into the widget's value holder before updateReload is
        // called.
        widget.widget.value = select
        widget.updateReload()
    }
    return bpBlock.nextBlock(bp)
}
