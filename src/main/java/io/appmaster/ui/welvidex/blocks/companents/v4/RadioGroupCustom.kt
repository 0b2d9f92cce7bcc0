/*
 * Connects a V4RadioGroup form widget to a business-process block in both directions. The getter
 * copies the widget's settings, option data and current value into output variables. The updater
 * builds a V4RadioGroup from input variables and merges it into the widget. Both functions look
 * the widget up by key through CoreApplication.INSTANCE, do their work inside tryExecuteOnMain,
 * and return nextBlock(bpsblock, bp) whether or not a widget was found. Variable names differ from
 * property names in the same way in both functions (checkmarkColor is "icon_color", checkboxSize
 * is "radio_size", checkmarkIcon is "radio_icon"), so a name changed in one function must also
 * change in the other.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroupView
import io.appmaster.sdk.entity.v4.widget.V4CheckboxLabelWidth
import io.appmaster.sdk.entity.v4.widget.V4CheckboxView
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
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

suspend fun BffBPData.RadioGroupCustomGetPropertiesV4() : BffBPBlock? {
    val bpsblock = this.bpBlock
    // The widget key comes from the "id" input, then from the supervisor item's id, then from an
    // empty string, so a block with neither still runs a lookup with "".
    tryExecuteOnMain (bpsblock) {

        //обязательные параметры
        val id = getVarInValue("id")
            ?: supervisorParams?.item?.id
            ?: ""

        // With no application instance or no widget for the key, the lambda returns early and sets
        // no outputs, but the block still goes on to nextBlock.
        val app = CoreApplication.INSTANCE ?: return@tryExecuteOnMain

        val widget = app.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

        (widget.widget.value as V4RadioGroup).let { param ->

            widget.value.value?.let { setVarOutValue("value", it) }

            // The cast above throws ClassCastException when the widget under this key holds a
            // different widget type.
            param.checkedColor.let {
                setVarOutValue("checked_color", it)
            }

            param.uncheckedColor.let {
                setVarOutValue("unchecked_color", it)
            }

            param.checkedBorder.let {
                setVarOutValue("checked_border", it)
            }

            param.checkmarkColor.let {
                setVarOutValue("icon_color", it)
            }

            param.checkboxSize.let {
                setVarOutValue("radio_size", it)
            }

            param.indent.let {
                setVarOutValue("indent", it)
            }

            // Enum settings are written with toString(), while the updater matches incoming
            // strings against each entry's jsonName.
            param.view.let {
                setVarOutValue("view", it.toString())
            }

            // The radius is converted with toBpsRadius and encoded as a JSON element, and the
            // updater decodes the "radio_radius" input as BpsRadiusV4.
            param.checkboxRadius.let {
                setVarOutValue("radio_radius", json.encodeToJsonElement(it.toBpsRadius()))
            }

            param.checkmarkIcon.let {
                setVarOutValue("radio_icon", it)
            }

            param.checkmarkSize.let {
                setVarOutValue("icon_size", it)
            }

            // The whole V4Font is encoded as JSON so the updater can decode the "label_font" input
            // straight back into V4Font.
            param.labelFont.let {
                setVarOutValue("label_font", json.encodeToJsonElement(it))
            }

            param.labelWidth.let {
                setVarOutValue("label_width", it.toString())
            }

            param.labelIconColor.let {
                setVarOutValue("label_icon_color", it)
            }

            param.labelIconSize.let {
                setVarOutValue("label_icon_size", it)
            }

            param.labelIconIndent.let {
                setVarOutValue("label_icon_indent", it)
            }

            param.groupView.let {
                setVarOutValue("group_view", it.toString())
            }

            param.colCount.let {
                setVarOutValue("col_count", it)
            }

            param.colGap.let {
                setVarOutValue("col_gap", it)
            }

            param.rowGap.let {
                setVarOutValue("row_gap", it)
            }

            // The option list is exported as a JSON array built from a toList() snapshot of
            // widgetData.
            setVarOutJsonArrayValue("data", widget.widgetData.toList())

            // Common fields are gathered twice after the type-specific outputs: first from the
            // radio group config, then from the form widget wrapper.
            GetCommonFileds(param)
        }

        GetCommonFileds(widget)

        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
            "Input:${bpBlock.funcName}, widgetId=$id")
    }
    return nextBlock(bpsblock, bp)
}

/**
 * For the three enum inputs, a string that matches no entry's jsonName gives null. For
 * "radio_radius" and "label_font", a missing value gives null, but a present value that does not
 * fit the target shape makes decodeFromJsonElement throw.
 */
suspend fun BffBPData.RadioGroupCustomUpdatePropertiesV4() : BffBPBlock? {
    val bpsblock = this.bpBlock

    tryExecuteOnMain(bpsblock) {

        // Nothing changes when there is no application instance or no widget for widgetId, and the
        // block still advances.
        CoreApplication.INSTANCE?.let { app ->

            app.getBffFormWidgetByWidgetKey(widgetId)?.let { widget ->

                val param = V4RadioGroup(
                    _checkedColor = getVarInValue("checked_color"),
                    _uncheckedColor = getVarInValue("unchecked_color"),
                    _checkedBorder = getVarInValue("checked_border"),
                    _checkmarkColor = getVarInValue("icon_color"),
                    _checkboxSize = getVarInIntValue("radio_size")?.toInt(),
                    _view = getVarInValue("view").let { value -> V4CheckboxView.values().firstOrNull { it.jsonName == value } },
                    _checkboxRadius = getVarInJsonValue("radio_radius")?.let { json.decodeFromJsonElement<BpsRadiusV4>(it).toV4Radius() },
                    _indent = getVarInIntValue("indent")?.toInt(),
                    _checkmarkIcon = getVarInValue("radio_icon"),
                    _checkmarkSize = getVarInIntValue("icon_size")?.toInt(),
                    _labelFont = getVarInJsonValue("label_font")?.let { json.decodeFromJsonElement<V4Font>(it) },
                    _labelWidth = getVarInValue("label_width").let { value -> V4CheckboxLabelWidth.values().firstOrNull { it.jsonName == value } },
                    _labelIconColor = getVarInValue("label_icon_color"),
                    _labelIconSize = getVarInIntValue("label_icon_size")?.toInt(),
                    _labelIconIndent = getVarInIntValue("label_icon_indent")?.toInt(),
                    _groupView = getVarInValue("group_view").let { value -> V4CheckboxGroupView.values().firstOrNull { it.jsonName == value } },
                    _colCount = getVarInIntValue("col_count")?.toInt(),
                    _colGap = getVarInIntValue("col_gap")?.toInt(),
                    _rowGap = getVarInIntValue("row_gap")?.toInt()
                )

                // Common fields are applied to the widget wrapper and then to param, both before
                // the merge below.
                UpdateCommonFileds(widget)
                updateV4CommonFields(param)

                // A "data" array empties the option list and refills it on the main dispatcher, so
                // it replaces the options rather than appending to them. Without this input the
                // options are left as they are.
                getVarInJsonArrayValue("data")?.let {
                    withContext(Dispatchers.Main) {
                        widget.widgetData.apply {
                            clear()
                            addAll(it)
                        }
                    }
                }

                // The selection is replaced the same way, so an empty "values" array clears every
                // selected value.
                getVarInJsonArrayValue("values")?.let {
                    withContext(Dispatchers.Main) {
                        widget.selectedValues.apply {
                            clear()
                            addAll(it)
                        }
                    }
                }

                // The log encodes param before the merge, so it shows only the values built from
                // inputs.
                if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
                    "Input:${bpBlock.funcName}, widget=${json.encodeToString(param)}")

                (widget.widget.value as V4RadioGroup).let {
                    // The result of merge is not used, and the same current config object is then
                    // written back to widget.widget.value.
                    it.merge(param)
                    widget.widget.value = it
                }

                // updateReload runs last, after the config, options and selection have all been
                // set.
                widget.updateReload()

            }
        }

    }

    return nextBlock(bpsblock, bp)

}
