/*
 * Two suspend extensions on BffBPData read and write the properties of a V4 button widget, found
 * by its key through CoreApplication. The getter copies the button's fields into output variables
 * and then the shared fields. The updater builds a partial V4Button from input variables, applies
 * the shared fields, logs the update, merges it into the current template and reloads the widget.
 * Both do their work inside tryExecuteOnMain and then return the flow's next block, so an unknown
 * widget key skips the work without stopping the flow.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.v4.widget.V4Button
import io.appmaster.sdk.entity.v4.widget.V4ButtonAppearance
import io.appmaster.sdk.entity.v4.widget.V4ButtonIcon
import io.appmaster.sdk.entity.v4.widget.V4ButtonShape
import io.appmaster.sdk.entity.v4.widget.V4ButtonSize
import io.appmaster.sdk.entity.v4.widget.V4ButtonType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.builtins.nullable

suspend fun BffBPData.ButtonBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The "id" input takes precedence over the supervisor item's id when choosing which widget
        // to read.
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        val v4Widget: V4Button = widget.widget.value as V4Button

        setVarOutValue("label", v4Widget.title)
        // The icon is output as a JSON element rather than text, matching how the updater reads it
        // back with getVarInJsonValue.
        setVarOutValue("icon", json.encodeToJsonElement(V4ButtonIcon.serializer(), v4Widget.icon))
        setVarOutValue("button_size", v4Widget.size.toString())
        setVarOutValue("appearance", v4Widget.appearance.toString())
        setVarOutValue("type", v4Widget.type.toString())
        setVarOutValue("rounded", v4Widget.rounded.toString())

        // Shared properties are read twice, first from the V4 template and then from the widget
        // wrapper.
        GetCommonFileds(this@ButtonBlockGetPropertiesV4, v4Widget)
        GetCommonFileds(this@ButtonBlockGetPropertiesV4, widget)

        if (CoreApplication.isShowLogcat()) bpBlock.logcat(
            "LOGS",
            TsExtractorsFactory.appendFuncMessage(
                this@ButtonBlockGetPropertiesV4,
                StringBuilder("Button:"),
                ", widgetId=",
                widgetId
            )
        )
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.ButtonBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // Unlike the getter, the key comes from the widgetId property of BffBPData, not from an
        // "id" input.
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        val label = getVarInValue("label")
        val icon = getVarInJsonValue("icon")
            ?.let { json.decodeFromJsonElement(V4ButtonIcon.serializer().nullable, it) }

        // Enums are matched on jsonName, so a missing or unrecognised name leaves that field null
        // in the partial V4Button.
        val appearance = getVarInValue("appearance")
            .let { name -> V4ButtonAppearance.entries.find { it.jsonName == name } }

        val type = getVarInValue("type")
            .let { name -> V4ButtonType.entries.find { it.jsonName == name } }

        val size = getVarInValue("button_size")
            .let { name -> V4ButtonSize.entries.find { it.jsonName == name } }

        val shape = getVarInValue("rounded")
            .let { name -> V4ButtonShape.entries.find { it.jsonName == name } }

        val updatedV4 = V4Button(
            _title = label,
            _icon = icon,
            _appearance = appearance,
            _type = type,
            _size = size,
            _rounded = shape
        )

        UpdateCommonFileds(this@ButtonBlockUpdatePropertiesV4, widget)

        updateV4CommonFields(updatedV4)

        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Button:")
            bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(this@ButtonBlockUpdatePropertiesV4, builder, ", widget=")
                        .encodeToString(V4Button.serializer(), updatedV4)
                ).toString()
            )
        }

        // Update reactive values
        if (label != null) widget.value.value = label

        // Update underlying V4 template and trigger UI refresh
        val currentV4 = widget.widget.value as V4Button
        // The update is merged into the live template object instead of replacing it, and that
        // object is then stored back before updateReload is called.
        currentV4.merge(updatedV4)
        widget.widget.value = currentV4
        widget.updateReload()
    }
    // The next block is returned whether or not the widget was found.
    return bpBlock.nextBlock(bp)
}
