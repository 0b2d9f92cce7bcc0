/*
 * Two blueprint block handlers connect a carousel widget's properties to block variables. The get
 * block looks up the live V4Carousel by widget key and writes each property to an output variable.
 * The update block reads input variables, builds a partial V4Carousel and merges it into the live
 * one. Both do their work inside tryExecuteOnMain with the current block, then return
 * nextBlock(bpBlock, bp). Enum values travel as strings, while radius, border and slides travel as
 * JSON elements built with the shared json instance.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4Carousel
import io.appmaster.sdk.entity.v4.widget.V4CarouselEffect
import io.appmaster.sdk.entity.v4.widget.V4CarouselImage
import io.appmaster.sdk.entity.v4.widget.V4CarouselPaginationPlacement
import io.appmaster.sdk.entity.v4.widget.V4CarouselPaginationType
import io.appmaster.sdk.entity.v4.widget.V4Direction
import io.appmaster.sdk.entity.v4.widget.attribute.V4Border
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInJsonValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

public suspend fun BffBPData.CarouselBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The "id" input variable takes priority. If it is absent, the item id from
        // supervisorParams is used, with "" as the last fallback key for the lookup.
        val widgetId = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { baseWidget ->
            (baseWidget.widget.value as V4Carousel).run {
                setVarOutValue("direction", direction.toString())
                setVarOutValue("padding_start", paddingStart)
                setVarOutValue("padding_end", paddingEnd)
                setVarOutValue("effect", effect.toString())
                setVarOutValue("gap", gap)
                setVarOutValue("autoplay_interval", autoplayInterval)
                setVarOutValue("pagination_type", paginationType.toString())
                setVarOutValue("pagination_placement", paginationPlacement.toString())
                setVarOutValue("pagination_color", paginationColor)
                // The radius is converted to the BpsRadiusV4 form before encoding, which is the
                // same form the update block decodes.
                setVarOutValue("slide_radius", json.encodeToJsonElement(slideRadius.toBpsRadius()))
                setVarOutValue("slide_border", json.encodeToJsonElement(slideBorder))
                // Each slide becomes one JSON element in the array output, in slide order.
                setVarOutJsonArrayValue("slides", slides.map { json.encodeToJsonElement(it) })
                setVarOutValue("autoplay", autoplay)
                setVarOutValue("loop", loop)
                // Common fields are read first from the carousel itself and then from the base
                // widget wrapper, in that order.
                GetCommonFileds(widget = this)
                GetCommonFileds(widget = baseWidget)
                if (CoreApplication.isShowLogcat()) bpBlock.logcat(
                    "LOGS",
                    "Icon:${this@CarouselBlockGetPropertiesV4.widgetId}, widgetId=$widgetId"
                )
            }
        }
    }
    return nextBlock(bpBlock, bp)
}

public suspend fun BffBPData.CarouselBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // Unlike the get block, this uses the receiver's widgetId directly. If no widget is found,
        // the lambda returns early and nothing changes.
        val baseWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // The input string is compared with each entry's jsonName. A missing or unmatched value
        // gives null, as do the other enum lookups below.
        val direction = getVarInValue("direction").let { value -> V4Direction.entries.find { it.jsonName == value } }
        val paddingStart = getVarInIntValue("padding_start")?.toInt()
        val paddingEnd = getVarInIntValue("padding_end")?.toInt()
        val effect = getVarInValue("effect").let { value -> V4CarouselEffect.entries.find { it.jsonName == value } }
        val gap = getVarInIntValue("gap")?.toInt()
        // The interval is passed on as returned, without the toInt conversion used for padding and
        // gap.
        val autoplayInterval = getVarInIntValue("autoplay_interval")
        val paginationType = getVarInValue("pagination_type").let { value ->
            V4CarouselPaginationType.entries.find { it.jsonName == value }
        }
        val paginationPlacement = getVarInValue("pagination_placement").let { value ->
            V4CarouselPaginationPlacement.entries.find { it.jsonName == value }
        }
        val paginationColor = getVarInValue("pagination_color")
        val slideRadius = getVarInJsonValue("slide_radius", bpBlock, varNamespaceId)
            ?.let { json.decodeFromJsonElement<BpsRadiusV4>(it) }?.toV4Radius()
        val slideBorder = getVarInJsonValue("slide_border", bpBlock, varNamespaceId)
            ?.let { json.decodeFromJsonElement<V4Border>(it) }
        // mapNotNull drops slide elements that decode to null, so a JSON null in the array is
        // skipped.
        val slides = getVarInJsonArrayValue("slides")?.mapNotNull { json.decodeFromJsonElement<V4CarouselImage?>(it) }
        val autoplay = getVarInBoolValue("autoplay")
        val loop = getVarInBoolValue("loop")
        // Any property not supplied stays null in this partial carousel, and merge decides how
        // those nulls affect the current widget.
        val widget = V4Carousel(
            _direction = direction,
            _paddingStart = paddingStart,
            _paddingEnd = paddingEnd,
            _effect = effect,
            _gap = gap,
            _autoplayInterval = autoplayInterval,
            _paginationType = paginationType,
            _paginationPlacement = paginationPlacement,
            _paginationColor = paginationColor,
            _slideRadius = slideRadius,
            _slideBorder = slideBorder,
            _slides = slides,
            _autoplay = autoplay,
            _loop = loop
        )
        // Common fields go to the base widget wrapper. V4 common fields go to the new partial
        // widget before the merge, so they reach the live carousel through merge.
        UpdateCommonFileds(widget = baseWidget)
        updateV4CommonFields(widget = widget)

        if (CoreApplication.isShowLogcat()) bpBlock.logcat(
            "LOGS",
            "Carousel:$widgetId, widget=${json.encodeToString(widget)}"
        )

        // The result of merge is not used, so merge must change current itself. The same object is
        // then written back to widget.value, and updateReload is called.
        val current = baseWidget.widget.value as V4Carousel
        current.merge(widget)
        baseWidget.widget.value = current
        baseWidget.updateReload()
    }
    return nextBlock(bpBlock, bp)
}
