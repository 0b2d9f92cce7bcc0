/*
 * Two blueprint blocks connect accordion widgets to block variables. The getter finds the widget
 * by the id input, or else by the supervisor item id, and publishes its open state, margin,
 * padding and size as outputs. The updater reads those same inputs, builds a partial accordion and
 * merges it into a copy of the current one. Both do their work through tryExecuteOnMain and always
 * return the next block, even when no widget matches the id.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffAccordion
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.AccordionBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val id =
            getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        // If there is no application instance or the id is unknown, the lambda ends early and no
        // outputs are set.
        val widget =
            CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
        // The widget's current value must be a BffAccordion, or the cast throws.
        val widgetData = widget.widget.value as BffAccordion

        setVarOutValue("open", widgetData.defaultOpened)
        setVarOutValue(
            "margin",
            json.encodeToJsonElement(widgetData.margin.toBpsMarginPadding())
        )
        setVarOutValue(
            "padding",
            json.encodeToJsonElement(widgetData.padding.toBpsMarginPadding())
        )

        // Width and height units are converted to the blueprint unit type before the size is
        // encoded as JSON.
        val size = BpsSize(
            widgetData.width.size,
            widgetData.width.unit.toBpsUnit(),
            widgetData.height.size,
            widgetData.height.unit.toBpsUnit()
        )

        setVarOutValue("size", json.encodeToJsonElement(size))

        GetCommonFileds(widget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Accordion:$this, result=${json.encodeToString(widgetData)}")
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.AccordionBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val id =
            getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
        val open = getVarInBoolValue("open")
        val marginJson = getVarInJsonValue("margin")
        val paddingJson = getVarInJsonValue("padding")
        val heightJson = getVarInJsonValue("size")
        // Without a size input, a default BpsSize is used, so width and height come from its
        // default values.
        val size = if (heightJson != null) {
            json.decodeFromJsonElement(BpsSize.serializer(), heightJson)
        } else BpsSize()

        val width = size.toBffWidthSize()
        val height = size.toBffHeightSize()
        // A missing margin or padding input gives null here, not an empty list.
        val margin = marginJson?.let {
            json.decodeFromJsonElement(
                BpsMarginPadding.serializer(),
                marginJson
            ).toList()
        }
        val padding = paddingJson?.let {
            json.decodeFromJsonElement(
                BpsMarginPadding.serializer(),
                paddingJson
            ).toList()
        }
        val result = BffAccordion(
            _width = width,
            _height = height,
            _padding = padding,
            _margin = margin,
            _defaultOpened = open,
        )

        UpdateCommonFileds(widget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Accordion:$this, widget=${json.encodeToString(result)}")
        }

        (widget.widget.value as BffAccordion).copy().apply {
            // The copy is merged with the partial result and assigned back, so the stored
            // accordion is replaced as an object rather than changed in place.
            mergeAll(result)
            widget.widget.value = this

            // The timestamp is refreshed only after the new value has been assigned.
            widget.updateCurrentTime()
        }
    }
    return bpBlock.nextBlock(bp)
}
