/*
 * Two blueprint blocks for a V4 divider widget: one copies the stored widget's properties into
 * output variables, and the other builds a partial V4Divider from input variables and merges it
 * into the stored widget. Both find the widget through CoreApplication by its key and run their
 * work inside tryExecuteOnMain with the current block. Both then return the next block of bp. They
 * log only when isShowLogcat is true.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.v4.widget.V4Divider
import io.appmaster.sdk.entity.v4.widget.V4DividerLabelPlacement
import io.appmaster.sdk.entity.v4.widget.V4DividerLabelType
import io.appmaster.sdk.entity.v4.widget.attribute.V4BorderStyle
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.DividerBlockGetPropertiesV4(): BffBPBlock? {
    val brBlock = bpBlock
    tryExecuteOnMain(brBlock) {
        // The key comes from input "id" first, then from the supervisor item's id, and otherwise
        // falls back to an empty key.
        val widgetId = getVarInValue("id")
            ?: this.supervisorParams?.item?.id
            ?: ""

        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
        // When no widget matches the key, no outputs are set, but the flow still moves on to the
        // next block.
        if (widget != null) {
            // The cast assumes the stored value is a V4Divider; any other widget type throws a
            // ClassCastException here.
            val divider = widget.widget.value as V4Divider
            // Enum fields are exported as their toString text, not their jsonName.
            setVarOutValue("stroke_style", divider.strokeStyle.toString())
            setVarOutValue("stroke_width", divider.strokeWidth)
            setVarOutValue("stroke_color", divider.strokeColor)
            setVarOutValue("label_type", divider.labelType.toString())
            setVarOutValue("label_text", divider.labelText)
            setVarOutValue("label_placement", divider.labelPlacement.toString())
            setVarOutValue("label_icon", divider.labelIcon)

            // Common fields are read twice: from the divider value and from the wrapper widget.
            GetCommonFileds(divider)
            GetCommonFileds(widget = widget)

            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(this, StringBuilder("Divider:"), ", widgetId=", widgetId))
            }
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.DividerBlockUpdatePropertiesV4(): BffBPBlock? {
    val brBlock = bpBlock
    tryExecuteOnMain(brBlock) {

        // A missing widget ends only the lambda, so the block still returns the next block.
        val bffWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey = widgetId)
            ?: return@tryExecuteOnMain

        // Enum values are matched by their json name; an unknown or missing name gives null
        val widget = V4Divider(
            _strokeStyle = getVarInValue("stroke_style").let { value ->
                val sup: (V4BorderStyle) -> String? = V4BorderStyle::jsonName
                V4BorderStyle.values().find { sup.invoke(it) == value }
            },
            _strokeWidth = getVarInIntValue("stroke_width")?.toInt(),
            _strokeColor = getVarInValue("stroke_color"),
            _labelType = getVarInValue("label_type").let { value ->
                val sup: (V4DividerLabelType) -> String? = V4DividerLabelType::jsonName
                V4DividerLabelType.values().find { sup.invoke(it) == value }
            },
            _labelText = getVarInValue("label_text"),
            _labelPlacement = getVarInValue("label_placement").let { value ->
                val sup: (V4DividerLabelPlacement) -> String? = V4DividerLabelPlacement::jsonName
                V4DividerLabelPlacement.values().find { sup.invoke(it) == value }
            },
            _labelIcon = getVarInValue("label_icon"),
        )

        // Common fields go to the stored wrapper, while V4 common fields go to the new partial
        // widget before it is merged.
        UpdateCommonFileds(widget = bffWidget)
        updateV4CommonFields(widget = widget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Divider:" + CursorTransportMapper.appendFuncJson(this, StringBuilder(), ", widget="
                ).encodeToString(
                    V4Divider.serializer(),
                    widget
                )
            )
        }

        (bffWidget.widget.value as V4Divider).merge(widget)
        // After the in-place merge, the value is assigned back to itself before updateReload runs.
        bffWidget.widget.value = bffWidget.widget.value
        bffWidget.updateReload()
    }
    return bpBlock.nextBlock(bp)
}
