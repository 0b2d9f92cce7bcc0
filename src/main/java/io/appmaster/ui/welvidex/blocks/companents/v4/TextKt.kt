/*
 * Two suspend extensions on BffBPData read and write a V4Text widget's properties. Each finds the
 * widget by key through CoreApplication.INSTANCE inside tryExecuteOnMain, then returns
 * nextBlock(bpBlock, bp), so the flow continues even when no widget is found. The getter copies
 * fields into output variables. The updater builds a V4Text from the inputs, merges it into the
 * current widget and reloads.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.v4.widget.V4Text
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.TextBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The key comes from the "id" input, then from the supervisor item's id, before the final
        // default.
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { bw ->
            val widget = bw.widget.value as V4Text
            setVarOutValue("text", widget.text)
            setVarOutValue("max_lines", widget.maxLines)
            setVarOutValue("selectable", widget.selectable)
            setVarOutValue("is_html", widget.isHtml)

            // Common fields are read from both the V4Text model and its BffWidget wrapper.
            GetCommonFileds(widget)
            GetCommonFileds(bw as BffWidget)

            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    TsExtractorsFactory.appendFuncMessage(this, StringBuilder("Text:"), ", widgetId=", widgetId)
                )
            }
        }
    }
    return nextBlock(bpBlock, bp)
}

suspend fun BffBPData.TextBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        // Without an app instance or a matching widget, the block stops here, and nextBlock still
        // runs.
        val bw = instance.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        val text = getVarInValue("text")
        val maxLines = getVarInIntValue("max_lines")?.toInt()
        val selectable = getVarInBoolValue("selectable")
        val isHtml = getVarInBoolValue("is_html")

        // Any input that was not supplied is passed to the constructor as null.
        val widget = V4Text(text, isHtml, maxLines, selectable)
        UpdateCommonFileds(bw)
        updateV4CommonFields(widget)

        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Text:")
            bpBlock.logcat("LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(this, builder, ", widget=")
                        .encodeToString(V4Text.serializer(), widget)
                ).toString()
            )
        }

        // Only a non-null text input overwrites the wrapper's value.
        if (text != null) {
            bw.value.value = text
        }
        val current = bw.widget.value as V4Text
        // The current widget is merged in place and written back before updateReload is called.
        current.merge(widget)
        bw.widget.value = current
        bw.updateReload()
    }
    return nextBlock(bpBlock, bp)
}
