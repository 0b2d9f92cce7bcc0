/*
 * Two blueprint blocks for a timestamp widget. Each looks up the widget by key inside
 * tryExecuteOnMain and then returns bpBlock.nextBlock(bp). The getter copies the widget's format
 * and value, plus its common fields, into output variables. The updater builds a partial
 * V4Timestamp from input variables, merges it into the stored widget and calls updateReload.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import app.welvidex.CursorTransportMapper
import app.welvidex.TsExtractorsFactory
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4DateFormat
import io.appmaster.sdk.entity.v4.widget.V4Timestamp
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.TimestampBlockGetPropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // The "id" input wins; otherwise the supervisor's item id is used, otherwise an empty
        // string.
        val id = getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""

        // If there is no application instance or no widget under this key, no outputs are set and
        // the block simply advances.
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)?.let {
            val widget = it.widget.value as V4Timestamp
            // The format is exposed through its toString form, and the value as it is stored.
            setVarOutValue("format", widget.format.toString())
            setVarOutValue("value", widget.value)

            // Common fields are read from both the typed widget and its wrapper.
            GetCommonFileds(widget)
            GetCommonFileds(it)

            if (CoreApplication.isShowLogcat()) {
                val function = TsExtractorsFactory.appendFuncMessage(
                    this,
                    StringBuilder("Badge:"),
                    ", widgetId=",
                    id
                )
                this@TimestampBlockGetPropertiesV4.bpBlock.logcat("LOGS", function)
            }
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.TimestampBlockUpdatePropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // The update looks up the widget by widgetId, not by an "id" input.
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
            ?.let { bffWidget ->

                val newWidget = V4Timestamp(
                    _format = getVarInValue("mode")?.let { filterBy ->
                        V4DateFormat.values().firstOrNull { it.jsonName == filterBy }
                    },
                    _value = getVarInIntValue("value")
                )

                UpdateCommonFileds(bffWidget)
                updateV4CommonFields(newWidget)

                if (CoreApplication.isShowLogcat()) {
                    val builder = StringBuilder("Badge:")
                    bpBlock.logcat(
                        "LOGS",
                        builder.append(
                            CursorTransportMapper.appendFuncJson(this, builder, ", widget=")
                                .encodeToString(V4Timestamp.serializer(), newWidget)
                        ).toString()
                    )
                }

                // The merge happens after logging, so the log shows only the incoming values; the
                // merged object is then written back before the reload.
                val current = bffWidget.widget.value as V4Timestamp
                current.merge(newWidget)
                bffWidget.widget.value = current

                bffWidget.updateReload()
            }
    }


    return bpBlock.nextBlock(bp)
}
