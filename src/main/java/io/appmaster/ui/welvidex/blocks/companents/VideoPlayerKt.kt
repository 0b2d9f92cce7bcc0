/*
 * Implements blueprint block steps that read, update, play, seek and pause a video player widget.
 * Every step finds the widget by a key: the "id" input, else the supervisor item's id, else an
 * empty string. If no application instance or no widget is found, the step does nothing and still
 * moves on. The get and update steps run inside tryExecuteOnMain and exchange values through block
 * variables. Play, seek and stop instead send a BffAction, with a fresh random UUID key, to the
 * widget's key and element type through CoreApplication.sendActionAsync. Every path returns
 * nextBlock(bpBlock, bp), so the chain continues whether or not any work was done.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsUnit
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffVideoPlayerActionParams
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import java.util.UUID

suspend fun BffBPData.VideoPlayerBlockGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // An empty key is still passed to getBffWidgetByWidgetKey; only a null result ends the
        // step early.
        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        val application = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val videoPlayerWidget = application.getBffWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain
        // The cast assumes the key names a video player; any other widget type makes the cast
        // throw.
        val videoPlayer = videoPlayerWidget.widget.value as BffVideoPlayer

        setVarOutValue("cover_url", videoPlayer.coverImg)
        setVarOutValue("media_url", videoPlayer.value)
        setVarOutValue("autoplay", videoPlayer.autoplay)

        // The time comes from the wrapper's live currentPosition, not from the BffVideoPlayer
        // model.
        setVarOutValue("current_time", videoPlayerWidget.currentPosition.value)

        // Margin and border are turned into Bps shapes and stored as JSON elements, so the output
        // variables hold structured values that the update step can decode again.
        val margin = videoPlayer.margin.toBpsMarginPadding()
        setVarOutValue("margin", json.encodeToJsonElement(BpsMarginPadding.serializer(), margin))

        val border = videoPlayer.border.toBpsBorder()
        setVarOutValue("border", json.encodeToJsonElement(BpsBorder.serializer(), border))

        // Only width and its unit are taken from the widget; the minimum width is fixed at -1 with
        // POINT units.
        val size = BpsSize(
            _width = videoPlayer.width.size,
            _widthUnit = videoPlayer.width.unit.toBpsUnit(),
            _minWidth = -1,
            _minWidthUnit = BpsUnit.POINT
        )
        setVarOutValue("size", json.encodeToJsonElement(BpsSize.serializer(), size))

        // Runs after the player-specific outputs are set, with the same wrapper.
        GetCommonFileds(videoPlayerWidget)

        // Encoding the whole widget to JSON happens only when logging is switched on.
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
            "VideoPlayer:${bpBlock.funcName}, result=${
                json.encodeToString(BffVideoPlayer.serializer(), videoPlayer)
            }"
        )
    }

    return nextBlock(bpBlock, bp)
}

suspend fun BffBPData.VideoPlayerBlockUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        val application = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val videoPlayerWidgetWrapper = application.getBffWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain

        val coverUrl = getVarInValue("cover_url")
        val mediaUrl = getVarInValue("media_url")
        val autoplay = getVarInBoolValue("autoplay")
        getVarInValue("current_time")
        val marginJson = getVarInJsonValue("margin")
        val borderJson = getVarInJsonValue("border")
        val sizeJson = getVarInJsonValue("size")
        // A missing size input falls back to a default BpsSize, so the patch always gets a width;
        // missing margin or border inputs stay null.
        val size = if (sizeJson != null) {
            json.decodeFromJsonElement(BpsSize.serializer(), sizeJson)
        } else {
            BpsSize()
        }
        val margin = marginJson?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it) }
        val border = borderJson?.let { json.decodeFromJsonElement(BpsBorder.serializer(), it) }

        // Builds a partial player from the inputs only; it is merged into the current widget below
        // rather than replacing it.
        val videoPlayer = BffVideoPlayer(
            _width = size.toBffWidthSize(),
            _coverImg = coverUrl,
            _value = mediaUrl,
            _margin = margin?.toList(),
            _autoplay = autoplay,
            _border = border?.toBffBorder(),
        )

        UpdateCommonFileds(videoPlayerWidgetWrapper)

        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
            "VideoPlayer:${bpBlock.funcName}, widget=${
                json.encodeToString(BffVideoPlayer.serializer(), videoPlayer)
            }"
        )

        // Reads the current widget after UpdateCommonFileds has run on the wrapper.
        val widget = videoPlayerWidgetWrapper.widget.value as BffVideoPlayer

        // The merge is applied to a copy, and the copy is then assigned to widget.value.
        val newWidget = widget.copy()
        newWidget.mergeAll(videoPlayer)
        videoPlayerWidgetWrapper.widget.value = newWidget

        // Every property update resets the wrapper's currentTime to 0.
        videoPlayerWidgetWrapper.currentTime.value = 0
    }

    return nextBlock(bpBlock, bp)
}


suspend fun BffBPData.VideoPlayerPlay(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

    val application = CoreApplication.INSTANCE ?: return nextBlock(bpBlock, bp)
    val videoPlayerWidget = application.getBffWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)

    if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
        "VideoPlayer:${bpBlock.funcName}, ${videoPlayerWidget.elementType}"
    )

    // Play takes no parameters; the widget's key and elementType alone address the action.
    val action = BffAction(
        _key = UUID.randomUUID().toString(),
        _target = videoPlayerWidget.key,
        _targetType = videoPlayerWidget.elementType,
        _action = BffActionType.PLAY_VIDEO
    )
    CoreApplication.sendActionAsync(action)

    return nextBlock(bpBlock, bp)
}

suspend fun BffBPData.VideoPlayerSeek(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

    val application = CoreApplication.INSTANCE ?: return nextBlock(bpBlock, bp)
    val videoPlayerWidget = application.getBffWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)

    // A missing or non-numeric "time" input ends the step without sending anything.
    val time = getVarInValue("time")?.toIntOrNull() ?: return nextBlock(bpBlock, bp)

    if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
        "VideoPlayer:${bpBlock.funcName}, time=$time"
    )

    // The time input is multiplied by 1000 before being sent; for example, "5" becomes 5000 in
    // BffVideoPlayerActionParams.
    val action = BffAction(
        _key = UUID.randomUUID().toString(),
        _target = videoPlayerWidget.key,
        _targetType = videoPlayerWidget.elementType,
        _action = BffActionType.UPDATE_VIDEO_PARAMS,
        _params = json.encodeToJsonElement(BffVideoPlayerActionParams.serializer(), BffVideoPlayerActionParams(time*1000))
    )
    CoreApplication.sendActionAsync(action)

    return nextBlock(bpBlock, bp)
}

/**
 * The action sent for this step is PAUSE_VIDEO; no separate stop action is used.
 */
suspend fun BffBPData.VideoPlayerStop(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

    val application = CoreApplication.INSTANCE ?: return nextBlock(bpBlock, bp)
    val videoPlayerWidget = application.getBffWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)

    if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
        "VideoPlayer:${bpBlock.funcName}"
    )

    val action = BffAction(
        _key = UUID.randomUUID().toString(),
        _target = videoPlayerWidget.key,
        _targetType = videoPlayerWidget.elementType,
        _action = BffActionType.PAUSE_VIDEO
    )
    CoreApplication.sendActionAsync(action)

    return nextBlock(bpBlock, bp)
}
