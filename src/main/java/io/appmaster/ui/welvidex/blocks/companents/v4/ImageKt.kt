/*
 * Two blueprint block handlers for a V4 image widget: one copies the widget's current properties
 * into the block's output variables, the other builds a V4Image from input variables and merges it
 * into the live widget. Both find the widget through CoreApplication by key and run their body
 * through tryExecuteOnMain for the current block. Each then returns what nextBlock gives for the
 * same block and blueprint, whether or not a widget was found. The update block can also attach
 * image data, either as a local file description or as a byte array cached under a key derived
 * from the widget key.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.base.toLocalFile
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.v4.widget.V4ContentScale
import io.appmaster.sdk.entity.v4.widget.V4Image
import io.appmaster.sdk.entity.v4.widget.V4ImageSource
import io.appmaster.sdk.entity.widget.BffSerializableWidget
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToWidget
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.blocks.companents.Image.BpsImageFileBytes
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BffBPData.ImageBlockGetPropertiesV4(): BffBPBlock? = run {
    tryExecuteOnMain(bpBlock) {
        // The widget key comes from the "id" input first, then from the supervisor item's id, and
        // only then from the empty-string fallback.
        var widgetId =  getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { bffWidget ->
            val v4Widget = (bffWidget.widget.value as V4Image).copy()
            setVarOutValue("url", v4Widget.url)
            setVarOutValue("thumb_url", v4Widget.thumbUrl)
            (bffWidget.localFile.value)?.let {
                setVarOutValue("image_file", json.encodeToJsonElement(LocalFile.serializer(), it))
            }
            setVarOutValue("source", v4Widget.source.toString())
            setVarOutValue("content_scale", v4Widget.contentScale.toString())
            setVarOutValue("content_description", v4Widget.contentDescription)
            setVarOutValue("pinch_to_zoom", v4Widget.pinchToZoom)

            // Common fields are read twice: once from the V4 copy and once from the serializable
            // wrapper.
            GetCommonFileds(v4Widget)
            GetCommonFileds(bffWidget)
            if(CoreApplication.isShowLogcat()){
                bpBlock.logcat("LOGS", "Image:${bpBlock.funcName}, widgetId=${widgetId}")
            }
        }
    }
    nextBlock(bpBlock, bp)
}

suspend fun BffBPData.ImageBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // Unlike the get block, this looks up the widget by the widgetId property and not by an
        // "id" input.
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { bffSerializableWidget ->
            var url = getVarInValue("url")
            var thumbUrl = getVarInValue("thumb_url")
            // A missing or unmatched jsonName leaves source null, and content scale works the same
            // way.
            var source = V4ImageSource.values().find { it.jsonName == getVarInValue("source") }
            var contentScale = V4ContentScale.values().find { it.jsonName == getVarInValue("content_scale") }
            var contentDescription = getVarInValue("content_description")
            var pinchToZoom = getVarInBoolValue("pinch_to_zoom")
            val v4Widget = V4Image(
                url,thumbUrl,
                source,
                contentScale,
                contentDescription,
                pinchToZoom,
            )

            // The input is first decoded as image bytes. If it has no byte array, it is read as a
            // local file description instead.
            getVarInJsonValue("image_file")?.let {value->
                try{
                    val imageBytes = json.decodeFromJsonElement(BpsImageFileBytes.serializer(), value)
                    bpBlock.logcat("LOGS", "Image:${bpBlock.funcName}, 2 imageBytes=${imageBytes}")
                    if(imageBytes.byteArray==null){
                        value.toLocalFile(json)?.let { localFile->
                            bpBlock.logcat("LOGS", "Image:${bpBlock.funcName}, 3 localFile=${localFile}")
                            bffSerializableWidget.localFile.value = localFile
                            bffSerializableWidget.bytesKey.value = localFile.bytesKey
                        }
                    }else{
                        imageBytes.byteArray?.let { byteArray ->
                            withContext(Dispatchers.Main) {
                                // The cache key is derived from the widget key, so each update of
                                // a widget caches under the same key.
                                val byteKeys = bffSerializableWidget.key.toBytesKey()
                                ByteArrayCacheManager.cacheByteArray(byteKeys, byteArray);
                                bpBlock.logcat("LOGS", "Image:${bpBlock.funcName}, 4 byteKeys=${byteKeys}")
                                // bytesKey is set only after cacheByteArray has stored the bytes
                                // under that key.
                                bffSerializableWidget.bytesKey.value = byteKeys
                            }
                        }
                    }
                }catch (e:Exception){
                    // Fall back to reading the value as a plain local file description
                    value.toLocalFile(json)?.let { localFile->
                        bpBlock.logcat("LOGS", "Image:${bpBlock.funcName},e=${e.toString()}, 1 localFile=${json.encodeToString(LocalFile.serializer(), localFile)}")
                        bffSerializableWidget.localFile.value = localFile
                        bffSerializableWidget.bytesKey.value = localFile.bytesKey
                    }
                }
            }

            // Common fields are applied to both the wrapper and the new V4 widget before the
            // merge.
            UpdateCommonFileds(bffSerializableWidget)
            updateV4CommonFields(v4Widget)

            if(CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "Image:${bpBlock.funcName}, widget=${json.encodeToString(V4Image.serializer(), v4Widget)}"
                )
            }

            (bffSerializableWidget.widget.value as V4Image).copy().run {
                merge(v4Widget)
                bffSerializableWidget.widget.value = this
            }

            // After the reload, a LOAD_IMAGE_BY_URL action is sent only if a "url" input was
            // given, and it carries that url as its value.
            bffSerializableWidget.updateReload()
            url?.let {
                sendActionToWidget(
                    BffSerializableWidget(bffSerializableWidget.key, bffSerializableWidget.elementType, value = it),
                    BffActionType.LOAD_IMAGE_BY_URL
                )
            }
        }
    }
    return nextBlock(bpBlock, bp)
}
