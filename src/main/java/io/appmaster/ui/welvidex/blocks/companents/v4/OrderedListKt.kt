/*
 * Reads and writes the properties of an ordered-list widget as two suspend steps of a block
 * program. The getter finds the widget by key and copies each of its fields into output variables,
 * turning the style and number format into strings. The updater builds a new V4OrderedList from
 * input variables, merges it into the stored widget, writes it back and asks for a reload. Both
 * handlers run their work inside tryExecuteOnMain and then return the next block, so the program
 * moves on even when no widget matches the key.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4OrderedList
import io.appmaster.sdk.entity.v4.widget.V4OrderedListNumberFormat
import io.appmaster.sdk.entity.v4.widget.V4OrderedListStyle
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.Json

suspend fun OrderedListBlockGetPropertiesV4(data: BffBPData): BffBPBlock? {
    data.bpBlock.tryExecuteOnMain {
        // The key comes from the "id" input first, then from the supervisor item's id, and falls
        // back to an empty string when both are null.
        var widgetId = data.getVarInValue("id") ?: data.supervisorParams?.item?.id ?: ""
        // When no widget is registered under the key, the lambda ends without setting any outputs,
        // and the caller still advances.
        val wb = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        // The cast throws if the stored widget holds a type other than V4OrderedList.
        val w = wb.widget.value as V4OrderedList
        data.setVarOutValue("text", w.text)
        data.setVarOutValue("style", w.style.toString())
        data.setVarOutValue("number_format", w.numberFormat.toString())
        data.setVarOutValue("start_from", w.startFrom)
        data.setVarOutValue("inner_padding", w.innerPadding)
        data.setVarOutValue("number_color", w.numberColor)
        data.setVarOutValue("item_padding", w.itemPadding)
        data.setVarOutValue("item_gap", w.itemGap)
        data.setVarOutValue("icon", w.icon)
        data.setVarOutValue("icon_size", w.iconSize)
        data.setVarOutValue("icon_rotate", w.iconRotate)
        data.setVarOutValue("icon_color", w.iconColor)
        data.setVarOutValue("icon_indent", w.iconIndent)

        // The common fields are read from both the list widget and its wrapper.
        GetCommonFileds(data, w)
        GetCommonFileds(data, wb)
        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat(
                "LOGS",
                "OrderedList:${data.bpBlock.id}, widgetId=$widgetId"
            )
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}

suspend fun OrderedListBlockUpdatePropertiesV4(data: BffBPData): BffBPBlock? {
    data.bpBlock.tryExecuteOnMain {
        // The update targets data.widgetId, not the "id" input that the getter uses.
        val wb = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(data.widgetId) ?: return@tryExecuteOnMain

        val text = data.getVarInValue("text")
        val styleValue = data.getVarInValue("style")
        // The style is matched by its jsonName, so an input string that matches no entry gives a
        // null style.
        val style =
            V4OrderedListStyle.values().firstOrNull { it.jsonName == styleValue }
        val numberFormatValue = data.getVarInValue("number_format")
        val numberFormat =
            V4OrderedListNumberFormat.values()
                .firstOrNull { it.jsonName == numberFormatValue }
        // Integer inputs are narrowed with toInt, and a missing input stays null.
        val startFrom = data.getVarInIntValue("start_from")?.toInt()
        val innerPadding = data.getVarInIntValue("inner_padding")?.toInt()
        val numberColor = data.getVarInValue("number_color")
        val itemPadding = data.getVarInIntValue("item_padding")?.toInt()
        val itemGap = data.getVarInIntValue("item_gap")?.toInt()
        val icon = data.getVarInValue("icon")
        val iconSize = data.getVarInIntValue("icon_size")?.toInt()
        val iconRotate = data.getVarInIntValue("icon_rotate")?.toInt()
        val iconColor = data.getVarInValue("icon_color")
        val iconIndent = data.getVarInIntValue("icon_indent")?.toInt()

        val w = V4OrderedList(
            text,
            style,
            numberFormat,
            startFrom,
            innerPadding,
            numberColor,
            itemPadding,
            itemGap,
            icon,
            iconSize,
            iconRotate,
            iconColor,
            iconIndent,
        )
        UpdateCommonFileds(data, wb)
        data.updateV4CommonFields(w)
        if (CoreApplication.isShowLogcat()) {
            val jsonEncode = "OrderedList:${data.bpBlock.id}, widget=" +
                Json.encodeToString(
                    V4OrderedList.serializer(),
                    w
                )
            data.bpBlock.logcat("LOGS", jsonEncode)
        }
        (wb.widget.value as V4OrderedList).let {
            it.merge(w)
            wb.widget.value = it
        }
        wb.updateReload()
    }
    return data.bpBlock.nextBlock(data.bp)
}
