/*
 * Three blueprint blocks act on a timer widget that is looked up by key in the application. The
 * first copies the timer's format, countdown and autostart into output variables. The second
 * builds a partial timer from input variables and merges it into the widget. The third sets the
 * widget's playing flag. Each does its work inside tryExecuteOnMain and then returns the
 * blueprint's next block, whether or not a widget was found.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.v4.widget.V4Timer
import io.appmaster.sdk.entity.v4.widget.V4TimerCountdown
import io.appmaster.sdk.entity.v4.widget.V4TimerCountdownUnit
import io.appmaster.sdk.entity.v4.widget.V4TimerFormat
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

//----------------------------------------------------------------
suspend fun BffBPData.TimerBlockGetPropertiesV4(): BffBPBlock? {

    tryExecuteOnMain(bpBlock) {

        // The "id" input wins; without it the supervisor item's id is used, and with neither the
        // lookup runs on an empty key.
        val widgetId = getVarInValue("id")
            ?: 
            supervisorParams?.item?.id
            ?: ""

        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
        if (widget != null) {
                // The cast assumes this key holds a V4Timer; any other widget type throws
                // ClassCastException inside the tryExecuteOnMain block.
                val timer = (widget.widget.value as V4Timer)
                setVarOutValue("format", timer.format.toString())
                setVarOutValue("countdown_value", timer.countdown.value)
                setVarOutValue("countdown_unit", timer.countdown.unit.toString())
                setVarOutValue("autostart", timer.autostart)
                // Common fields are read twice: from the timer value and from the wrapper widget.
                GetCommonFileds(this, timer)
                GetCommonFileds(this, widget)
                if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
                    TsExtractorsFactory.appendFuncMessage(this, StringBuilder("Timer:"),
                        ", widgetId=", widgetId
                    )
                )
        }

    }
    return bpBlock.nextBlock(bp)

}
//----------------------------------------------------------------
suspend fun BffBPData.TimerBlockUpdatePropertiesV4(): BffBPBlock? {

    tryExecuteOnMain(bpBlock) {

        // widgetId is not declared here, so it comes from the enclosing receiver, unlike the
        // getter, which reads the "id" input with a supervisor fallback.
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
        if (widget != null) {

            val formatName = getVarInValue("format")
            // A missing or unmatched name yields null rather than an error; the unit lookup below
            // behaves the same way.
            val format = V4TimerFormat.values().find { it.jsonName == formatName }
            val value = getVarInIntValue("countdown_value")?.toInt()
            val unitName = getVarInValue("countdown_unit")
            val unit = V4TimerCountdownUnit.values().find { it.jsonName == unitName }
            // The countdown is built even when its value or unit is null.
            val countdown = V4TimerCountdown(value, unit)
            val autoStart = getVarInBoolValue("autostart")

            val timer = V4Timer(
                _format = format,
                _countdown = countdown,
                _autostart = autoStart
            )

            UpdateCommonFileds(this, widget)
            updateV4CommonFields(timer)

            if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
                "Timer:" + CursorTransportMapper.appendFuncJson(this, StringBuilder(),
                    ", widget=").encodeToString(V4Timer.serializer(), timer
                )
            )

            // The partial timer is merged into the widget's existing timer object. That object is
            // then assigned back to the value, and updateReload is called afterwards.
            val widgetTimer = widget.widget.value as V4Timer
            widgetTimer.merge(timer)
            widget.widget.value = widgetTimer
            widget.updateReload()

        }

    }

    return bpBlock.nextBlock(bp)

}
//----------------------------------------------------------------
suspend fun BffBPData.TimerBlockStartStopV4(isPlaying: Boolean = false): BffBPBlock? {

    tryExecuteOnMain(bpBlock) {

        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
        if (widget != null) {

            // With the default argument, calling this block sets the flag to false.
            widget.isPlaying.value = isPlaying

            if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
                TsExtractorsFactory.appendFuncMessage(this, StringBuilder("Timer:"), "", "")
            )

        }

    }

    return bpBlock.nextBlock(bp)
}
//----------------------------------------------------------------
