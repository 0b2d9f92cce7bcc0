/*
 * Two business-process blocks read and write the properties of a switch widget, found by its
 * widget key. The getter works out the widget id and copies the stored value and each switch
 * property into output variables. Indent and font are encoded as JSON, and the shared common-field
 * getters run after that. The updater reads the same names from input variables and builds a new
 * V4Switch from them. It merges that switch into the widget the form item already holds and then
 * asks for a reload. Both run their work inside tryExecuteOnMain and then return nextBlock, even
 * when no widget is found.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4CheckboxLabelPosition
import io.appmaster.sdk.entity.v4.widget.V4CheckboxLabelWidth
import io.appmaster.sdk.entity.v4.widget.V4Switch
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

suspend fun BffBPData.SwitchBlockGetPropertiesV4() : BffBPBlock? {
    tryExecuteOnMain(this.bpBlock) {
        var widgetId = getVarInValue("id")
        if(widgetId == null) {
            // If there is no "id" input, the id of the supervisor's item is used, and an empty key
            // is used when that is null too.
            widgetId = this.supervisorParams?.item?.id ?: ""
        }
        val bffApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain

        // If there is no app instance or no matching form widget, the body stops early and sets no
        // outputs.
        val bffItem = bffApp.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        // This cast throws if the widget under this key is not a V4Switch.
        val widget = bffItem.widget.value as V4Switch

        // "value" is written out only when the item holds a non-null value.
        bffItem.value.value?.let { v ->
            setVarOutValue("value", v)
        }

        setVarOutValue("thumb_color", widget.thumbColor)
        setVarOutValue("unchecked_thumb_icon", widget.uncheckedThumbIcon)
        setVarOutValue("unchecked_rail_color", widget.uncheckedRailColor)
        setVarOutValue("unchecked_icon_color", widget.uncheckedIconColor)
        setVarOutValue("checked_thumb_icon", widget.checkedThumbIcon)
        setVarOutValue("checked_rail_color", widget.checkedRailColor)
        setVarOutValue("checked_icon_color", widget.checkedIconColor)
        // Indent and label font go out as JSON elements, while label position and label width go
        // out as their toString() text.
        setVarOutValue("indent", json.encodeToJsonElement(widget.indent))
        setVarOutValue("label", widget.label)
        setVarOutValue("label_position", widget.labelPosition.toString())
        setVarOutValue("label_font", json.encodeToJsonElement(widget.labelFont))
        setVarOutValue("label_width", widget.labelWidth.toString())


        // Common fields are read first from the widget, then from the form item.
        GetCommonFileds(widget)

        GetCommonFileds(bffItem)

        if(CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Input:${bpBlock.funcName}, widgetId=$widgetId")
        }
    }
    return nextBlock(this.bpBlock, this.bp)
}

suspend fun BffBPData.SwitchBlockUpdatePropertiesV4() : BffBPBlock?{
    tryExecuteOnMain(this.bpBlock) {
        val bffApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain

        val bffItem = bffApp.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        val value = getVarInValue("value")
        val thumbColor = getVarInValue("thumb_color")
        val uncheckedThumbIcon = getVarInValue("unchecked_thumb_icon")
        val uncheckedRailColor = getVarInValue("unchecked_rail_color")
        val uncheckedIconColor = getVarInValue("unchecked_icon_color")
        val checkedThumbIcon = getVarInValue("checked_thumb_icon")
        val checkedRailColor = getVarInValue("checked_rail_color")
        val checkedIconColor = getVarInValue("checked_icon_color")
        // The indent is read as an int input and converted with toInt().
        val indent = getVarInIntValue("indent")?.toInt()
        val label = getVarInValue("label")
        val labelPosition = getVarInValue("label_position")
        // A missing input, or one that matches no jsonName, gives a null enum; label width below
        // is looked up the same way.
        val labelPositionEnum = V4CheckboxLabelPosition.values().find { it.jsonName == labelPosition }
        val labelFont = getVarInJsonValue("label_font")
        // The font is decoded only when it is present; a malformed element makes
        // decodeFromJsonElement throw.
        val labelFontDecoded = if(labelFont != null) json.decodeFromJsonElement<V4Font>(labelFont) else null
        val labelWidth = getVarInValue("label_width")
        val labelWidthEnum = V4CheckboxLabelWidth.values().find { it.jsonName == labelWidth }

        // the first constructor parameter keeps its default value
        val newSelect = V4Switch(
            label = label,
            thumbColor = thumbColor,
            uncheckedThumbIcon = uncheckedThumbIcon,
            uncheckedRailColor = uncheckedRailColor,
            uncheckedIconColor = uncheckedIconColor,
            checkedThumbIcon = checkedThumbIcon,
            checkedRailColor = checkedRailColor,
            checkedIconColor = checkedIconColor,
            indent = indent,
            labelPosition = labelPositionEnum,
            labelWidth = labelWidthEnum,
            labelFont = labelFontDecoded
            )

        UpdateCommonFileds(bffItem)

        // This runs before the merge, so any fields it sets on newSelect are carried into the
        // stored widget.
        updateV4CommonFields(newSelect)

        // A missing "value" input leaves the item's current value as it is.
        value?.let { v ->
            bffItem.value.value = v
        }

        if(CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Input:${bpBlock.funcName}, widget=${json.encodeToString(V4Switch.serializer(), newSelect)}")
        }

        val newWidget = bffItem.widget.value as V4Switch
        // The existing switch is merged with newSelect, and that same instance is assigned back
        // before updateReload.
        newWidget.merge(newSelect)
        bffItem.widget.value = newWidget

        bffItem.updateReload()
    }

    return nextBlock(this.bpBlock, this.bp)
}
