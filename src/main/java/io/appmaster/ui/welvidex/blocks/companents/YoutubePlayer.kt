/*
 * Two blueprint block handlers for a YouTube player widget: one copies the widget's properties
 * into output variables, the other builds a player from input variables and merges it into the
 * stored widget. Both take the widget key from the "id" input, then the supervisor item's id, then
 * an empty string. Their work runs inside tryExecuteOnMain, and both return the next block of bp.
 * When no widget matches the key, the body exits early but the next block is still returned.
 */
package io.appmaster.ui.welvidex.blocks.companents


import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsUnit
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffYoutubePlayer
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.YoutubePlayerBlockGetProperties(): BffBPBlock? {
    val data = this
    tryExecuteOnMain(bpBlock) {
        val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
        // The cast throws ClassCastException if the widget under this key holds a different widget
        // type.
        val youtube = widget.widget.value as BffYoutubePlayer
        setVarOutValue("media_url", youtube.value)
        setVarOutValue("autoplay", youtube.autoplay)

        setVarOutValue(
            "margin",
            json.encodeToJsonElement(BpsMarginPadding.serializer(), youtube.margin.toBpsMarginPadding())
        )
        setVarOutValue(
            "border",
            json.encodeToJsonElement(BpsBorder.serializer(), youtube.border.toBpsBorder())
        )
        // Only the width comes from the widget; height is always sent as -1 in POINT units.
        setVarOutValue(
            "size", json.encodeToJsonElement(
                BpsSize.serializer(), BpsSize(
                    youtube.width.size, youtube.width.unit.toBpsUnit(), -1, BpsUnit.POINT
                )
            )
        )

        GetCommonFileds(widget)
        // The player is serialized to JSON only when logcat output is enabled, so logging adds no
        // cost otherwise.
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "YoutubePlayer:" + data + ", result=" + (json.encodeToString(
                BffYoutubePlayer.serializer(), youtube
            ))
        )
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.YoutubePlayerBlockUpdateProperties(): BffBPBlock? {
    val data = this
    tryExecuteOnMain(bpBlock) {
        val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

        // Margin and border stay null when their inputs are absent, while a missing size falls
        // back to a default BpsSize().
        val youtube = BffYoutubePlayer(
            _width = (getVarInJsonValue("size")?.let { json.decodeFromJsonElement(BpsSize.serializer(), it) }
                ?: BpsSize()).toBffWidthSize(),
            _margin = getVarInJsonValue("margin")?.let {
                json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList()
            },
            _border = getVarInJsonValue("border")?.let {
                json.decodeFromJsonElement(BpsBorder.serializer(), it).toBffBorder()
            },
            _value = getVarInValue("media_url"),
            _autoplay = getVarInBoolValue("autoplay")
        )


        UpdateCommonFileds(widget)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "YoutubePlayer:" + data + ", widget=" + (json.encodeToString(
                BffYoutubePlayer.serializer(), youtube
            ))
        )
        // The merge is applied to a copy, and the result replaces the stored value in a single
        // assignment.
        widget.widget.value = (widget.widget.value as BffYoutubePlayer).copy().apply {
            mergeAll(youtube)
        }
        widget.updateCurrentTime()
    }
    return bpBlock.nextBlock(bp)
}
