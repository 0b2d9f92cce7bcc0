/*
 * Reads and updates the properties of a V4 list widget for blueprint blocks. The getter copies the
 * list's layout settings, data rows and common fields into output variables. The updater builds a
 * V4List from input variables, replaces the rows when they changed, and merges the new settings
 * into the stored widget. Both functions look up the widget through CoreApplication inside
 * tryExecuteOnMain and then return the block that nextBlock picks.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4Direction
import io.appmaster.sdk.entity.v4.widget.V4HorizontalAlign
import io.appmaster.sdk.entity.v4.widget.V4List
import io.appmaster.sdk.entity.v4.widget.V4VerticalAlign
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

suspend fun ListBlockGetPropertiesV4(
    data: BffBPData
): BffBPBlock? {
    data.bpBlock.tryExecuteOnMain {
        // The key comes from the "id" input, then from the supervisor item's id, and falls back to
        // an empty string when neither is set.
        val id = data.getVarInValue("id") ?: data.supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
        // This cast assumes the stored value is a V4List; any other type throws
        // ClassCastException.
        val list = widget.widget.value as V4List
        data.setVarOutValue("direction", list.direction.toString())
        data.setVarOutValue("gap", list.gap)
        data.setVarOutValue("horizontal_alignment", list.horizontalAlign.toString())
        data.setVarOutValue("vertical_alignment", list.verticalAlign.toString())
        data.setVarOutValue("scrollable", list.scrollable)
        data.setVarOutValue("reversed", list.reversed)
        data.setVarOutJsonArrayValue("data", widget.widgetData.toList())
        // Common fields are written twice, once from the V4List value and once from the widget
        // wrapper.
        GetCommonFileds(data, list)
        GetCommonFileds(data, widget)

        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat(
                "LOGS",
                "List:${data.bpBlock.funcName}" +
                        ", widget=${
                            json.encodeToString<V4List>(list)
                        }"
            )
        }
    }
    // This runs even when the widget lookup returned early, so the blueprint keeps going.
    return data.bpBlock.nextBlock(
        data.bp
    )
}

suspend fun ListBlockUpdatePropertiesV4(
    data: BffBPData
): BffBPBlock? {
    data.bpBlock.tryExecuteOnMain {
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(data.widgetId) ?: return@tryExecuteOnMain
        // A missing or unmatched name leaves direction null; the two alignment lookups below work
        // the same way.
        val direction = data.getVarInValue("direction").let { direction ->
            V4Direction.values().firstOrNull { it.jsonName == direction }
        }
        val gap = data.getVarInIntValue("gap")?.toInt()
        val horizontalAlign = data.getVarInValue("horizontal_alignment").let { direction ->
            V4HorizontalAlign.values().firstOrNull { it.jsonName == direction }
        }
        val verticalAlign = data.getVarInValue("vertical_alignment").let { direction ->
            V4VerticalAlign.values().firstOrNull { it.jsonName == direction }
        }
        val scrollable = data.getVarInBoolValue("scrollable")
        val reversed = data.getVarInBoolValue("reversed")

        val list = V4List(
            direction,
            gap,
            horizontalAlign,
            verticalAlign,
            scrollable,
            reversed
        )

        UpdateCommonFileds(data, widget)
        data.updateV4CommonFields(list)

        // This flag only feeds the log line below.
        var isDataUpdated = false
        data.getVarInJsonArrayValue("data")?.let {
            withContext(Dispatchers.Main) {
                // Rows are replaced only when the incoming array differs from the current rows.
                // Before that, clearOnCreate runs for this widget and screen key.
                if (widget.widgetData.toList() != it) {
                    CoreApplication.INSTANCE?.clearOnCreate(
                        widget.key,
                        widget.screenKey
                    )
                    widget.widgetData.clear()
                    widget.widgetData.addAll(it)
                    isDataUpdated = true
                }
            }
        }

        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat(
                "LOGS",
                "List:${data.bpBlock.funcName}" +
                        ", isDataUpdated=${isDataUpdated}" +
                        ", widget=${
                            json.encodeToString<V4List>(list)
                        }"
            )
        }

        val widgetDTO = widget.widget.value as V4List
        // Merges the newly built settings into the widget's current V4List, not into a fresh
        // object.
        widgetDTO.merge(list)

        widget.widget.value = widgetDTO

        // Runs after the merged value has been stored, so the reload sees the updated settings and
        // rows.
        widget.updateReload()
    }
    return data.bpBlock.nextBlock(
        data.bp
    )
}
