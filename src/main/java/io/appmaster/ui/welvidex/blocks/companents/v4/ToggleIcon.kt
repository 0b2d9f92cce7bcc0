/*
 * Two suspend block handlers for a toggle icon widget: one copies the widget's current state into
 * output variables, the other builds a V4ToggleIcon from input variables and merges it into the
 * live widget. Both run their work inside tryExecuteOnMain on bpBlock and then return
 * nextBlock(bp). The flow therefore moves on even when no widget matches the key. Icons cross the
 * boundary as JSON elements, encoded with the shared json instance on read and decoded to
 * V4IconInfo on update.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.v4.widget.V4ToggleIcon
import io.appmaster.sdk.entity.v4.widget.attribute.V4IconInfo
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

suspend fun BffBPData.ToggleIconBlockGetPropertiesV4(): BffBPBlock? {
    // Вход:  id=вх. перемменная, содержит id виджета (с приоритетом) или item.id
    // Выход: checked, icon_off, icon_on, icon_size
    //        + commonFinds

    bpBlock.tryExecuteOnMain({
        // The "id" input wins over the supervisor item's id, and an empty key is used only when
        // both are null.
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        // The cast inside this block throws if the widget stored under this key is not a
        // V4ToggleIcon.
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { bffWidget ->
            val toggleIcon = bffWidget.widget.value as V4ToggleIcon

            setVarOutValue("checked", toggleIcon.checked)
            // Icons are encoded to JSON elements, so the whole V4IconInfo structure reaches the
            // output rather than a single field.
            setVarOutValue("icon_off", json.encodeToJsonElement(toggleIcon.iconOff))
            setVarOutValue("icon_on", json.encodeToJsonElement(toggleIcon.iconOn))
            setVarOutValue("icon_size",toggleIcon.size)

            GetCommonFileds(toggleIcon)
            // Common fields are read from both the toggle model and the widget that holds it.
            GetCommonFileds(bffWidget)

            if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(this, StringBuilder("ToggleIcon:"), ", widgetId=",widgetId).toString())
        }
    })

    // функция всегда заканчивается переходом на следующий блок
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.ToggleIconBlockUpdatePropertiesV4(): BffBPBlock? {
    // Вход:  checked, icon_off, icon_on, icon_size
    //        + commonFinds
    bpBlock.tryExecuteOnMain({
        // Unlike the getter, this looks the widget up by widgetId and does not read the "id"
        // input.
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { bffWidget ->

            // создаем новый bffWidget
            val newBffWidget = V4ToggleIcon(
                getVarInJsonValue("icon_off", bpBlock, varNamespaceId)?.let { json.decodeFromJsonElement<V4IconInfo>(it) },
                getVarInJsonValue("icon_on", bpBlock, varNamespaceId)?.let { json.decodeFromJsonElement<V4IconInfo>(it) },
                getVarInBoolValue("checked"),
                getVarInIntValue("icon_size")?.toInt(),

            )
            UpdateCommonFileds(bffWidget)                 // пришли из блоков во входных аргументах
            updateV4CommonFields(newBffWidget)          // получили заполнение полей UI

            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("ToggleIcon:")
                // The logged JSON is the freshly built widget, before it is merged into the
                // current one.
                bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", widget=").encodeToString(V4ToggleIcon.serializer(), newBffWidget)).toString())
            }
            val toggleIcon = bffWidget.widget.value as V4ToggleIcon
            // New values are merged into the existing model, which is written back to widget.value
            // before updateReload runs.
            toggleIcon.merge(newBffWidget)
            bffWidget.widget.value = toggleIcon
            bffWidget.updateReload()
        }
    })

    // функция всегда заканчивается переходом на следующий блок
    return bpBlock.nextBlock(bp)
}
