/*
 * Blueprint block handlers that drive a Lottie animation widget. Most handlers find the target
 * widget through CoreApplication.INSTANCE and write to one of its value holders (isPlaying,
 * lottieGoTo, lottieSegment). Each handler returns bpBlock.nextBlock(bp), so the blueprint goes on
 * even when no widget is found or an input does not parse. The property update and get handlers
 * hand their work to Loader and getPropertiesTask through tryExecuteOnMain.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffLottieSegment
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier

object LottieAnimation {
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        // The next block is returned only after this call returns, and the result of the load is
        // not checked here.
        tryExecuteOnMain(bpBlock) { Loader(bpBlock, bp, varNamespaceId, supervisorParams).load() }


        return bpBlock.nextBlock(bp)
    }

    suspend fun GoTo(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        // The target id comes from the block's "id" variable first, then from the sender of the
        // triggering event, and is otherwise an empty string. A block without an id therefore acts
        // on the widget that fired the event.
        val widgetId = getVarInValue("id", bpBlock, bp, varNamespaceId)?:
            supervisorParams?.senderId ?: ""
        // toIntOrNull turns "12" into 12 but turns "12.5" or "abc" into null, and null skips the
        // whole write.
        getVarInValue("frame", bpBlock, bp, varNamespaceId)
            ?.toIntOrNull()
            ?.let { frame ->
                CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
                    ?.let { bffWidget ->
                        bffWidget.lottieGoTo.value = frame
                        Napier.logcat("LOGS", "LottieAnimation:${bpBlock.funcName}, frame=$frame")
                    }
            }
        return bpBlock.nextBlock(bp)
    }

    suspend fun Play(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        val widgetId = getVarInValue("id", bpBlock, bp, varNamespaceId)
            ?: supervisorParams?.senderId ?: ""
        // If there is no app instance or no matching widget, nothing happens and the flow still
        // advances.
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { bffWidget ->
            bffWidget.isPlaying.value = true
            Napier.logcat("LOGS", "LottieAnimation:${bpBlock.funcName}, widgetId=$widgetId")
        }
        return bpBlock.nextBlock(bp)
    }

    suspend fun Segment(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        val widgetId = getVarInValue("id", bpBlock, bp, varNamespaceId)
            ?: supervisorParams?.senderId ?: ""
        // Each segment input parses on its own. For example, start "10", end "x" and force "true"
        // give BffLottieSegment(10, null, true).
        val startFrame =  getVarInValue("start_frame", bpBlock, bp, varNamespaceId)?.toIntOrNull()
        val endFrame = getVarInValue("end_frame", bpBlock, bp, varNamespaceId)?.toIntOrNull()
        // toBooleanStrictOrNull accepts only the exact strings "true" and "false", so "TRUE" or
        // "1" becomes null.
        val forceStart =  getVarInValue("force_start", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()

        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { bffWidget ->
            bffWidget.lottieSegment.value = BffLottieSegment(
                startFrame,
                endFrame,
                forceStart
            )
            Napier.logcat(
                "LOGS",
                "LottieAnimation:${bpBlock.funcName}, data=${BffLottieSegment(startFrame, endFrame, forceStart)}"
            )
        }
        return bpBlock.nextBlock(bp)
    }

    suspend fun Stop(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        val widgetId = getVarInValue("id", bpBlock, bp, varNamespaceId)
            ?: supervisorParams?.senderId ?: ""
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { bffWidget ->
            bffWidget.isPlaying.value = false
            Napier.logcat("LOGS", "LottieAnimation:${bpBlock.funcName}")
        }
        return bpBlock.nextBlock(bp)
    }

    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        // This uses the same run-then-advance pattern as BlockUpdateProperties, and the id lookup
        // is left to getPropertiesTask.
        tryExecuteOnMain(bpBlock) { getPropertiesTask(bpBlock, bp, varNamespaceId, supervisorParams) }

        return bpBlock.nextBlock(bp)
    }

}
