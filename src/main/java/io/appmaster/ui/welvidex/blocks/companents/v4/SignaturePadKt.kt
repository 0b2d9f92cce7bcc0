/*
 * Reads and updates the properties of a signature pad widget from business-process blocks. Both
 * handlers take the widget key from the "id" input, else the supervisor item id, else an empty
 * string. They look the widget up through CoreApplication and do their work inside
 * tryExecuteOnMain. When no widget matches, the lambda returns early, yet the flow still moves on
 * through nextBlock. The updater merges its inputs into the stored widget, while the getter only
 * copies values out.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4SignaturePad
import io.appmaster.sdk.entity.v4.widget.V4SignaturePadButtonPlacement
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.Json

/**
 * Получить свойства виджета подписи
 */
suspend fun BffBPData.SignaturePadPlayerGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val id = this.getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

        // The cast assumes the widget under this key holds a V4SignaturePad; any other value type
        // makes it throw.
        val signaturePad = widget.widget.value as V4SignaturePad

        this.setVarOutValue("pen_width", signaturePad.penWidth)
        this.setVarOutValue("pen_color", signaturePad.penColor)
        this.setVarOutValue("show_clear_button", signaturePad.showClearButton)
        this.setVarOutValue("button_icon_color", signaturePad.buttonIconColor)
        this.setVarOutValue("clear_button_icon", signaturePad.clearButtonIcon)
        // Placement is written out as the enum's toString text, while the updater matches incoming
        // names against jsonName.
        this.setVarOutValue("clear_button_placement", signaturePad.clearButtonPlacement.toString())

        GetCommonFileds(signaturePad)
        GetCommonFileds(widget)

        if (CoreApplication.isShowLogcat())
            this.bpBlock.logcat("LOGS", "SignaturePad:${this.bpBlock.funcName}, widgetId=$id")

    }
    return nextBlock(this.bpBlock, this.bp)
}

/**
 * Обновить свойства виджета подписи
 */
suspend fun BffBPData.SignaturePadPlayerUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val id = this.getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

        // Every field is optional input. A missing placement name, or one that matches no enum
        // jsonName, becomes null.
        val signaturePad = V4SignaturePad(
            _penWidth = this.getVarInIntValue("pen_width")?.toInt(),
            _penColor = this.getVarInValue("pen_color"),
            _showClearButton = this.getVarInBoolValue("show_clear_button"),
            _buttonIconColor = this.getVarInValue("button_icon_color"),
            _clearButtonIcon = this.getVarInValue("clear_button_icon"),
            _clearButtonPlacement = this.getVarInValue("clear_button_placement").let { placementName ->
                V4SignaturePadButtonPlacement.values().firstOrNull { it.jsonName == placementName }
            },
        )

        UpdateCommonFileds(widget)
        this.updateV4CommonFields(signaturePad)

        if (CoreApplication.isShowLogcat())
            this.bpBlock.logcat("LOGS",
                "SignaturePad:${this.bpBlock.funcName}, widget=${Json.encodeToString(V4SignaturePad.serializer(), signaturePad)}"
            )

        // The partial signaturePad is merged into the stored instance. That instance is then
        // assigned back to the widget value before updateReload is called.
        val bffSignaturePad = widget.widget.value as V4SignaturePad
        bffSignaturePad.merge(signaturePad)

        widget.widget.value = bffSignaturePad
        widget.updateReload()
    }
    return nextBlock(this.bpBlock, this.bp)
}
