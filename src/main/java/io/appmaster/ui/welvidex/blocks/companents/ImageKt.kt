/*
 * Reads and writes the properties of an image widget from blueprint blocks. The widget is found by
 * a key taken from the block's input or its supervisor item. ImageBlockGetProperties copies the
 * widget's image, local file and size into output variables as JSON. ImageBlockUpdateProperties
 * builds a partial BffImage from the inputs and stores the image file as a local file or as cached
 * bytes. It then merges the partial image onto a copy of the current one and reassigns it. Both
 * run their body through tryExecuteOnMain and then return the next block of bp.
 */
package io.appmaster.ui.welvidex.blocks.companents


import io.appmaster.sdk.base.toLocalFile
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsContentScale
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.widget.BffContentScale
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.entity.widget.BffSerializableWidget
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToWidget
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.blocks.companents.Image.BpsImageFileBytes
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement


suspend fun BffBPData.ImageBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(this.bpBlock) {
        // The key comes from the "id" input, then the supervisor item's id, then an empty string.
        val id = this.getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        // If no widget matches the key, the lambda returns early with no outputs set, but the next
        // block is still returned below.
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
        // The widget found under this key must hold a BffImage, because the cast is not checked.
        val image = widget.widget.value as BffImage

        this.setVarOutValue("image_url", image.downloadUrl())
        // Scale is written as encoded JSON text through encodeToString, while the other structured
        // outputs are written as JSON elements.
        this.setVarOutValue("scale", json.encodeToString(with(BffContentScale) { image.contentScale.toBpsContentScale() }))
        this.setVarOutValue("margin", json.encodeToJsonElement(image.margin.toBpsMarginPadding()))
        this.setVarOutValue("padding", json.encodeToJsonElement(image.padding.toBpsMarginPadding()))
        this.setVarOutValue("border", json.encodeToJsonElement(image.border.toBpsBorder()))

        // update imageFile with value from widget
        val localFile = widget.localFile.value ?: LocalFile(_bytesKey = widget.bytesKey.value)
        // If the widget has no local file, a LocalFile holding only its cached bytes key is
        // emitted, so the output can later be passed back as "image_file" to the update block.
        this.setVarOutValue("image_file", json.encodeToJsonElement(localFile))
        this.setVarOutValue("clickable", image.clickable)
        this.setVarOutValue("pinch_to_zoom", image.pinchToZoom)

        // Width and height keep their numeric sizes, and each unit is converted separately to its
        // Bps form.
        val size = BpsSize(
            width = image.width.size,
            widthUnit = image.width.unit.toBpsUnit(),
            height = image.height.size,
            heightUnit = image.height.unit.toBpsUnit(),
        )
        this.setVarOutValue("size", json.encodeToJsonElement(size))
        this.setVarOutValue("shadow", json.encodeToJsonElement(image.shadow.toBpsShadow()))
        this.setVarOutValue("background", json.encodeToJsonElement(image.background.toBpsBackground()))

        // Receives the same block data and widget so the shared widget outputs are set too.
        GetCommonFileds(this, widget)

        // show logs
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Image: ")
            bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", result=").encodeToString(image)).toString())
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.ImageBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(this.bpBlock) {
        val id = this.getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

        val imageUrl = this.getVarInValue("image_url")
        val scale = this.getVarInValue("scale")
        // Each missing input gives null here, and that null becomes a null field of the partial
        // image below.
        val margin = this.getVarInJsonValue("margin")
        val padding = this.getVarInJsonValue("padding")
        val border = this.getVarInJsonValue("border")
        val imageFile = this.getVarInJsonValue("image_file")
        val clickable = this.getVarInBoolValue("clickable")
        val pinchToZoom = this.getVarInBoolValue("pinch_to_zoom")
        // Missing size, shadow and background inputs fall back to default instances. Size is
        // always applied, but shadow and background are applied only when their JSON was actually
        // given.
        val size: BpsSize = this.getVarInJsonValue("size")?.let { json.decodeFromJsonElement<BpsSize>(it) } ?: BpsSize()
        val shadowJson = this.getVarInJsonValue("shadow")
        val shadow: BpsShadow = shadowJson?.let { json.decodeFromJsonElement<BpsShadow>(it) } ?: BpsShadow()
        val backgroundJson = this.getVarInJsonValue("background")
        val background = backgroundJson?.let { json.decodeFromJsonElement<BpsBackground>(it) } ?: BpsBackground()

        // Builds only the requested changes, so fields without input stay null.
        val image = BffImage(
            _width = size.toBffWidthSize(),
            _height = size.toBffHeightSize(),
            _padding = if (padding != null) json.decodeFromJsonElement<BpsMarginPadding>(padding).toList() else null,
            _margin = if (margin != null) json.decodeFromJsonElement<BpsMarginPadding>(margin).toList() else null,
            _border = if (border != null) json.decodeFromJsonElement<BpsBorder>(border).toBffBorder() else null,
            _shadow = if (shadowJson != null) shadow.toBffShadow() else null,
            _background = if (backgroundJson != null) background.toBffBackground() else null,
            _contentScale = BpsContentScale.values().find { it.jsonName == scale }?.toBffContentScale(),
            _imageUrl = imageUrl,
            _thumbUrl = imageUrl,
            _clickable = clickable,
            _pinchToZoom = pinchToZoom,
        )

        UpdateCommonFileds(this, widget)

        // show logs
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Image: ")
            bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", widget=").encodeToString(image)).toString())
        }

        if (imageFile != null) {
            try {
                // The file value is first decoded as raw bytes. If that decode throws, the catch
                // block reads the value as a local file instead.
                val bipImageFileBytes: BpsImageFileBytes = json.decodeFromJsonElement(imageFile)
                if (bipImageFileBytes.byteArray == null) {
                    // With no byte array, the value is read as a local file. Its bytesKey is
                    // stored next to it so the two widget fields describe the same file.
                    val localFile = imageFile.toLocalFile(json)
                    if (localFile != null) {
                        widget.localFile.value = localFile
                        widget.bytesKey.value = localFile.bytesKey
                    }
                } else {
                    bipImageFileBytes.byteArray?.let { imageFile ->
                        withContext(Dispatchers.Main) {
                            // The bytes key is derived from the widget's own key, so the same
                            // widget always caches its bytes under the same key.
                            val bytesKey = widget.key.toBytesKey()
                            ByteArrayCacheManager.cacheByteArray(bytesKey, imageFile)
                            widget.bytesKey.value = bytesKey
                        }
                    }
                }
            } catch (e: Exception) {
                // not raw bytes: read the value as a local file instead
                val localFile = imageFile.toLocalFile(json)
                if (localFile != null) {
                    widget.localFile.value = localFile
                    widget.bytesKey.value = localFile.bytesKey
                }
            }
        }
        // The merge runs on a copy of the current image, and a new object is then assigned to
        // widget.widget.value instead of changing the current one in place.
        val mergedImage = (widget.widget.value as BffImage).copy()
        mergedImage.mergeAll(image)
        widget.widget.value = mergedImage
        // The time is updated only after the merged image has been assigned.
        widget.updateCurrentTime()

        // The load-by-URL action is sent only when "image_url" was given, and it carries the
        // widget's key and element type.
        if (imageUrl != null) sendActionToWidget(BffSerializableWidget(key = widget.key, elementType = widget.elementType, value = imageUrl), BffActionType.LOAD_IMAGE_BY_URL)
    }
    return bpBlock.nextBlock(bp)
}
