/*
 * Two blueprint block handlers for a grid widget. One copies the grid's current properties into
 * the block's output variables, and the other builds a partial grid from the input variables and
 * merges it into the widget. Both find the widget by the "id" input, or by the supervisor item id
 * when that input is missing. Both run their body through tryExecuteOnMain and then return the
 * block from nextBlock. The update handler replaces the widget's data list only when it differs,
 * and refreshes currentTime after assigning the merged grid.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.ui.app.logcat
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

suspend fun BffBPData.GridBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The widget key comes from the "id" input, falling back to the supervisor's current item
        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id.orEmpty()
        // If no widget matches the key, no outputs are set, but the function still goes on to the
        // next block.
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)
        if (widget != null) {
            (widget.widget.value as BffGrid).apply {
                setVarOutValue("columns", itemsPerRow)
                setVarOutValue("column_spacing", colSpacing)
                setVarOutValue("row_spacing", rowSpacing)
                setVarOutJsonValue("margin", json.encodeToJsonElement(margin.toBpsMarginPadding()))
                setVarOutJsonValue("padding", json.encodeToJsonElement(padding.toBpsMarginPadding()))
                setVarOutJsonValue("border", json.encodeToJsonElement(border.toBpsBorder()))
                // Width and height are packed into one BpsSize object, each with its unit
                // converted by toBpsUnit.
                setVarOutJsonValue(
                    "size",
                    json.encodeToJsonElement(
                        BpsSize(
                            width = width.size,
                            widthUnit = width.unit.toBpsUnit(),
                            height = height.size,
                            heightUnit = height.unit.toBpsUnit()
                        )
                    )
                )
                setVarOutJsonValue("background", json.encodeToJsonElement(background.toBpsBackground()))
                setVarOutJsonArrayValue("data", widget.widgetData.toList())
                // The shared widget fields are written after the grid-specific outputs.
                GetCommonFileds(this@GridBlockGetProperties, widget)

                if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Grid:${bpBlock.id}, result=${json.encodeToString(this)}")
            }
        }
    }
    return nextBlock(bpBlock, bp)
}
suspend fun BffBPData.GridBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id.orEmpty()
        // A missing widget ends only the lambda, and the function still returns the next block.
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain
        // Each of these three values stays null when its input is absent.
        val itemsPerRow = getVarInIntValue("columns")?.toInt()
        val colSpacing = getVarInIntValue("column_spacing")?.toInt()
        val rowSpacing = getVarInIntValue("row_spacing")?.toInt()
        val inMargin = getVarInJsonValue("margin")
        val inPadding = getVarInJsonValue("padding")
        val inBorder = getVarInJsonValue("border")
        // A missing size falls back to a default BpsSize, so width and height are always passed to
        // BffGrid, unlike margin, padding and border.
        val inSize = getVarInJsonValue("size")?.let { json.decodeFromJsonElement<BpsSize>(it) } ?: BpsSize()
        val inBackGroundJson = getVarInJsonValue("background")
        // The background is decoded with a default, but it reaches BffGrid only when the
        // background JSON was actually supplied.
        val inBackGround = inBackGroundJson?.let { json.decodeFromJsonElement<BpsBackground>(it) } ?: BpsBackground()

        val gridWidget = BffGrid(
            _width = inSize.toBffWidthSize(),
            _height = inSize.toBffHeightSize(),
            _margin = inMargin?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() },
            _padding = inPadding?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() },
            _border = inBorder?.let { json.decodeFromJsonElement<BpsBorder>(it).toBffBorder() },
            _background = inBackGroundJson?.let { inBackGround.toBffBackground() },
            _rowSpacing = rowSpacing,
            _colSpacing = colSpacing,
            _itemsPerRow = itemsPerRow
        )
        UpdateCommonFileds(this@GridBlockUpdateProperties, widget)
        getVarInJsonArrayValue("data")?.let {
            // The widget data list is changed on the main dispatcher.
            withContext(Dispatchers.Main) {
                // If the incoming list equals the current one, nothing happens. Otherwise
                // clearOnCreate runs with the widget and screen keys before the list is cleared
                // and refilled.
                if (widget.widgetData.toList() != it) {
                    CoreApplication.INSTANCE?.clearOnCreate(widget.key, widget.screenKey)
                    widget.widgetData.clear()
                    widget.widgetData.addAll(it)
                }
            }
        }
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Grid:${bpBlock.id}, widget=${json.encodeToString(gridWidget)}")
        // Only the properties set in gridWidget override the current grid
        val grid = (widget.widget.value as BffGrid).copy()
        grid.mergeAll(gridWidget)
        widget.widget.value = grid
        // The timestamp is written after the new grid value has been assigned.
        widget.currentTime.value = System.currentTimeMillis()
    }
    return nextBlock(bpBlock, bp)
}
