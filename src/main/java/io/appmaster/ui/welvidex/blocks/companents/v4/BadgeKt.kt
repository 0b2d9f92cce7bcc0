/*
 * Two suspend blueprint blocks read and write the properties of a badge widget, found by key in
 * the application's widget registry. The getter copies the badge's type, mode, color, text, icon,
 * radius and size into output variables. The updater builds a badge from input variables and
 * merges it into the live widget. Both do their work inside tryExecuteOnMain and then return the
 * block that follows in the blueprint.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4Badge
import io.appmaster.sdk.entity.v4.widget.V4BadgeMode
import io.appmaster.sdk.entity.v4.widget.V4BadgeType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInJsonValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BadgeBlockGetPropertiesV4(data: BffBPData): BffBPBlock? {
    val block = data.bpBlock
    tryExecuteOnMain(block) {
        // The widget id comes from the "id" input, falling back to the supervisor item id
        val widgetId = data.getVarInValue("id") ?: data.supervisorParams?.item?.id ?: ""

        // If there is no application instance or no widget for the key, the work is skipped but
        // the next block is still returned.
        val wApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val wvm = wApp.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        val wv = wvm.widget.value as V4Badge

        // Type and mode are written out via toString, while the updater matches enum entries by
        // jsonName.
        data.setVarOutValue("type", wv.type.toString())
        data.setVarOutValue("mode", wv.mode.toString())
        data.setVarOutValue("color", wv.color)
        data.setVarOutValue("text", wv.text)
        data.setVarOutValue("icon", wv.icon)
        // The radius is converted to the blueprint radius type and written out as a JSON element,
        // not a plain value.
        data.setVarOutValue("badge_radius", json.encodeToJsonElement(wv.badgeRadius.toBpsRadius()))
        data.setVarOutValue("badge_size", wv.size)


        // Common fields are read from both the badge model and the widget holder.
        GetCommonFileds(data, wv)
        GetCommonFileds(data, wvm)

        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(data, StringBuilder("Badge:"), ", widgetId=", widgetId))
        }
    }

    return data.bpBlock.nextBlock(data.bp)
}

suspend fun BadgeBlockUpdatePropertiesV4(data: BffBPData): BffBPBlock? {
    tryExecuteOnMain(data.bpBlock) {
        val wApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        // The widget is looked up by data.widgetId only, with no fallback to an "id" input.
        val wvm = wApp.getBffWidgetByWidgetKey(data.widgetId) ?: return@tryExecuteOnMain

        val typeParam = data.getVarInValue("type")
        // A missing or unknown name leaves type as null, because firstOrNull finds no match; mode
        // is resolved the same way.
        val type = V4BadgeType.values().firstOrNull { it.jsonName == typeParam }

        val modeParam = data.getVarInValue("mode")
        val mode = V4BadgeMode.values().firstOrNull { it.jsonName == modeParam }

        val color = data.getVarInValue("color")
        val text = data.getVarInValue("text")
        val icon = data.getVarInValue("icon")
        val radius =
            getVarInJsonValue("badge_radius", data.bpBlock, data.varNamespaceId)?.let {
                json.decodeFromJsonElement<BpsRadiusV4>(it).toV4Radius()
            }
        val size = data.getVarInIntValue("badge_size")?.toInt()


        val widget = V4Badge(
            type, mode,
            color, text,
            icon, radius,
            size
        )

        UpdateCommonFileds(data, wvm)
        data.updateV4CommonFields(widget)

        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Badge:")
            data.bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(data, builder, ", widget=").encodeToString(V4Badge.serializer(), widget)
                ).toString()
            )
        }
        // The new badge is merged into the current one, which is then written back to widget.value
        // before updateReload is called.
        val wv = wvm.widget.value as V4Badge
        wv.merge(widget)
        wvm.widget.value = wv
        wvm.updateReload()
    }

    return data.bpBlock.nextBlock(data.bp)
}
