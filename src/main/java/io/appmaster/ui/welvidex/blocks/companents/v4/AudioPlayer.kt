/*
 * Two blueprint block handlers for an audio player widget: one reads the widget's settings into
 * the block's output variables, and the other builds a partial V4AudioPlayer from input variables
 * and merges it into the live widget. Both resolve the widget key the same way and run their work
 * through tryExecuteOnMain with the current block. Both then return nextBlock(bp), whether or not
 * a widget was found for the key. The bar radius crosses the variable boundary as JSON in the
 * BpsRadiusV4 shape, encoded on read and decoded on update.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import app.welvidex.TsExtractorsFactory
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4AudioPlayer
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInJsonValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

/**
 * The output names match the input names the update handler reads, so values read here can be
 * passed back to it unchanged.
 */
suspend fun BffBPData.AudioPlayerGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The key comes from the "id" input, then the supervisor item's id, then an empty key. If
        // no widget matches, the let block is skipped and no outputs are set.
        val id = getVarInValue("id")
            ?: supervisorParams?.item?.id
            ?: ""

        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)?.let {
            // The cast assumes the widget stored under this key holds a V4AudioPlayer.
            val player = it.widget.value as V4AudioPlayer

            setVarOutValue("progress_color", player.progressColor)

            setVarOutValue("handle_color", player.handleColor)

            setVarOutValue("url", player.url)

            setVarOutValue("autoplay", player.autoplay)

            setVarOutValue("play_in_background", player.playInBackground)

            setVarOutValue("loop", player.loop)

            setVarOutValue("audioSource", player.audioSource)

            setVarOutValue("play_from", player.playFrom)

            setVarOutValue("track_color", player.trackColor)

            setVarOutValue("controls_color", player.controlsColor)

            setVarOutValue("bar_height", player.barHeight)

            setVarOutValue("handle_size", player.handleSize)

            // The radius is converted to BpsRadiusV4 and stored as a JSON element rather than as a
            // plain value.
            setVarOutValue(
                "bar_radius", json.encodeToJsonElement(
                    BpsRadiusV4.serializer(), player.barRadius.toBpsRadius()
                )
            )

            setVarOutValue("show_play_button", player.showPlayButton)

            setVarOutValue("show_seek_bar", player.showSeekBar)

            setVarOutValue("show_current_time", player.showCurrentTime)

            setVarOutValue("show_duration_time", player.showDurationTime)

            setVarOutValue("show_volume_button", player.showVolumeButton)

            // Common fields are collected twice, once from the player model and once from the
            // widget wrapper.
            GetCommonFileds(player)

            GetCommonFileds(it)

            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(this, StringBuilder("AudioPlayer:"), ", widgetId=", id))
            }
        }
    }
    return bpBlock.nextBlock(bp)
}
suspend fun BffBPData.AudioPlayerUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val id = getVarInValue("id")
            ?: supervisorParams?.item?.id
            ?: ""

        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)?.let {
            // Each argument is whatever its input variable yields, so an absent input stays null
            // in this partial widget. The integer inputs are narrowed with toInt only when they
            // are present.
            val updateWidget = V4AudioPlayer(
                _progressColor = getVarInValue("progress_color"),

                _handleColor = getVarInValue("handle_color"),

                _url = getVarInValue("url"),

                _autoplay = getVarInBoolValue("autoplay"),

                _playInBackground = getVarInBoolValue("play_in_background"),

                _loop = getVarInBoolValue("loop"),

                _audioSource = getVarInValue("audioSource"),

                _playFrom = getVarInIntValue("play_from")?.toInt(),

                _trackColor = getVarInValue("track_color"),

                _controlsColor = getVarInValue("controls_color"),

                _barHeight = getVarInIntValue("bar_height")?.toInt(),

                _handleSize = getVarInIntValue("handle_size")?.toInt(),

                _barRadius = getVarInJsonValue("bar_radius", bpBlock, varNamespaceId)?.let {
                    // This reverses the read path: JSON in the BpsRadiusV4 shape is decoded, then
                    // converted back with toV4Radius.
                    json.decodeFromJsonElement(BpsRadiusV4.serializer(), it)
                }?.toV4Radius(),

                _showPlayButton = getVarInBoolValue("show_play_button"),

                _showSeekBar = getVarInBoolValue("show_seek_bar"),

                _showCurrentTime = getVarInBoolValue("show_current_time"),

                _showDurationTime = getVarInBoolValue("show_duration_time"),

                _showVolumeButton = getVarInBoolValue("show_volume_button"),

            )

            // Common fields are applied before the audio-specific merge below.
            UpdateCommonFileds(it)
            updateV4CommonFields(updateWidget)

            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    "AudioPlayer:" + CursorTransportMapper.appendFuncJson(this, StringBuilder(), ", widget=").encodeToString(V4AudioPlayer.serializer(), updateWidget)
                )
            }
            // The current model is merged with the partial widget and written back to
            // widget.value, and then updateReload is called on the wrapper.
            val player = it.widget.value as V4AudioPlayer
            player.merge(updateWidget)
            it.widget.value = player
            it.updateReload()
        }
    }
    return bpBlock.nextBlock(bp)
}
