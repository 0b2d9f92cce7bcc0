/*
 * Blueprint block handlers for a signature pad widget: one copies its current properties into
 * output variables, one applies input variables back onto it, and one raises its reset flag. Each
 * resolves the widget key from the "id" input variable, falling back to the supervisor's sender id
 * and then to an empty string. Each looks the widget up through CoreApplication.INSTANCE and
 * returns the blueprint's next block whether or not the widget was found. Get and update do their
 * work inside tryExecuteOnMain, while Reset does not. Structured properties cross the variable
 * boundary as JSON strings through the shared json instance, and scalar properties as plain
 * strings.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffSignaturePad
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object SignaturePad {
    /**
     * Writes each property of the widget to an output variable. Margin, padding, border, size,
     * shadow and background go out as JSON, name, ink colour and pen width as text, and the last
     * four come from the widget's own state holders rather than from its BffSignaturePad value.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        currentBlock: BffBPBlock,
        blueprint: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {
        currentBlock.tryExecuteOnMain {
            // An explicit "id" input wins; without one, the block acts on the widget that sent the
            // triggering event.
            val widgetKey = getVarInValue(
                name = "id",
                currentBlock = currentBlock,
                blueprint = blueprint,
                varNamespaceId = varNamespaceId,
            ) ?: supervisorParams?.senderId ?: ""
            // A null application instance or an unknown key returns only from the lambda, so no
            // outputs are written but the caller still gets the next block.
            val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)
                ?: return@tryExecuteOnMain
            val signaturePad = widget.widget.value as BffSignaturePad
            setVarOutValue(
                name = "margin",
                value = json.encodeToString(signaturePad.margin.toBpsMarginPadding()),
                currentBlock = currentBlock,
                varNamespaceId = varNamespaceId,
            )
            setVarOutValue(
                name = "padding",
                value = json.encodeToString(signaturePad.padding.toBpsMarginPadding()),
                currentBlock = currentBlock,
                varNamespaceId = varNamespaceId,
            )
            setVarOutValue(
                name = "border",
                value = json.encodeToString(signaturePad.border.toBpsBorder()),
                currentBlock = currentBlock,
                varNamespaceId = varNamespaceId,
            )
            // Width and height are kept apart in the widget and merged here into one BpsSize, each
            // size paired with its own unit converted to the Bps unit form.
            setVarOutValue(
                name = "size",
                value = json.encodeToString(
                    BpsSize(
                        signaturePad.width.size,
                        signaturePad.width.unit.toBpsUnit(),
                        signaturePad.height.size,
                        signaturePad.height.unit.toBpsUnit()
                    ),
                ),
                currentBlock = currentBlock,
                varNamespaceId = varNamespaceId,
            )
            setVarOutValue(
                name = "shadow",
                value = json.encodeToString(signaturePad.shadow.toBpsShadow()),
                currentBlock = currentBlock,
                varNamespaceId = varNamespaceId,
            )
            setVarOutValue(
                name = "background",
                value = json.encodeToString(signaturePad.background.toBpsBackground()),
                currentBlock = currentBlock,
                varNamespaceId = varNamespaceId,
            )

            // A null name is written as an empty string, so this output variable is always set.
            setVarOutValue(
                name = "name",
                value = signaturePad.name ?: "",
                currentBlock = currentBlock,
                varNamespaceId = varNamespaceId,
            )
            setVarOutValue(
                name = "ink_color",
                value = signaturePad.inkColor,
                currentBlock = currentBlock,
                varNamespaceId = varNamespaceId,
            )
            setVarOutValue(
                name = "pen_width",
                value = signaturePad.penWidth.toString (),
                currentBlock = currentBlock,
                varNamespaceId = varNamespaceId,
            )

            // This outputs the widget's bytes key, not file content; BlockUpdateProperties accepts
            // either raw bytes or such a key on the same variable.
            setVarOutValue("animation_file", value = widget.bytesKey.value, currentBlock, varNamespaceId)
            // These booleans are written as "true" or "false", which is the only text the update
            // block accepts back for them.
            setVarOutValue("visible", value = widget.visible.value.toString(), currentBlock, varNamespaceId)
            setVarOutValue("loading", value = widget.loading.value.toString(), currentBlock, varNamespaceId)
            setVarOutValue("enabled", value = widget.enabled.value.toString(), currentBlock, varNamespaceId)

            val message = "SignaturePad:$widgetKey, ${currentBlock.funcName}"
            Napier.logcat("LOGS", message)
        }
        return currentBlock.nextBlock(blueprint)
    }

    /**
     * Reads every input variable, builds a BffSignaturePad holding the requested values and merges
     * it into a copy of the current value. Visibility, loading, enabled and the animation file are
     * applied to the widget's state holders directly rather than through that value.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        currentBlock: BffBPBlock,
        blueprint: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {
        currentBlock.tryExecuteOnMain {
            val widgetKey = getVarInValue(
                name = "id",
                currentBlock = currentBlock,
                blueprint = blueprint,
                varNamespaceId = varNamespaceId,
            ) ?: supervisorParams?.senderId ?: ""
            val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)
                ?: return@tryExecuteOnMain
            val margin = getVarInValue("margin", currentBlock, blueprint, varNamespaceId)
            val padding = getVarInValue("padding", currentBlock, blueprint, varNamespaceId)
            val border = getVarInValue("border", currentBlock, blueprint, varNamespaceId)
            val size = getVarInValue("size", currentBlock, blueprint, varNamespaceId)
            // An absent size decodes from "{}", so it yields a BpsSize built from its defaults
            // instead of null; margin, padding, border and background stay null when absent.
            val sizeValue: BpsSize = json.decodeFromString(size ?: "{}")
            val shadow = getVarInValue("shadow", currentBlock, blueprint, varNamespaceId)
            // Shadow follows the same "{}" fallback as size.
            val shadowValue: BpsShadow = json.decodeFromString(shadow ?: "{}")
            val background = getVarInValue("background", currentBlock, blueprint, varNamespaceId)
            val backgroundValue: BpsBackground? = background?.let { json.decodeFromString<BpsBackground>(it) }
            val name = getVarInValue("name", currentBlock, blueprint, varNamespaceId)
            val inkColor = getVarInValue("ink_color", currentBlock, blueprint, varNamespaceId)
            val penWidth = getVarInValue("pen_width", currentBlock, blueprint, varNamespaceId)

            val animationFile = getVarInValue("animation_file", currentBlock, blueprint, varNamespaceId)

            val jsonTmp = json
            // Margin and padding are turned into plain integer lists, the form the BffSignaturePad
            // constructor takes.
            val marginValue: List<Int>? = margin?.let { jsonTmp.decodeFromString<BpsMarginPadding>(it).toList() }
            val paddingValue: List<Int>? = padding?.let { jsonTmp.decodeFromString<BpsMarginPadding>(it).toList() }
            val borderValue: BffBorder? = border?.let { jsonTmp.decodeFromString<BpsBorder>(it).toBffBorder() }

            // Text that is not an integer for pen width becomes null here, as if the variable were
            // absent.
            val newWidgetValue = BffSignaturePad(
                _width = sizeValue.toBffWidthSize(),
                _height = sizeValue.toBffHeightSize(),
                _margin = marginValue,
                _padding = paddingValue,
                _border = borderValue,
                _background = backgroundValue?.toBffBackground(),
                _shadow = shadowValue.toBffShadow(),
                _name = name,
                _inkColor = inkColor,
                _penWidth = penWidth?.toIntOrNull(),
            )

            val visible = getVarInValue("visible", currentBlock, blueprint, varNamespaceId)
            // toBooleanStrictOrNull accepts only the exact text "true" or "false"; "True", "1" or
            // an absent variable leave the flag as it was.
            visible?.toBooleanStrictOrNull()?.let {
                widget.visible.value = it
            }
            val loading = getVarInValue("loading", currentBlock, blueprint, varNamespaceId)
            loading?.toBooleanStrictOrNull()?.let {
                widget.loading.value = it
            }
            val enabled = getVarInValue("enabled", currentBlock, blueprint, varNamespaceId)
            enabled?.toBooleanStrictOrNull()?.let {
                widget.enabled.value = it
            }

            // The log shows the requested value before it is merged.
            val message = "SignaturePad:$widgetKey, ${currentBlock.funcName}, widget=${json.encodeToString(newWidgetValue)}"
            Napier.logcat("LOGS", message)

            if (animationFile != null) {
                try {
                    // The first parse treats the variable as a bytes payload; if it fails to
                    // parse, the catch below reads it as a resource reference instead.
                    val bytesFile = json.decodeFromString<Image.BpsImageFileBytes>(animationFile)

                    val bytes = bytesFile.byteArray
                    // Raw bytes are cached under a key derived from this widget's key, and the
                    // widget is pointed at that key.
                    if (bytes != null) {
                        val key = widget.key.toBytesKey()
                        ByteArrayCacheManager.cacheByteArray(key, bytes)
                        widget.bytesKey.value = key
                    } else {
                        // A payload that parses but carries no bytes is read again as a reference
                        // to an existing resource.
                        val appResourceFile = json.decodeFromString<Image.BpsImageFile>(animationFile)
                        if (appResourceFile.bytesKey != null) {
                            widget.bytesKey.value = appResourceFile.bytesKey!!
                        }
                    }
                } catch (ex: Exception) {
                    // Not a bytes payload: treat it as a reference to an existing resource file
                    val appResourceFile = json.decodeFromString<Image.BpsImageFile>(animationFile)
                    // Only a non-null key replaces the current one, so a reference without a key
                    // leaves the animation unchanged.
                    if (appResourceFile.bytesKey != null) {
                        widget.bytesKey.value = appResourceFile.bytesKey!!
                    }
                }
            }
            (widget.widget.value as BffSignaturePad).copy().run {
                // The merge is done on a copy, and the copy is then assigned back, so the state
                // holder receives a new instance rather than the old one changed in place.
                mergeAll(newWidgetValue)
                widget.widget.value = this
            }
            // The timestamp is refreshed on every update that found the widget, even when no
            // property actually changed.
            widget.currentTime.value = System.currentTimeMillis()
        }

        return currentBlock.nextBlock(blueprint)
    }

    /**
     * Raises the widget's reset flag. Unlike the other two handlers, it runs without
     * tryExecuteOnMain.
     */
    suspend fun Reset(
        varNamespaceId: String,
        currentBlock: BffBPBlock,
        blueprint: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        val widgetKey = getVarInValue(
            name = "id",
            currentBlock = currentBlock,
            blueprint = blueprint,
            varNamespaceId = varNamespaceId,
        ) ?: supervisorParams?.senderId ?: ""
        // A missing widget skips straight to the next block without logging.
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return currentBlock.nextBlock(blueprint)
        // The flag is only set to true here; nothing in this handler sets it back to false.
        widget.reset.value = true
        val message = "SignaturePad:${currentBlock.funcName}, widgetId=$widgetKey"
        Napier.logcat("LOGS", message)
        return currentBlock.nextBlock(blueprint)
    }
}
