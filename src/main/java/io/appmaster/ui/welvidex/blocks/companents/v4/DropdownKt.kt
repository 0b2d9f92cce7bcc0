/*
 * Blueprint block handlers for a dropdown widget, looked up by key in the application. The getter
 * copies the widget's menu settings, options and common fields into the block's output variables.
 * The updater builds a partial V4Dropdown from input variables, replaces the options list and
 * merges the patch into the stored dropdown before asking the widget to reload. Both run their
 * work inside tryExecuteOnMain and return the next block even when no widget matches the key.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4Dropdown
import io.appmaster.sdk.entity.v4.widget.V4DropdownPlacement
import io.appmaster.sdk.entity.v4.widget.V4DropdownTrigger
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInJsonValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.DropdownBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // Получение переменных
        val widgetId: String = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")

        // Получение заданного виджета
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // The stored widget value is cast straight to V4Dropdown, so a widget of another type
        // throws here rather than being skipped.
        val dropdown = widget.widget.value as V4Dropdown

        setVarOutValue("menu_background", dropdown.menuBackground)
        setVarOutValue("visibility", dropdown.visibility)
        setVarOutValue("trigger", dropdown.trigger.toString())
        setVarOutValue("placement", dropdown.placement.toString())
        setVarOutValue("inner_indent", dropdown.innerIndent)
        setVarOutValue("icon_space", dropdown.iconSpace)
        // The radius is converted to its Bps form before encoding; the updater decodes BpsRadiusV4
        // and converts it back with toV4Radius.
        setVarOutValue("menu_radius", json.encodeToJsonElement(dropdown.menuRadius.toBpsRadius()))
        setVarOutValue("menu_max_width", json.encodeToJsonElement(dropdown.menuMaxWidth))
        setVarOutValue("menu_width", json.encodeToJsonElement(dropdown.menuWidth))
        // Options are written as a JSON array built from the widget's data list.
        setVarOutJsonArrayValue("options", widget.widgetData.toList())
        setVarOutValue("animation", dropdown.animation)

        // Common fields are read from both the dropdown value and its widget wrapper.
        GetCommonFileds(this, dropdown)
        GetCommonFileds(this, widget)

        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Dropdown:${bpBlock.id}, widgetId=$widgetId")
    }

    return nextBlock(bpBlock, bp)
}

suspend fun BffBPData.DropdownBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // Получение заданного виджета
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        // Each field comes from an input variable; a missing input, or a trigger or placement name
        // matching no enum jsonName, leaves that field null in the patch.
        val widget1: V4Dropdown = V4Dropdown(
            _menuBackground = getVarInValue("menu_background"),
            _visibility = getVarInBoolValue("visibility"),
            _trigger = getVarInValue("trigger").let { value ->
                V4DropdownTrigger.values().find { it.jsonName == value }
            },
            _placement = getVarInValue("placement").let { value ->
                V4DropdownPlacement.values().find { it.jsonName == value }
            },
            _innerIndent = getVarInIntValue("inner_indent")?.toInt(),
            _iconSpace = getVarInIntValue("icon_space")?.toInt(),
            _menuRadius = getVarInJsonValue("menu_radius", bpBlock, varNamespaceId)?.let {
                json.decodeFromJsonElement<BpsRadiusV4>(it)
            }?.toV4Radius(),
            _menuMaxWidth = getVarInJsonValue("menu_max_width", bpBlock, varNamespaceId)?.let {
                json.decodeFromJsonElement<V4Size>(it)
            },
            _menuWidth = getVarInJsonValue("menu_width", bpBlock, varNamespaceId)?.let {
                json.decodeFromJsonElement<V4Size>(it)
            },
            _animation = getVarInBoolValue("animation")
        )

        UpdateCommonFileds(this, widget)
        // Common fields are applied to the patch before it is merged, so they travel with the
        // merge below.
        updateV4CommonFields(widget1)

        // Options are replaced only when the input array is present; the clear and refill run on
        // the Main dispatcher.
        getVarInJsonArrayValue("options")?.let {
            withContext(Dispatchers.Main) {
                widget.widgetData.clear()
                widget.widgetData.addAll(it)
            }
        }

        // This logs the incoming patch, not the merged dropdown.
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Dropdown:${bpBlock.id}, widget=${json.encodeToString(widget1)}")

        val dropdown = widget.widget.value as V4Dropdown
        // The patch is merged into the current dropdown, which is then assigned back to the widget
        // value before the reload is requested.
        dropdown.merge(widget1)
        widget.widget.value = dropdown
        widget.updateReload()
    }

    return nextBlock(bpBlock, bp)
}
