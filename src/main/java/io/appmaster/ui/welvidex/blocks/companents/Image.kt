/*
 * Exposes two blueprint blocks for an image widget: one copies a widget's current state into the
 * block's output variables, the other reads input variables and writes them back into that widget.
 * Both resolve the target widget the same way and work on the state holder returned by
 * getBffWidgetByWidgetKey, reading or setting its widget, localFile, bytesKey, visible, loading
 * and enabled values. Values pass between blocks as strings, mostly JSON made with the shared json
 * instance, and booleans as "true" or "false". Both blocks return the next block of the blueprint
 * whether or not a widget was found.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.sdk.base.toLocalFile
import io.appmaster.ui.welvidex.blocks.toLocalFile
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsContentScale
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffContentScale
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.entity.widget.BffSerializableWidget
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToWidget
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.blocks.sBlock
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object Image {

    /**
     * Serialized form that carries only a cache key under "bytes_key".
     */
    @Serializable
    data class BpsImageFile(
        @SerialName("bytes_key") var bytesKey: String? = null
    )

    /**
     * Serialized image payload holding raw bytes under "bytes"; equals and hashCode are overridden
     * because a data class would otherwise compare the array by reference.
     */
    @Serializable
    data class BpsImageFileBytes(
        @SerialName("bytes") var byteArray: ByteArray? = null
    ) {
        /**
         * Two instances are equal when both arrays are null, or both are non-null with the same
         * contents, so two distinct arrays holding 1, 2 compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as BpsImageFileBytes

            if (byteArray != null) {
                if (other.byteArray == null) return false
                if (!byteArray.contentEquals(other.byteArray)) return false
            } else if (other.byteArray != null) return false

            return true
        }

        /**
         * Matches equals: the content hash of the bytes, or 0 when they are null, so equal
         * instances always hash alike.
         */
        override fun hashCode(): Int {
            return byteArray?.contentHashCode() ?: 0
        }
    }

    suspend fun BlockGetProperties(
        varNamespaceId: String, bpBlock: BffBPBlock, bp: BffBP, supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            // The key comes from the "id" input, else the supervisor's sender id, else an empty
            // string.
            val widgetKey = getVarInValue(
                "id", bpBlock, bp, varNamespaceId
            ) ?: supervisorParams?.senderId ?: ""
            // With no application instance or no matching widget, the lambda returns here, no
            // outputs are set, and the method still moves on to the next block.
            val currWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain
            // The holder must contain a BffImage; any other widget type makes this cast throw.
            val widget = currWidget.widget.value as BffImage
            // properties
            setVarOutValue("image_url", widget.downloadUrl(), bpBlock, varNamespaceId)
            setVarOutValue("scale", json.encodeToString(with(BffContentScale) { widget.contentScale.toBpsContentScale() }), bpBlock, varNamespaceId)
            setVarOutValue("margin", json.encodeToString(widget.margin.toBpsMarginPadding()), bpBlock, varNamespaceId)
            setVarOutValue("padding", json.encodeToString(widget.padding.toBpsMarginPadding()), bpBlock, varNamespaceId)
            setVarOutValue("border", json.encodeToString(widget.border.toBpsBorder()), bpBlock, varNamespaceId)
            // Emits the stored local file when there is one; otherwise a LocalFile built only from
            // the current bytes key.
            setVarOutValue(
                "image_file",
                json.encodeToString(currWidget.localFile.value ?: LocalFile(_bytesKey = currWidget.bytesKey.value)),
                bpBlock, varNamespaceId)
            // Written as "true" or "false", the exact forms BlockUpdateProperties accepts through
            // toBooleanStrictOrNull.
            setVarOutValue("clickable", widget.clickable.toString(), bpBlock, varNamespaceId)
            // Width and height, each with its unit, are packed into one BpsSize JSON object.
            setVarOutValue("size", json.encodeToString(BpsSize(
                widget.width.size, widget.width.unit.toBpsUnit(),
                widget.height.size, widget.height.unit.toBpsUnit()
            )), bpBlock, varNamespaceId)
            setVarOutValue("background", json.encodeToString(widget.background.toBpsBackground()), bpBlock, varNamespaceId)
            // These three flags come from the state holder rather than from the BffImage.
            setVarOutValue("visible", currWidget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", currWidget.loading.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("enabled", currWidget.enabled.value.toString(), bpBlock, varNamespaceId)

            //logs
            Napier.logcat("LOGS", buildString {
                append("Image: ")
                append(sBlock(bpBlock))
                append(", result=")
                append(json.encodeToString(widget))
            })
        }
        return bpBlock.nextBlock(bp)
    }


    /**
     * Each input is optional; an absent or unparsable one leaves its field null in the partial
     * BffImage that is later passed to mergeAll.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String, bpBlock: BffBPBlock, bp: BffBP, supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            val widgetKey = getVarInValue(
                "id", bpBlock, bp, varNamespaceId
            ) ?: supervisorParams?.senderId ?: ""
            val currWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)
                ?: return@tryExecuteOnMain

            val imageUrl = getVarInValue("image_url", bpBlock, bp, varNamespaceId)
            val scale = getVarInValue("scale", bpBlock, bp, varNamespaceId)
            val margin = getVarInValue("margin", bpBlock, bp, varNamespaceId)
            val padding = getVarInValue("padding", bpBlock, bp, varNamespaceId)
            val border = getVarInValue("border", bpBlock, bp, varNamespaceId)
            val image = getVarInValue("image_file", bpBlock, bp, varNamespaceId)
            val clickable = getVarInValue("clickable", bpBlock, bp, varNamespaceId)

            val size = getVarInValue("size", bpBlock, bp, varNamespaceId)
            // A missing size decodes from an empty object, so the defaults of BpsSize apply. A
            // missing margin, padding, border or background stays null instead.
            val bpsSize = json.decodeFromString<BpsSize>(size ?: "{}")
            val background = getVarInValue("background", bpBlock, bp, varNamespaceId)
            val bpsBackground = background?.let { json.decodeFromString<BpsBackground>(it) }
            val widthSize = bpsSize.toBffWidthSize()
            val heightSize = bpsSize.toBffHeightSize()
            val bffMargin = margin?.let { json.decodeFromString<BpsMarginPadding>(it).toList() }
            val bffPadding = padding?.let { json.decodeFromString<BpsMarginPadding>(it).toList() }
            val bffBorder = border?.let { json.decodeFromString<BpsBorder>(it).toBffBorder() }
            // The scale string must equal a jsonName exactly; a missing or unmatched value gives
            // null.
            val bpsContentScale = BpsContentScale.values().firstOrNull { it.jsonName == scale }
            val bffContentScale = bpsContentScale?.toBffContentScale()
            // Only "true" or "false" parse; "True" or "1" yields null.
            val bffClickable = clickable?.toBooleanStrictOrNull()
            val bffBackground = bpsBackground?.toBffBackground()
            // The same URL fills both the thumbnail and the image URL.
            val widget = BffImage(
                _width = widthSize, _height = heightSize, _margin = bffMargin, _padding = bffPadding, _border = bffBorder,
                _background = bffBackground, _thumbUrl = imageUrl, _imageUrl = imageUrl, _contentScale = bffContentScale, _clickable = bffClickable
            )

            // Flags are set on the holder directly, and only when the input parses strictly.
            getVarInValue("visible", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let {
                currWidget.visible.value = it
            }
            getVarInValue("loading", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let {
                currWidget.loading.value = it
            }
            getVarInValue("enabled", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let {
                currWidget.enabled.value = it
            }


            Napier.logcat("LOGS", buildString {
                append("Image: ")
                append(sBlock(bpBlock))
                append(", widget=")
                append(json.encodeToString(widget))
            })

            // The image input is first tried as a byte payload; if it has no bytes, or anything in
            // the try block throws, the string is read as a local file description instead.
            if (image != null) {
                try {
                    val imageFile = json.decodeFromString<BpsImageFileBytes>(image)
                    // An exception from this toLocalFile call or from the caching step is caught
                    // below, and the same string is parsed once more there.
                    if (imageFile.byteArray == null) {
                        image.toLocalFile(json)?.let { localf ->
                            currWidget.localFile.value = localf
                            currWidget.bytesKey.value = localf.bytesKey
                        }
                    } else {
                        // Bytes are cached on the main dispatcher under a key made from the widget
                        // key, and bytesKey is pointed at it; localFile is left as it was.
                        imageFile.byteArray?.let { bts ->
                            withContext(Dispatchers.Main) {
                                val bKey = currWidget.key.toBytesKey()
                                ByteArrayCacheManager.cacheByteArray(bKey, bts)
                                currWidget.bytesKey.value = bKey
                            }
                        }
                    }
                } catch (e: Exception) {
                    // not a byte payload: treat the value as a local file description
                    image.toLocalFile(json)?.let { localf ->
                        currWidget.localFile.value = localf
                        currWidget.bytesKey.value = localf.bytesKey
                    }
                }

            }
            // mergeAll is applied to a copy, so the value currently held is not changed in place;
            // assigning the new instance then replaces the state in one step.
            val newWidget = (currWidget.widget.value as BffImage).copy()
            newWidget.mergeAll(widget)
            currWidget.widget.value = newWidget
            // The timestamp is refreshed on every update, even when no field changed.
            currWidget.currentTime.value = System.currentTimeMillis()

            // After the state update, a URL input also sends a LOAD_IMAGE_BY_URL action carrying
            // the widget key, element type and that URL.
            imageUrl?.let {
                val serializableWidget = BffSerializableWidget(
                    currWidget.key, currWidget.elementType, imageUrl = it
                )
                sendActionToWidget(serializableWidget, BffActionType.LOAD_IMAGE_BY_URL)
            }
        }
        // Reached also when no widget was found, since the early return leaves only the lambda.
        return bpBlock.nextBlock(bp)
    }
}
