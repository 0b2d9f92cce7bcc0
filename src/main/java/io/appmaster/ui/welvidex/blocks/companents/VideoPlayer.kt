/*
 * Blueprint block handlers for a video player widget, each taking the same namespace, block,
 * blueprint and supervisor arguments and returning the blueprint's next block. Every handler first
 * finds the target widget by the "id" input. If that input is absent it uses the supervisor's
 * senderId instead. When no widget matches, the handler skips its work but still returns the next
 * block, so the flow goes on. Property reads and writes run inside tryExecuteOnMain and touch the
 * widget state directly. Play, Seek and Stop build a BffAction and hand it to
 * CoreApplication.sendActionAsync instead.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsUnit
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.trigger.params.BffVideoPlayerActionParams
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement
import java.util.UUID

/**
 * Holds no state of its own; all data passes through blueprint variables in varNamespaceId and the
 * widget found through CoreApplication.
 */
object VideoPlayer {

    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            // Looks up the widget key; with no "id" input and no supervisor params the lookup key
            // becomes an empty string.
            var objId = getVarInValue("id", bpBlock, bp, varNamespaceId)
            if (objId == null) {
                objId = supervisorParams?.senderId ?: ""
            }
            // A missing application or widget only ends the lambda, so no outputs are written and
            // the next block is still returned below.
            val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(objId) ?: return@tryExecuteOnMain
            // Assumes the widget's value is a BffVideoPlayer; the block is meant only for player
            // widgets.
            val result = widget.widget.value as BffVideoPlayer
            setVarOutValue("cover_url", result.coverImg, bpBlock, varNamespaceId)
            setVarOutValue("media_url", result.value, bpBlock, varNamespaceId)
            setVarOutValue("autoplay", result.autoplay.toString(), bpBlock, varNamespaceId)
            // The time comes from the widget's live currentPosition rather than the stored model.
            setVarOutValue("current_time", widget.currentPosition.toString(), bpBlock, varNamespaceId)
            setVarOutValue("margin", json.encodeToString(result.margin.toBpsMarginPadding()), bpBlock, varNamespaceId)
            setVarOutValue("border", json.encodeToString(result.border.toBpsBorder()), bpBlock, varNamespaceId)
            // Only the width is exported; height is fixed at -1 in POINT, so a width of 100 with
            // its unit becomes BpsSize(100, unit, -1, POINT).
            setVarOutValue("size", json.encodeToString(BpsSize(result.width.size, result.width.unit.toBpsUnit(), -1, BpsUnit.POINT)), bpBlock, varNamespaceId)
            setVarOutValue("visible", widget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", widget.loading.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("enabled", widget.enabled.value.toString(), bpBlock, varNamespaceId)
            Napier.logcat("LOGS", "VideoPlayer:${bpBlock.funcName}, result=${json.encodeToString(result)}")
        }
        return bpBlock.nextBlock(bp)
    }

    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            var objId = getVarInValue("id", bpBlock, bp, varNamespaceId)
            if (objId == null) {
                objId = supervisorParams?.senderId ?: ""
            }
            val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(objId) ?: return@tryExecuteOnMain
            val coverUrl = getVarInValue("cover_url", bpBlock, bp, varNamespaceId)
            val valueStr = getVarInValue("media_url", bpBlock, bp, varNamespaceId)
            // toBooleanStrictOrNull accepts only the exact strings "true" and "false", so "True"
            // or "1" leaves autoplay null.
            val autoplay = getVarInValue("autoplay", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()
            // current_time is read but not applied to the model; the position is reset to 0 at the
            // end instead.
            val currentTimeStr = getVarInValue("current_time", bpBlock, bp, varNamespaceId)
            val marginPaddingStr = getVarInValue("margin", bpBlock, bp, varNamespaceId)
            val bordersStr = getVarInValue("border", bpBlock, bp, varNamespaceId)
            val sizeStr = getVarInValue("size", bpBlock, bp, varNamespaceId)
            // A missing size is decoded from an empty JSON object, so a width is always built and
            // depends on BpsSize's defaults.
            val size = json.decodeFromString<BpsSize>(sizeStr ?: "{}").toBffWidthSize()
            // Margin and border are decoded only when supplied; otherwise null goes into the
            // partial model.
            val margin = marginPaddingStr?.let { json.decodeFromString<BpsMarginPadding>(it).toList() }
            val border = bordersStr?.let { json.decodeFromString<BpsBorder>(it).toBffBorder() }
            // Partial model holding just the supplied inputs, which is later merged into the
            // widget's current value.
            val result = BffVideoPlayer(
                _width = size,
                _margin = margin,
                _border = border,
                _coverImg = coverUrl,
                _value = valueStr,
                _autoplay = autoplay,
            )
            // Пока если переданы визибилити/лоадинг/инейбл - это перезаписывает текущие реактивные диапозоны
            getVarInValue("visible", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let {
                // These states live on the widget holder rather than in the model, so they are set
                // directly and only when a valid boolean was given.
                widget.visible.value = it
            }
            getVarInValue("loading", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let {
                widget.loading.value = it
            }
            getVarInValue("enabled", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let {
                widget.enabled.value = it
            }
            Napier.logcat("LOGS", "VideoPlayer:${bpBlock.funcName}, widget=${json.encodeToString(result)}")
            // Merges into a copy and assigns it back, so the value holder receives a new instance
            // instead of having the current one changed in place.
            val newWidgetValue = (widget.widget.value as BffVideoPlayer).copy()
            newWidgetValue.mergeAll(result)
            widget.widget.value = newWidgetValue
            // The playback time is reset on every update, even when media_url did not change.
            widget.currentTime.value = 0
        }
        return bpBlock.nextBlock(bp)
    }

    suspend fun Play(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        // Unlike the property blocks, this lookup and dispatch run without tryExecuteOnMain.
        var objId = getVarInValue("id", bpBlock, bp, varNamespaceId)
        if (objId == null) {
            objId = supervisorParams?.senderId ?: ""
        }
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(objId) ?: return bpBlock.nextBlock(bp)
        Napier.logcat("LOGS", "VideoPlayer:${bpBlock.funcName}, ${widget.elementType}")
        // Each action gets a fresh random key; the target is addressed by the widget's key and
        // element type.
        val action = BffAction(
            _key = UUID.randomUUID().toString(),
            _target = widget.key,
            _targetType = widget.elementType,
            _action = BffActionType.PLAY_VIDEO
        )
        CoreApplication.sendActionAsync(action)
        return bpBlock.nextBlock(bp)
    }

    suspend fun Seek(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        var objId = getVarInValue("id", bpBlock, bp, varNamespaceId)
        if (objId == null) {
            objId = supervisorParams?.senderId ?: ""
        }
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(objId) ?: return bpBlock.nextBlock(bp)
        val timeVar = getVarInValue("time", bpBlock, bp, varNamespaceId)
        // A missing or non-integer time such as "1.5" skips the seek and just moves to the next
        // block.
        val time = timeVar?.toIntOrNull() ?: return bpBlock.nextBlock(bp)
        Napier.logcat("LOGS", "VideoPlayer:${bpBlock.funcName}, time=${time}")
        // The time input is in seconds and the action carries milliseconds, so 5 becomes 5000.
        val param = BffVideoPlayerActionParams(time * 1000)

        val action = BffAction(
            _key = UUID.randomUUID().toString(),
            _target = widget.key,
            _targetType = widget.elementType,
            _action = BffActionType.UPDATE_VIDEO_PARAMS,
            _params = json.encodeToJsonElement(param),
        )
        CoreApplication.sendActionAsync(action)
        return bpBlock.nextBlock(bp)
    }

    suspend fun Stop(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        var objId = getVarInValue("id", bpBlock, bp, varNamespaceId)
        if (objId == null) {
            objId = supervisorParams?.senderId ?: ""
        }
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(objId) ?: return bpBlock.nextBlock(bp)
        Napier.logcat("LOGS", "VideoPlayer:${bpBlock.funcName}")
        // The action type is PAUSE_VIDEO, and nothing here resets the playback position.
        val action = BffAction(
            _key = UUID.randomUUID().toString(),
            _target = widget.key,
            _targetType = widget.elementType,
            _action = BffActionType.PAUSE_VIDEO
        )
        CoreApplication.sendActionAsync(action)
        return bpBlock.nextBlock(bp)
    }
}
