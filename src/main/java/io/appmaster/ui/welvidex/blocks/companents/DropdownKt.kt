/*
 * Two blueprint block handlers read and write a dropdown widget that CoreApplication looks up by
 * widget key. Both take the key from the "id" input, falling back to the supervisor item's id, and
 * do their work inside tryExecuteOnMain. Both then return bpBlock.nextBlock(bp), whatever happened
 * inside. The getter converts widget fields into Bps JSON outputs. The updater decodes Bps JSON
 * inputs into a partial BffDropdown and merges it into a copy of the current widget.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsIconPosition
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffDropdown
import io.appmaster.sdk.entity.widget.record.BffIcon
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

// Writes the dropdown widget's current properties to the block's output variables.
suspend fun BffBPData.DropdownBlockGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // When the app instance or the widget is missing, the lambda returns early and sets no
        // outputs, but the flow still moves on to the next block.
        val varId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val coreApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val bffWidget = coreApp.getBffWidgetByWidgetKey(varId) ?: return@tryExecuteOnMain
        val widget = bffWidget.widget.value as BffDropdown
        setVarOutValue("margin", json.encodeToJsonElement(widget.margin.toBpsMarginPadding()))
        setVarOutValue("border", json.encodeToJsonElement(widget.border.toBpsBorder()))
        // Size is rebuilt from the separate width and height pairs, with each unit mapped to its
        // Bps unit.
        setVarOutValue("size", json.encodeToJsonElement(BpsSize(
            width = widget.width.size,
            widthUnit = widget.width.unit.toBpsUnit(),
            height = widget.height.size,
            heightUnit = widget.height.unit.toBpsUnit(),
        )))
        setVarOutValue("background", json.encodeToJsonElement(widget.background.toBpsBackground()))
        setVarOutValue("icon", json.encodeToJsonElement(widget.icon))
        setVarOutValue("label", widget.label)
        setVarOutValue("caret_icon", widget.caretIcon)
        setVarOutValue("icon_placement", widget.iconPlacement.toBpsIconPosition().toString())
        // Options are read from the widget's data list, not from the BffDropdown value, and are
        // written as a JSON array output.
        setVarOutJsonArrayValue("options", bffWidget.widgetData.toList())
        // Fields shared with other widgets are written after the dropdown-specific ones.
        GetCommonFileds(bffWidget)
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Dropdown:${bpBlock.funcName}, result=${json.encodeToString(widget)}")
    }
    return bpBlock.nextBlock(bp)
}

// Applies the block's input variables to the dropdown widget and replaces its options when given.
suspend fun BffBPData.DropdownBlockUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val varId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val coreApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val widget = coreApp.getBffWidgetByWidgetKey(varId) ?: return@tryExecuteOnMain
        val marginObj = getVarInJsonValue("margin")
        val borderObj = getVarInJsonValue("border")
        var label = getVarInValue("label")
        val caretIcon = getVarInBoolValue("caret_icon")
        val iconObj = getVarInJsonValue("icon")
        // A missing size input falls back to a default BpsSize, and that default is still
        // converted into width and height.
        val sizeObj = getVarInJsonValue("size")?.let{ json.decodeFromJsonElement<BpsSize>(it) }?: BpsSize()
        val backgroundJson = getVarInJsonValue("background")
        // A missing background also gets a default, but the component below keeps it only when the
        // background JSON was present.
        val backgroundObj = backgroundJson?.let{ json.decodeFromJsonElement<BpsBackground>(it) }?: BpsBackground()

        // Absent inputs leave their fields null here. An icon_placement that matches no
        // BpsIconPosition jsonName also becomes null. The component is merged into a copy of the
        // current widget below rather than replacing it.
        val component = BffDropdown(
            _width = sizeObj.toBffWidthSize(),
            _height = sizeObj.toBffHeightSize(),
            _margin = marginObj?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() },
            _border = borderObj?.let { json.decodeFromJsonElement<BpsBorder>(it).toBffBorder() },
            _icon = iconObj?.let{ json.decodeFromJsonElement<BffIcon>(it) },
            _background = backgroundObj.takeIf { backgroundJson != null }?.toBffBackground(),
            _label = label,
            _caretIcon = caretIcon,
            _iconPlacement = getVarInValue("icon_placement")
                .let{ iconPlacement -> BpsIconPosition.values().firstOrNull {iconPlacement == it.jsonName }}
                ?.toBffIconPosition(),
        )
        UpdateCommonFileds(widget)
        val widgetData = getVarInJsonArrayValue("options")
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Dropdown:${bpBlock.funcName}, options=${widgetData.toString()}, widget=${json.encodeToString(component)}")
        // Options are replaced only when the "options" input is present. The clearing, refilling
        // and time update all run on the main dispatcher.
        widgetData?.also{
            withContext(Dispatchers.Main) {
                widget.widgetData.apply {
                    clear()
                    addAll(widgetData)
                }
                widget.updateCurrentTime()
            }
        }
        // mergeAll runs on a copy, so the previous value object is not mutated and a different
        // instance is assigned to widget.widget.
        widget.widget.value = (widget.widget.value as BffDropdown).copy().also{it.mergeAll(component)}
        widget.updateCurrentTime()
    }
    // The next block is returned even when the widget lookup failed.
    return bpBlock.nextBlock(bp)
}
