/*
 * Implements three blueprint block handlers for a map widget: one copies its properties into
 * output variables, one sets a camera move, and one applies new properties. Each handler takes the
 * widget key from the "id" input or, failing that, from the supervisor item's id, and looks the
 * widget up through the application instance. All work runs inside tryExecuteOnMain on the block
 * and writes to the widget's state holders: moveAt, widget, selectedValue and widgetData. A
 * missing widget only skips that work, and each handler then returns the blueprint's next block.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMapMoveAt
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.MapBlockGetProperties(): BffBPBlock? {
    val data = this
    data.bpBlock.tryExecuteOnMain {
        // The key is taken from the "id" input first, then from the supervisor item, then falls
        // back to an empty string.
        val id: String = data.getVarInValue("id")
            ?: data.supervisorParams?.item?.id
            ?: ""
        val widgetProp: BffWidget? = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)
        widgetProp?.let { prop ->
            val widget = prop.widget.value as BffMap
            data.setVarOutValue("initial_position", widget.initialPosition)
            data.setVarOutValue("zoom", widget.zoom)
            data.setVarOutValue("margin", json.encodeToJsonElement(widget.margin.toBpsMarginPadding()))
            data.setVarOutValue("padding", json.encodeToJsonElement(widget.padding.toBpsMarginPadding()))
            data.setVarOutValue("border", json.encodeToJsonElement(widget.border.toBpsBorder()))
            // Width and height are packed into one BpsSize object, with each unit converted to its
            // Bps form.
            data.setVarOutValue("size", json.encodeToJsonElement(BpsSize(width = widget.width.size, widthUnit = widget.width.unit.toBpsUnit(), height = widget.height.size, heightUnit = widget.height.unit.toBpsUnit())))
            data.GetCommonFileds(prop)
            // Pins are written as a JSON array built from a list snapshot of widgetData.
            data.setVarOutJsonArrayValue("pins", prop.widgetData.toList())
            // The "selected_pin" output is written only when there is a selection, so without one
            // it keeps whatever value it had.
            prop.selectedValue.value?.let { selected->
                data.setVarOutValue("selected_pin", selected)
            }
            if (CoreApplication.isShowLogcat()) {
                data.bpBlock.logcat("LOGS", "Map:$data, result=${json.encodeToString(BffMap.serializer(), widget)}")
            }
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}

suspend fun BffBPData.MapBlockMoveAt(): BffBPBlock? {
    val data = this
    data.bpBlock.tryExecuteOnMain {
        val id: String = data.getVarInValue("id")
            ?: data.supervisorParams?.item?.id
            ?: ""
        val widgetProp: BffWidget? = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)
        // Every move field is optional, so an input that is not given reaches BpsMapMoveAt as
        // null.
        widgetProp?.let { widget ->
            BpsMapMoveAt(
                _center = data.getVarInValue("center"),
                _zoom = data.getVarInIntValue("zoom")?.toInt(),
                _tilt = data.getVarInIntValue("tilt")?.toInt(),
                _bearing = data.getVarInIntValue("bearing")?.toInt(),
                _animation = data.getVarInIntValue("animation")?.toInt()
            ).let { moveAt ->
                widget.moveAt.value = moveAt
                widget.currentTime.value = System.currentTimeMillis()
                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat("LOGS", "Map:$data, moveAt=${json.encodeToString(BpsMapMoveAt.serializer(), moveAt)}")
                }
            }
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}

suspend fun BffBPData.MapBlockUpdateProperties(): BffBPBlock? {
    val data = this
    data.bpBlock.tryExecuteOnMain {
        val id: String = data.getVarInValue("id")
            ?: data.supervisorParams?.item?.id
            ?: ""
        // Processing stops early when there is no application instance or no widget for the key.
        val widget: BffWidget = (CoreApplication.INSTANCE ?: return@tryExecuteOnMain).getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
        val initialPosition = data.getVarInValue("initial_position")
        val zoom = data.getVarInIntValue("zoom")?.toInt()
        val margin = data.getVarInJsonValue("margin")?.let {
            json.decodeFromJsonElement<BpsMarginPadding>(it).toList()
        }
        val padding = data.getVarInJsonValue("padding")?.let {
            json.decodeFromJsonElement<BpsMarginPadding>(it).toList()
        }
        val border = data.getVarInJsonValue("border")?.let {
            json.decodeFromJsonElement<BpsBorder>(it).toBffBorder()
        }

        // If no "size" input is given, a default BpsSize() is used, and its width and height still
        // go into bStyle.
        val size: BpsSize = data.getVarInJsonValue("size")?.let {
            json.decodeFromJsonElement<BpsSize>(it)
        } ?: BpsSize()
        // bStyle holds only the values read from the inputs, and inputs that were not given stay
        // null in it.
        val bStyle = BffMap(
            _width = size.toBffWidthSize(),
            _height = size.toBffHeightSize(),
            _padding = padding,
            _margin = margin,
            _border = border,
            _initialPosition = initialPosition,
            _zoom = zoom
        )
        data.UpdateCommonFileds(widget)
        (data.getVarInJsonArrayValue("pins"))?.let { pins ->
            withContext(Dispatchers.Main) {
                widget.widgetData.clear()
                widget.widgetData.addAll(pins)
            }
        }
        // The selection is replaced only when "selected_pin" is given, so an existing selection
        // cannot be cleared this way.
        data.getVarInJsonValue("selected_pin")?.let { selected ->
            widget.selectedValue.value = selected
        }
        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat("LOGS", "Map:$data, widget=${json.encodeToString(BffMap.serializer(), bStyle)}")
        }
        // The camera is sent back to the new initial position and zoom, and either value may be
        // null if it was not given.
        widget.moveAt.value = BpsMapMoveAt(_center = initialPosition, _zoom = zoom)
        // Merge the new style into a copy so that the widget state gets a new value
        widget.widget.value = (widget.widget.value as BffMap).copy().apply {
            mergeAll(bStyle)
        }
        // Stamping currentTime records when this update was applied, as MapBlockMoveAt also does.
        widget.currentTime.value = System.currentTimeMillis()
    }
    return data.bpBlock.nextBlock(data.bp)
}
