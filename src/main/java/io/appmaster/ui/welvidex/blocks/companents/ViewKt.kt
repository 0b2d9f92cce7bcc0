/*
 * Two block handlers that find a widget by id on the main thread, then either write new view
 * properties into it or export its current properties as output variables. The update handler
 * decodes JSON input variables into Bps objects, builds a BffView from them, and merges that into
 * a copy of the stored view. The get handler converts the stored view back into Bps objects and
 * encodes them as JSON outputs. Both then return the blueprint's next block, also when no widget
 * is found.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffView
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

internal suspend fun BffBPData.ViewBlockUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // An explicit "id" variable takes priority over the supervisor item's id.
        val widgetId = this.getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
        // This return leaves only the lambda, so the block chain still moves on to the next block.
        val bffPage = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val bffWidget = bffPage.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        val margin_var: JsonElement? = this.getVarInJsonValue("margin")
        val padding_var: JsonElement? = this.getVarInJsonValue("padding")
        val border_var: JsonElement? = this.getVarInJsonValue("border")
        val clickable: Boolean? = this.getVarInBoolValue("clickable")
        // A missing "size" variable decodes to a default BpsSize, so width and height are always
        // computed.
        val bpSize: BpsSize =
            this.getVarInJsonValue("size")?.let { json.decodeFromJsonElement<BpsSize>(it) }
                ?: BpsSize()
        val background_var: JsonElement? = this.getVarInJsonValue("background")
        // A default background is built when the variable is absent, but the takeIf in the BffView
        // call turns it into null in that case.
        val background: BpsBackground =
            background_var?.let { json.decodeFromJsonElement<BpsBackground>(it) }
                ?: BpsBackground()
        val width = bpSize.toBffWidthSize()
        val height = bpSize.toBffHeightSize()
        // Margin, padding and border stay null when their variables are absent.
        val margin: BpsMarginPadding? =
            margin_var?.let { json.decodeFromJsonElement<BpsMarginPadding>(it) }
        val padding: BpsMarginPadding? =
            padding_var?.let { json.decodeFromJsonElement<BpsMarginPadding>(it) }
        val border: BpsBorder? = border_var?.let { json.decodeFromJsonElement<BpsBorder>(it) }
        val newView = BffView(
            width,
            height,
            _padding = padding?.toList(),
            _margin = margin?.toList(),
            _border = border?.toBffBorder(),
            _background = background.takeIf { background_var != null }?.toBffBackground(),
            clickable
        )
        // Common properties are updated before the view-specific merge.
        UpdateCommonFileds(bffWidget)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "View, ${bpBlock.funcName}, widget=${
                    json.encodeToString(
                        BffView.serializer(),
                        newView
                    )
                }"
            )
        }
        //合并属性
        var newBffWidget = (bffWidget.widget.value as BffView).copy()
        newBffWidget.mergeAll(newView) //这里的合并是在另一份拷贝上进行的合并数据
        //从新设置值, 需要通知更新
        bffWidget.widget.value = newBffWidget
        bffWidget.updateCurrentTime()
    }
    return bpBlock.nextBlock(bp)
}

internal suspend fun BffBPData.ViewBlockGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        //尝试从变量中获取widgetKey
        var widgetId = this.getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(
                "LOGS",
                "Container, ${bpBlock.funcName}, widgetId=${widgetId}, a=${CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)}"
            )
        val bffMPPage = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val widget = bffMPPage.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // The same BffView cast as in the update handler applies here.
        val bffWidget = widget.widget.value as BffView
        //将变量传递到外部
        this.setVarOutValue("margin", json.encodeToJsonElement(bffWidget.margin.toBpsMarginPadding()))
        this.setVarOutValue("padding", json.encodeToJsonElement(bffWidget.padding.toBpsMarginPadding()))
        this.setVarOutValue("clickable", bffWidget.clickable)

        // Size is rebuilt from separate width and height values, each with its unit converted to
        // the Bps unit type.
        this.setVarOutValue("size", json.encodeToJsonElement(BpsSize(bffWidget.width.size, bffWidget.width.unit.toBpsUnit(), bffWidget.height.size, bffWidget.height.unit.toBpsUnit())))
        this.setVarOutValue("border", json.encodeToJsonElement(bffWidget.border.toBpsBorder()))
        this.setVarOutValue("background", json.encodeToJsonElement(bffWidget.background.toBpsBackground()))

        // Common properties are exported after the view-specific outputs.
        GetCommonFileds(widget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "View:$widgetId, bffWidget=$bffWidget, ${bpBlock.funcName}")
        }
    }
    return bpBlock.nextBlock(bp)
}
