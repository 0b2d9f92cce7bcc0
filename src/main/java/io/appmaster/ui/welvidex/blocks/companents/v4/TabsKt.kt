/*
 * Two suspend block handlers read and write the properties of a tabs widget, which they look up by
 * key through CoreApplication. The getter copies the widget's V4Tabs settings, its option list and
 * the common fields into the block's output variables. The updater builds a V4Tabs from the input
 * variables and applies the common-field updates. It then replaces the options on the main
 * dispatcher and merges the new values into the current widget state. Each body runs inside
 * tryExecuteOnMain, skips all work when no widget matches the key, and returns the next block of
 * data.bp.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import app.welvidex.TsExtractorsFactory
import io.appmaster.sdk.entity.v4.widget.V4Tabs
import io.appmaster.sdk.entity.v4.widget.V4TabsBehavior
import io.appmaster.sdk.entity.v4.widget.V4TabsIconPlacement
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TabsBlockGetPropertiesV4(data: BffBPData): BffBPBlock? {
    tryExecuteOnMain(data.bpBlock) {
        // The key comes from the "id" input first, then from the supervisor item's id, and falls
        // back to an empty string when both are null.
        val id = data.getVarInValue("id") ?: data.supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)
        if (widget != null) {
            // The cast expects the widget's value to be a V4Tabs, and any other value type throws
            // a ClassCastException here.
            val tabs = widget.widget.value as V4Tabs
            data.setVarOutJsonArrayValue("options", widget.widgetData.toList())
            data.setVarOutValue("behavior", tabs.behavior.toString())
            data.setVarOutValue("bar_width", tabs.barWidth)
            data.setVarOutValue("icon_placement", tabs.iconPlacement.toString())
            data.setVarOutValue("icon_space", tabs.iconSpace)
            data.setVarOutValue("tab_color", tabs.tabColor)
            data.setVarOutValue("active_tab_color", tabs.activeTabColor)
            data.setVarOutValue("tabs_background_color", tabs.tabsBackgroundColor)
            data.setVarOutValue("active_tab_underline", tabs.activeTabUnderline)
            data.setVarOutValue("animated", tabs.animated)
            // Common fields are written twice, once from the V4Tabs value and again from the
            // widget wrapper.
            GetCommonFileds(data, tabs)

            GetCommonFileds(data, widget)

            if (CoreApplication.isShowLogcat()) {
                data.bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(data, StringBuilder("Tabs:"), ", widgetId=", id))
            }
        }
    }
    // The next block is returned whether or not a widget was found, so the flow continues even
    // when nothing is written.
    return data.bpBlock.nextBlock(data.bp)
}

internal suspend fun TabsBlockUpdatePropertiesV4(data: BffBPData): BffBPBlock? {
    tryExecuteOnMain(data.bpBlock) {
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(data.widgetId)
        if (widget != null) {

            // Enum values are matched by their json names
            val behaviorName = data.getVarInValue("behavior")
            // A missing input or a name that matches no entry leaves behavior null.
            val behavior = V4TabsBehavior.values().firstOrNull {
                it.jsonName == behaviorName
            }
            // An absent "bar_width" input stays null after the conversion, as "icon_space" does
            // below.
            val barWidth = data.getVarInIntValue("bar_width")?.toInt()
            val iconPlacementName = data.getVarInValue("icon_placement")
            val iconPlacement = V4TabsIconPlacement.values().firstOrNull {
                it.jsonName == iconPlacementName
            }
            val iconSpace = data.getVarInIntValue("icon_space")?.toInt()
            val tabColor = data.getVarInValue("tab_color")
            val activeTabColor = data.getVarInValue("active_tab_color")
            val tabsBackgroundColor = data.getVarInValue("tabs_background_color")
            val activeTabUnderline = data.getVarInValue("active_tab_underline")
            val animated = data.getVarInBoolValue("animated")

            val widgetParams = V4Tabs(
                _behavior = behavior,
                _barWidth = barWidth,
                _iconPlacement = iconPlacement,
                _iconSpace = iconSpace,
                _tabColor = tabColor,
                _activeTabColor = activeTabColor,
                _tabsBackgroundColor = tabsBackgroundColor,
                _activeTabUnderline = activeTabUnderline,
                _animated = animated,
            )

            UpdateCommonFileds(data, widget)

            data.updateV4CommonFields(widgetParams)

            // Options are replaced only when the input array is present, so an absent input keeps
            // the existing list unchanged.
            val options = data.getVarInJsonArrayValue("options")
            if (options != null) {
                // Clearing and refilling happen together on the main dispatcher, so the list is
                // never changed from a background thread.
                withContext(Dispatchers.Main) {
                    widget.widgetData.clear()
                    widget.widgetData.addAll(options)
                }
            }

            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("Tabs:")
                data.bpBlock.logcat(
                    "LOGS", builder.append(
                        CursorTransportMapper.appendFuncJson(data, builder, ", widget=").encodeToString(V4Tabs.serializer(), widgetParams)
                    ).toString()
                )
            }

            // Merge the new parameters into the current widget state
            val current = widget.widget.value as V4Tabs
            // The merged result is written back to the same instance, and updateReload then runs
            // after the new state is assigned.
            current.merge(widgetParams)
            widget.widget.value = current
            widget.updateReload()
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}
