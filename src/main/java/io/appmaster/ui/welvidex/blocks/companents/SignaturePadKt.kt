/*
 * Three suspend block handlers act on a signature pad widget found by key through CoreApplication.
 * Each takes the widget id from the "id" input, falling back to the supervisor item's id, and
 * returns the next block from nextBlock even when no widget matches. The getter writes the
 * widget's layout, pen and image properties to output variables as JSON or plain values. The
 * updater decodes the inputs into a patch widget, stores any image as cached bytes or a local
 * file, then merges the patch into a copy of the current state. Reset only raises the widget's
 * reset flag.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.ui.welvidex.blocks.companents.Image.BpsImageFileBytes
import io.appmaster.sdk.base.toLocalFile
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffSignaturePad
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Copies the current widget state into output variables; the widget is only read, never changed.
 */
suspend fun BffBPData.SignaturePadBlockGetProperties(): BffBPBlock? {
    val bpBlock = this.bpBlock

    tryExecuteOnMain(bpBlock) {
        var widgetId = this.getVarInValue("id")
        // A missing "id" input makes the block act on the item that the supervisor parameters
        // refer to.
        if (widgetId == null)
            widgetId = this.supervisorParams?.item?.id.orEmpty()

            val coreApp = CoreApplication.INSTANCE
            val bffWidget = coreApp?.getBffWidgetByWidgetKey(widgetId)
        // An unknown widget key skips every output, but control still moves on to the next block.
        if (bffWidget == null)
            return@tryExecuteOnMain

        // The cast assumes the key names a signature pad; a widget of any other type throws here.
        val widget = bffWidget.widget.value as BffSignaturePad
        this.setVarOutValue("margin", json.encodeToJsonElement<BpsMarginPadding?>(widget.margin.toBpsMarginPadding()))
        this.setVarOutValue("padding", json.encodeToJsonElement<BpsMarginPadding?>(widget.padding.toBpsMarginPadding()))
        this.setVarOutValue("border", json.encodeToJsonElement<BpsBorder?>(widget.border.toBpsBorder()))
        // Width and height are each stored as a size plus unit pair and are joined into one
        // BpsSize output.
        this.setVarOutValue("size", json.encodeToJsonElement<BpsSize?>(BpsSize(
            widget.width.size,
            widget.width.unit.toBpsUnit(),
            widget.height.size,
            widget.height.unit.toBpsUnit()
        )))
        this.setVarOutValue("shadow", json.encodeToJsonElement<BpsShadow?>(widget.shadow.toBpsShadow()))
        this.setVarOutValue("background", json.encodeToJsonElement<BpsBackground?>(widget.background.toBpsBackground()))

        this.setVarOutValue("name", widget.name.orEmpty())
        this.setVarOutValue("ink_color", widget.inkColor)
        this.setVarOutValue("pen_width", widget.penWidth)

        // A stored local file is preferred; without one, the current bytes key is wrapped in a
        // LocalFile, so the output still points at the cached image bytes.
        val localFile = (bffWidget.localFile.value ?: LocalFile(_bytesKey = bffWidget.bytesKey.value))
        this.setVarOutValue("image_file", json.encodeToJsonElement(localFile))

        this.GetCommonFileds(bffWidget)

        if (CoreApplication.isShowLogcat())
            this.bpBlock.logcat("LOGS", "SignaturePad:$widgetId, " + this.bpBlock.funcName)
    }

    return this.bpBlock.nextBlock(this.bp)
}

/**
 * Builds a patch widget from whichever inputs are present and merges it into the live widget
 * state.
 */
suspend fun BffBPData.SignaturePadBlockUpdateProperties(): BffBPBlock? {
    val bpBlock = this.bpBlock

    tryExecuteOnMain(bpBlock) {
        var widgetId = this.getVarInValue("id")
        if (widgetId == null) {
            widgetId = this.supervisorParams?.item?.id.orEmpty()
        }

        val coreApp = CoreApplication.INSTANCE
        val bffWidget = coreApp?.getBffWidgetByWidgetKey(widgetId)

        if (bffWidget == null)
            return@tryExecuteOnMain

        val marginElement = this.getVarInJsonValue("margin")
        val paddingElement = this.getVarInJsonValue("padding")
        val borderElement = this.getVarInJsonValue("border")
        val sizeElement = this.getVarInJsonValue("size")
        // Size falls back to a default BpsSize, so the patch always carries width and height,
        // unlike the optional fields below.
        val bpsSize = if (sizeElement != null) json.decodeFromJsonElement<BpsSize>(sizeElement) else BpsSize()
        val shadowElement = this.getVarInJsonValue("shadow")
        // The default shadow and background are never used, because the constructor passes null
        // when the element is missing.
        val bpsShadow = if (shadowElement != null) json.decodeFromJsonElement<BpsShadow>(shadowElement) else BpsShadow()
        val backgroundElement = this.getVarInJsonValue("background")
        val bpsBackground = if (backgroundElement != null) json.decodeFromJsonElement<BpsBackground>(backgroundElement) else BpsBackground()
        val name = this.getVarInValue("name")
        val penColor = this.getVarInValue("ink_color")
        val penWidth = this.getVarInIntValue("pen_width")

        val imageFileElement = this.getVarInJsonValue("image_file")
        
        // This widget serves only as the patch for mergeAll; it is logged but never assigned
        // directly.
        val widget = BffSignaturePad(
            bpsSize.toBffWidthSize(),
            bpsSize.toBffHeightSize(),
            _margin = if (marginElement != null) json.decodeFromJsonElement<BpsMarginPadding>(marginElement).toList() else null,
            _padding = if (paddingElement != null) json.decodeFromJsonElement<BpsMarginPadding>(paddingElement).toList() else null,
            _border = if (borderElement != null) json.decodeFromJsonElement<BpsBorder>(borderElement).toBffBorder() else null,
            _shadow = if (shadowElement != null) bpsShadow.toBffShadow() else null,
            _background = if (backgroundElement != null) bpsBackground.toBffBackground() else null,
            _name = name, _inkColor = penColor,
            _penWidth = if (penWidth != null) penWidth.toInt() else null,
        )

        // Shared fields are updated before the image and the merged widget are written.
        this.UpdateCommonFileds(bffWidget)

        if (CoreApplication.isShowLogcat())
            this.bpBlock.logcat("LOGS", "SignaturePad:$widgetId, " + this.bpBlock.funcName + ", widget=" +
                json.encodeToString(widget))

        // The element is first read as raw bytes; if it carries bytes they go into the cache,
        // otherwise, or if decoding throws, it is read as a local file.
        if (imageFileElement != null) {
            var isLocalFile: Boolean
            try {
                val imageFile = json.decodeFromJsonElement<BpsImageFileBytes>(imageFileElement)
                if (imageFile.byteArray == null)
                    isLocalFile = true
                else if (imageFile.byteArray != null) {
                    withContext(Dispatchers.Main) {
                        // The cache key comes from the widget key, so a new image for the same
                        // widget is stored under the same key.
                        val bytesKey = bffWidget.key.toBytesKey()

                        ByteArrayCacheManager.cacheByteArray(bytesKey, imageFile.byteArray!!)

                        bffWidget.bytesKey.value = bytesKey
                    }
                    isLocalFile = false
                } else
                    isLocalFile = false
            } catch (e: Exception) {
                // Input that does not decode as BpsImageFileBytes is still given a chance as a
                // local file.
                isLocalFile = true
            }

            if (isLocalFile) {
                val localFile = imageFileElement.toLocalFile(json)
                // If toLocalFile gives null, the previous image state stays as it was.
                if (localFile != null) {
                    bffWidget.localFile.value = localFile
                    bffWidget.bytesKey.value = localFile.bytesKey
                }
            }
        }

        // Replace the widget state with a merged copy
        val newWidget = (bffWidget.widget.value as BffSignaturePad).copy()
        // The merge runs on a copy, and a new object is assigned instead of the current one being
        // changed in place, so the state holder sees a different reference.
        newWidget.mergeAll(widget)

        bffWidget.widget.value = newWidget
        // The timestamp changes on every update, even when the merged widget equals the old one.
        bffWidget.currentTime.value = System.currentTimeMillis()
    }

    return this.bpBlock.nextBlock(this.bp)
}

/**
 * Unlike the other two handlers, this one does not run inside tryExecuteOnMain.
 */
suspend fun BffBPData.SignaturePadReset(): BffBPBlock? {
    var widgetId = this.getVarInValue("id")
    if (widgetId == null)
        widgetId = this.supervisorParams?.item?.id.orEmpty()

    val coreApp = CoreApplication.INSTANCE
    val bffWidget = coreApp?.getBffWidgetByWidgetKey(widgetId)

    if (bffWidget != null) {
        // Only sets the flag to true; nothing in these handlers sets it back to false.
        bffWidget.reset.value = true

        if (CoreApplication.isShowLogcat())
            this.bpBlock.logcat("LOGS", "SignaturePad:" + this.bpBlock.funcName + ", widgetId=" + widgetId)
    }

    return this.bpBlock.nextBlock(this.bp)
}
