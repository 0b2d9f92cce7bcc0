/*
 * Reads and updates the properties of a grid widget, found by its key through CoreApplication, for
 * block-flow blocks. The getter copies layout settings, common fields and the widget's data list
 * into the block's output variables. The updater builds a partial V4Grid from the input variables,
 * merges it into the stored grid and replaces the data list only when it changed. Both run their
 * work inside tryExecuteOnMain and then return nextBlock(bp), even when no widget matches the key.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4Direction
import io.appmaster.sdk.entity.v4.widget.V4Grid
import io.appmaster.sdk.entity.v4.widget.V4HorizontalAlign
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

suspend fun BffBPData.GridBlockGetPropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // The "id" input wins, then the supervisor item's id, and an empty key when neither is
        // set.
        val item = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")
        CoreApplication.INSTANCE?.let { c ->
            c.getBffWidgetByWidgetKey(item)?.let { bff ->
                val widget = (bff.widget.value as V4Grid)
                setVarOutValue("direction", widget.direction.toString())
                setVarOutValue("row_gap", widget.rowGap)
                setVarOutValue("col_gap", widget.colGap)
                setVarOutValue("horizontal_alignment", widget.horizontalAlign.toString())
                setVarOutValue("vertical_alignment", widget.verticalAlign.toString())
                setVarOutValue("scrollable", widget.scrollable)
                setVarOutValue("reversed", widget.reversed)
                setVarOutJsonArrayValue("data", bff.widgetData.toList())

                // Common fields are read from both the grid model and its bff wrapper.
                GetCommonFileds(widget)
                GetCommonFileds(bff)

                if (CoreApplication.isShowLogcat())
                    bpBlock.logcat("LOGS", "Grid:${bpBlock.funcName}, widget=" + json.encodeToString(
                        V4Grid.serializer(), widget))

            }
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.GridBlockUpdatePropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // A missing app instance or widget ends only this lambda, and the next block is still
        // returned below.
        val c = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val bff = c.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // Each input string is matched against an enum's jsonName, so an absent or unknown value
        // gives null for that field.
        val direction = getVarInValue("direction").let { s ->
            V4Direction.values().find { it.jsonName == s }
        }
        // A null int input stays null rather than becoming zero.
        val row_gap = getVarInIntValue("row_gap")?.toInt()
        val col_gap = getVarInIntValue("col_gap")?.toInt()
        val horizontal_alignment = getVarInValue("horizontal_alignment").let { s ->
            V4HorizontalAlign.values().find { it.jsonName == s }
        }
        val vertical_alignment = getVarInValue("vertical_alignment").let { s ->
            V4VerticalAlign.values().find { it.jsonName == s }
        }
        val scrollable = getVarInBoolValue("scrollable")
        val reversed = getVarInBoolValue("reversed")

        val widget = V4Grid(
            _direction = direction,
            _rowGap = row_gap,
            _colGap = col_gap,
            _horizontalAlign = horizontal_alignment,
            _verticalAlign = vertical_alignment,
            _scrollable = scrollable,
            _reversed = reversed,
        )

    // merge common props
        UpdateCommonFileds(bff)
        updateV4CommonFields(widget)

    // data change section
        var isDataUpdated = false ;
        // The compare and swap run on Dispatchers.Main, and clearOnCreate is called before the
        // list is cleared. For example, old [a, b] against new [a, b] leaves the list alone and
        // the flag false, while any difference replaces the whole list.
        getVarInJsonArrayValue("data")?.let { newlist ->
            withContext(Dispatchers.Main) {
                val oldlist = bff.widgetData.toList()
                if (oldlist != newlist) {
                    CoreApplication.INSTANCE?.clearOnCreate(bff.key, bff.screenKey)
                    bff.widgetData.clear()
                    bff.widgetData.addAll(newlist)
                    isDataUpdated = true
                }
            }
        }

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Grid:${bpBlock.funcName}, isDataUpdated=$isDataUpdated, widget=" + json.encodeToString(
                V4Grid.serializer(), widget))

        // The stored grid is merged in place and written back to widget.value, and updateReload is
        // called after it.
        val grid = bff.widget.value as V4Grid
        grid.merge(widget)
        bff.widget.value = grid
        bff.updateReload()
    }
    return bpBlock.nextBlock(bp)
}
