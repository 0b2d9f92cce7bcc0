/*
 * Blueprint blocks read, update, start and stop a widget whose value is a BffBarcodeReader, looked
 * up by key through CoreApplication. Each handler takes the widget key from the block's "id"
 * input, falls back to the supervisor's senderId and then to an empty string, and always ends by
 * returning bpBlock.nextBlock(bp), so the blueprint continues even when no widget matches. Reading
 * writes the reader's layout as JSON strings and its flags as "true"/"false" outputs under the
 * same names that updating accepts as inputs. Updating builds a partial reader from those inputs
 * and merges it into a copy of the current one.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffBarcodeReader
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object BarcodeReader {

    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        // Returning from this lambda when no widget is found skips every output but still reaches
        // nextBlock below.
        tryExecuteOnMain(bpBlock) {
            var widgetId = getVarInValue("id", bpBlock, bp, varNamespaceId)
            // A null id input falls back to the sender of the triggering event; with no supervisor
            // params the lookup uses "".
            if (widgetId == null) widgetId = supervisorParams?.senderId ?: ""
            val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
            val barcodeReader = widget.widget.value as BffBarcodeReader
            barcodeReader.margin.also {
                setVarOutValue("margin", json.encodeToString(it.toBpsMarginPadding()), bpBlock, varNamespaceId)
            }
            barcodeReader.padding.also {
                setVarOutValue("padding", json.encodeToString(it.toBpsMarginPadding()), bpBlock, varNamespaceId)
            }
            barcodeReader.border.also {
                setVarOutValue("border", json.encodeToString(it.toBpsBorder()), bpBlock, varNamespaceId)
            }
            // Width and height travel together as one BpsSize output, each with its own unit
            // converted by toBpsUnit, matching the single "size" input that BlockUpdateProperties
            // decodes.
            setVarOutValue("size", json.encodeToString(BpsSize(
                barcodeReader.width.size,
                barcodeReader.width.unit.toBpsUnit(),
                barcodeReader.height.size,
                barcodeReader.height.unit.toBpsUnit()
            )), bpBlock, varNamespaceId)
            barcodeReader.shadow.also {
                setVarOutValue("shadow", json.encodeToString(it.toBpsShadow()), bpBlock, varNamespaceId)
            }
            barcodeReader.background.also {
                setVarOutValue("background", json.encodeToString(it.toBpsBackground()), bpBlock, varNamespaceId)
            }

            // Booleans are written with toString, giving exactly "true" or "false", the only
            // strings toBooleanStrictOrNull accepts when they are read back in
            // BlockUpdateProperties.
            setVarOutValue("autostart", barcodeReader.autostart.toString(), bpBlock, varNamespaceId)
            setVarOutValue("stop_on_read", barcodeReader.stopOnRead.toString(), bpBlock, varNamespaceId)
            // The animation file comes from the widget's bytesKey, not from the BffBarcodeReader
            // value, and is not among the inputs that BlockUpdateProperties reads.
            setVarOutValue("animation_file", widget.bytesKey.value as String, bpBlock, varNamespaceId)

            // Visibility, loading and enabled state live on the widget itself rather than on the
            // reader value.
            setVarOutValue("visible", (widget.visible.value as Boolean).toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", (widget.loading.value as Boolean).toString(), bpBlock, varNamespaceId)
            setVarOutValue("enabled", (widget.enabled.value as Boolean).toString(), bpBlock, varNamespaceId)

            Napier.logcat("LOGS", "BarcodeReader:$widgetId, ${bpBlock.funcName}")
        }
        return bpBlock.nextBlock(bp)
    }
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            var widgetId = getVarInValue("id", bpBlock, bp, varNamespaceId)
            if (widgetId == null) widgetId = supervisorParams?.senderId ?: ""
            val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

            // Each input is either a JSON string, as produced by BlockGetProperties, or null when
            // the block did not supply it.
            val margin = getVarInValue("margin", bpBlock, bp, varNamespaceId)
            val padding = getVarInValue("padding", bpBlock, bp, varNamespaceId)
            val border = getVarInValue("border", bpBlock, bp, varNamespaceId)
            val sizes = getVarInValue("size", bpBlock, bp, varNamespaceId)
            // An absent size or shadow decodes from "{}", which gives that type's defaults. An
            // absent margin, padding, border or background stays null instead. Malformed JSON
            // makes decodeFromString throw.
            val size = json.decodeFromString<BpsSize>(sizes ?: "{}")
            val shadow = getVarInValue("shadow", bpBlock, bp, varNamespaceId)
            val shadowBps = json.decodeFromString<BpsShadow>(shadow ?: "{}")
            val background = getVarInValue("background", bpBlock, bp, varNamespaceId)
            val backgroundBps = background?.let { json.decodeFromString<BpsBackground>(it) }
            val autostart = getVarInValue("autostart", bpBlock, bp, varNamespaceId)
            val stopOnRead = getVarInValue("stop_on_read", bpBlock, bp, varNamespaceId)
            // Any JSON object or flag whose input was absent is passed here as null. Flags are
            // also null when the text is not exactly "true" or "false": for example, "True" and
            // "1" both give null.
            val barcodeReader = BffBarcodeReader(
                _width = size.toBffWidthSize(),
                _height = size.toBffHeightSize(),
                _margin = margin?.let { json.decodeFromString<BpsMarginPadding>(it).toList() },
                _padding = padding?.let { json.decodeFromString<BpsMarginPadding>(it).toList() },
                _border = border?.let { json.decodeFromString<BpsBorder>(it).toBffBorder() },
                _shadow = shadowBps.toBffShadow(),
                _background = backgroundBps?.toBffBackground(),
                _autostart = autostart?.toBooleanStrictOrNull(),
                _stopOnRead = stopOnRead?.toBooleanStrictOrNull()
            )

            // The flag is changed only when the input parses strictly; otherwise the widget keeps
            // its current value.
            getVarInValue("visible", bpBlock, bp, varNamespaceId)
                ?.toBooleanStrictOrNull()
                ?.also { widget.visible.value = it }

            getVarInValue("loading", bpBlock, bp, varNamespaceId)
                ?.toBooleanStrictOrNull()
                ?.also { widget.loading.value = it }

            getVarInValue("enabled", bpBlock, bp, varNamespaceId)
                ?.toBooleanStrictOrNull()
                ?.also { widget.enabled.value = it }

            Napier.logcat("LOGS", "BarcodeReader:$widgetId, ${bpBlock.funcName}, widget=${json.encodeToString(barcodeReader)}")
            (widget.widget.value as BffBarcodeReader).copy().also {
                it.mergeAll(barcodeReader)
                widget.widget.value = it
            }
            // Records the wall-clock time in milliseconds each time an update reaches this point;
            // an early return for a missing widget skips it.
            widget.currentTime.value = System.currentTimeMillis()
        }
        return bpBlock.nextBlock(bp)
    }

    /**
     * Unlike the property blocks, Start and Stop do not go through tryExecuteOnMain. They only set
     * a flag to true, and nothing in this object sets it back to false.
     */
    suspend fun Start(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        var widgetId = getVarInValue("id", bpBlock, bp, varNamespaceId)
        if (widgetId == null) widgetId = supervisorParams?.senderId ?: ""
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.also { widget ->
            widget.start.value = true
            Napier.logcat("LOGS", "SignaturePad:${bpBlock.funcName}, widgetId=$widgetId")
        }
        return bpBlock.nextBlock(bp)
    }
    /**
     * Mirrors Start, but sets the widget's stop flag; a missing widget is silently skipped before
     * continuing to the next block.
     */
    suspend fun Stop(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        var widgetId = getVarInValue("id", bpBlock, bp, varNamespaceId)
        if (widgetId == null) widgetId = supervisorParams?.senderId ?: ""
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.also { widget ->
            widget.stop.value = true
            Napier.logcat("LOGS", "SignaturePad:${bpBlock.funcName}, widgetId=$widgetId")
        }
        return bpBlock.nextBlock(bp)
    }
}
