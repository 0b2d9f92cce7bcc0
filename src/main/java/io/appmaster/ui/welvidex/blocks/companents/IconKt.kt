/*
 * Two blueprint block handlers read and write the properties of an icon widget looked up by key.
 * Both take the key from the block's "id" input, fall back to the supervisor item's id, run their
 * work inside tryExecuteOnMain, and then return the next block. The getter writes the icon's
 * fields out as outputs, with margin, padding and size encoded as JSON. The updater builds an icon
 * from the inputs, merges it into a copy of the current icon and stores the result with a new
 * timestamp.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsUnit
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.IconBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // When neither the input nor the supervisor item id is present, the key becomes the empty
        // string.
        val widgetKey = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)
        if (widget != null) {
            // The cast expects the widget under this key to hold a BffIcon, so any other widget
            // type makes it throw.
            val icon = widget.widget.value as BffIcon
            setVarOutValue("icon", icon.name)
            setVarOutValue("color", icon.color)
            setVarOutValue("margin", json.encodeToJsonElement(BpsMarginPadding.serializer(), icon.margin.toBpsMarginPadding()))
            setVarOutValue("padding", json.encodeToJsonElement(BpsMarginPadding.serializer(), icon.padding.toBpsMarginPadding()))
            setVarOutValue("clickable", icon.clickable)
            // An icon has one size value, so it is reported as an equal width and height in
            // points; for example, size 24 becomes 24pt by 24pt.
            val size = BpsSize(icon.size, BpsUnit.POINT, icon.size, BpsUnit.POINT)
            setVarOutValue("size", json.encodeToJsonElement(BpsSize.serializer(), size))

            GetCommonFileds(widget)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    "Icon:${this@IconBlockGetProperties}, result=${json.encodeToString(BffIcon.serializer(), icon)}"
                )
            }
        }
    }
    // The next block is returned even when no widget matched the key.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.IconBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val widgetKey = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)
        if (widget != null) {
            // If there is no "size" input, a default BpsSize() is converted instead.
            val icon = BffIcon(
                _name = getVarInValue("icon"),
                _color = getVarInValue("color"),
                _margin = getVarInJsonValue("margin")?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it) }?.toList(),
                _padding = getVarInJsonValue("padding")?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it) }?.toList(),
                _clickable = getVarInBoolValue("clickable"),
                _size = (getVarInJsonValue("size")?.let { json.decodeFromJsonElement(BpsSize.serializer(), it) } ?: BpsSize()).toBffSize(),
            )
            UpdateCommonFileds(widget)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    "Icon:${this@IconBlockUpdateProperties}, widget=${json.encodeToString(BffIcon.serializer(), icon)}"
                )
            }
            // The copy keeps the current value unchanged until the merged result is assigned back
            // in a single write.
            val iconModel = (widget.widget.value as BffIcon).copy()
            iconModel.mergeAll(icon)
            widget.widget.value = iconModel
            widget.currentTime.value = System.currentTimeMillis()
        }
    }
    return bpBlock.nextBlock(bp)
}
