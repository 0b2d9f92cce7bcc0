/*
 * Reads and writes a video player widget's properties for blueprint blocks. Each function takes
 * the widget id from the block's "id" input, falls back to the supervisor item's id and then to an
 * empty string, and looks up the live widget inside tryExecuteOnMain. The getter copies the
 * widget's fields into output variables. The updater builds a V4VideoPlayer from the inputs and
 * merges it into the stored one. Both return the next block whether or not a widget was found.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4VideoPlayer
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.Json

suspend fun BffBPData.VideoPlayerGetPropertiesV4(): BffBPBlock? {
    val data = this
    tryExecuteOnMain(this.bpBlock) {
        val id = this.getVarInValue("id")
            ?: this.supervisorParams?.item?.id
            ?: ""

        val bffWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)
        if (bffWidget != null) {
            // The cast assumes the key names a video player, so a widget of any other type throws
            // here.
            val widget = bffWidget.widget.value as V4VideoPlayer
            this.setVarOutValue("url", widget.url)
            this.setVarOutValue("cover_url", widget.coverUrl)
            this.setVarOutValue("play_from", widget.playFrom)
            this.setVarOutValue("progress_color", widget.progressColor)
            this.setVarOutValue("handle_color", widget.handleColor)
            this.setVarOutValue("aspect_ratio", widget.aspectRatio)
            this.setVarOutValue("autoplay", widget.autoplay)
            this.setVarOutValue("play_in_background", widget.playInBackground)
            this.setVarOutValue("fullscreen", widget.fullScreen)
            this.setVarOutValue("loop", widget.loop)
            this.setVarOutValue("track_color", widget.trackColor)
            this.setVarOutValue("controls_color", widget.controlsColor)
            this.setVarOutValue("show_controls", widget.showControls)
            this.setVarOutValue("mute", widget.mute)
            // Common fields are read from both the typed widget and its wrapper, so the outputs
            // cover both levels.
            data.GetCommonFileds(widget)
            data.GetCommonFileds(bffWidget)

            if (CoreApplication.isShowLogcat()) {
                data.bpBlock.logcat("LOGS", "VideoPlayer:${data.bpBlock.funcName}, widgetId=$id")
            }
        }
    }
    // When no widget matches, no outputs are set, but the blueprint still moves on to the next
    // block.
    return bpBlock.nextBlock(bp)
}
suspend fun BffBPData.VideoPlayerUpdatePropertiesV4(): BffBPBlock? {
    val data = this
    tryExecuteOnMain(this.bpBlock) {
        val id = this.getVarInValue("id")
            ?: this.supervisorParams?.item?.id
            ?: ""
        val originalWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)
        if (originalWidget == null) {
            // This leaves only the lambda, so the function still returns the next block below.
            return@tryExecuteOnMain
        }

        // Every property comes straight from its input variable; how absent inputs combine with
        // current values is left to merge.
        val newWidget = V4VideoPlayer(
            _url = this.getVarInValue("url"),
            _coverUrl = this.getVarInValue("cover_url"),
            _playFrom = this.getVarInIntValue("play_from")?.toInt(),
            _progressColor = this.getVarInValue("progress_color"),
            _handleColor = this.getVarInValue("handle_color"),
            _aspectRatio = this.getVarInValue("aspect_ratio"),
            _autoplay = this.getVarInBoolValue("autoplay"),
            _playInBackground = this.getVarInBoolValue("play_in_background"),
            _fullScreen = this.getVarInBoolValue("fullscreen"),
            _loop = this.getVarInBoolValue("loop"),
            _trackColor = this.getVarInValue("track_color"),
            _controlsColor = this.getVarInValue("controls_color"),
            _showControls = this.getVarInBoolValue("show_controls"),
            _mute = this.getVarInBoolValue("mute")
        )

        data.UpdateCommonFileds(originalWidget)
        // This fills common fields on newWidget before the merge, so they are applied together
        // with the video properties.
        data.updateV4CommonFields(newWidget)

        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat("LOGS",
                "VideoPlayer:${data.bpBlock.funcName}, widget=" + Json.encodeToString(V4VideoPlayer.serializer(), newWidget)
            )
        }
        // The merged result is assigned back to the same holder, and the wrapper is then asked to
        // reload.
        val widget = originalWidget.widget.value as V4VideoPlayer
        widget.merge(newWidget)
        originalWidget.widget.value = widget
        originalWidget.updateReload()
    }
    return bpBlock.nextBlock(bp)
}
