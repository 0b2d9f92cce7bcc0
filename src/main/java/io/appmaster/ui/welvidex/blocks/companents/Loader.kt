/*
 * Builds a Lottie animation widget update from a blueprint block's variables and applies it to a
 * widget registered with CoreApplication. `load` first resolves the target widget, then reads each
 * property through `getVarInValue` and decodes the JSON or text values into a
 * `BffLottieAnimation`. Visibility, loading and enabled flags are written straight to the widget's
 * own state holders. An animation file, if given, is turned into a bytes key. The current widget
 * value is then copied, merged with the new value and stored back, with a timestamp recorded last.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsContentScale
import io.appmaster.sdk.entity.bps.companents.BpsLottieAnimationDirection
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

internal class Loader(
    private val block: BffBPBlock,
    private val blueprint: BffBP,
    private val bpKey: String,
    private val params: BffSupervisorParams?
) {
    suspend fun load() {
        // The "id" variable takes precedence; without it the trigger's `senderId` is used, and
        // with neither the key is an empty string.
        val widgetKey = getVarInValue(key = "id", block = block, blueprint = blueprint, bpKey = bpKey) ?: params?.senderId.orEmpty()
        // When no widget matches the key, nothing is decoded or changed.
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey = widgetKey) ?: return

        val directionKey =
            getVarInValue(key = "direction", block = block, blueprint = blueprint, bpKey = bpKey)

        val margin = getVarInValue(key = "margin", block = block, blueprint = blueprint, bpKey = bpKey)

        val padding = getVarInValue(key = "padding", block = block, blueprint = blueprint, bpKey = bpKey)

        val border = getVarInValue(key = "border", block = block, blueprint = blueprint, bpKey = bpKey)

        val clickable =
            getVarInValue(key = "clickable", block = block, blueprint = blueprint, bpKey = bpKey)

        val jsonSize = getVarInValue(key = "size", block = block, blueprint = blueprint, bpKey = bpKey)
        // A missing size or shadow decodes from an empty object, so their defaults apply. A
        // missing padding, margin, border or background stays null instead. Malformed JSON throws.
        val size = json.decodeFromString<BpsSize>(jsonSize ?: "{}")

        val jsonShadow = getVarInValue(key = "shadow", block = block, blueprint = blueprint, bpKey = bpKey)
        val shadow = json.decodeFromString<BpsShadow>(jsonShadow ?: "{}")

        val jsonBackground =
            getVarInValue(key = "background", block = block, blueprint = blueprint, bpKey = bpKey)
        val background = jsonBackground?.let { json.decodeFromString<BpsBackground>(it) }

        val speed =
            getVarInValue(key = "speed", block = block, blueprint = blueprint, bpKey = bpKey)

        val scaleKey =
            getVarInValue(key = "scale", block = block, blueprint = blueprint, bpKey = bpKey)

        val loop =
            getVarInValue(key = "loop", block = block, blueprint = blueprint, bpKey = bpKey)

        val autoPlay =
            getVarInValue(key = "auto_play", block = block, blueprint = blueprint, bpKey = bpKey)

        val animationUrl =
            getVarInValue(key = "animation_url", block = block, blueprint = blueprint, bpKey = bpKey)

        val animationFile =
            getVarInValue(key = "animation_file", block = block, blueprint = blueprint, bpKey = bpKey)

        // Direction and content scale match `jsonName` exactly, so any unknown or absent value
        // becomes null. Speed parses as a float, and loop, auto-play and clickable parse strictly:
        // "true" yields true, while "True" or "1" yields null.
        val newValue = BffLottieAnimation(
            _width = size.toBffWidthSize(),
            _height = size.toBffHeightSize(),
            _padding = padding?.let { json.decodeFromString<BpsMarginPadding>(it) }?.toList(),
            _margin = margin?.let { json.decodeFromString<BpsMarginPadding>(it) }?.toList(),
            _border = border?.let { json.decodeFromString<BpsBorder>(it) }?.toBffBorder(),
            _background = background?.toBffBackground(),
            _shadow = shadow.toBffShadow(),
            _speed = speed?.toFloatOrNull(),
            _direction = BpsLottieAnimationDirection.values().firstOrNull { it.jsonName == directionKey }
                ?.toBffLottieAnimationDirection(),
            _contentScale = BpsContentScale.values().firstOrNull() { it.jsonName == scaleKey }
                ?.toBffContentScale(),
            _loop = loop?.toBooleanStrictOrNull(),
            _autoPlay = autoPlay?.toBooleanStrictOrNull(),
            _animationUrl = animationUrl,
            _clickable = clickable?.toBooleanStrictOrNull(),
        )

        // These three flags bypass the merged widget value and update the holder's state directly.
        // A value that is absent or not strictly "true" or "false" leaves the current state
        // unchanged.
        getVarInValue(key = "visible", block = block, blueprint = blueprint, bpKey = bpKey)?.toBooleanStrictOrNull()?.let {
            widget.visible.value = it
        }
        getVarInValue(key = "loading", block = block, blueprint = blueprint, bpKey = bpKey)?.toBooleanStrictOrNull()?.let {
            widget.loading.value = it
        }
        getVarInValue(key = "enabled", block = block, blueprint = blueprint, bpKey = bpKey)?.toBooleanStrictOrNull()?.let {
            widget.enabled.value = it
        }

        // Both the block and the built value are serialized for the log on every call, even when
        // nothing else changes.
        Napier.logcat("LOGS", "Lottie:$widgetKey, block=${json.encodeToString(block)}, widget=${json.encodeToString(newValue)}")

        // The file is first decoded in its raw-bytes form. If it carries bytes, they are cached
        // under a key derived from the widget key, and that key is published. If there are no
        // bytes, or the first decode throws, the same JSON is read as a file reference and its
        // `bytesKey` is used. A failure in that second decode inside the catch is not caught.
        if (animationFile != null) {
            try {
                val v = json.decodeFromString<Image.BpsImageFileBytes>(animationFile)
                if (v.byteArray == null) {
                    val path = json.decodeFromString<Image.BpsImageFile>(animationFile)
                    path.bytesKey?.let {
                        widget.bytesKey.value = it
                    }
                } else {
                    v.byteArray?.let {
                        val key = widget.key.toBytesKey()
                        ByteArrayCacheManager.cacheByteArray(key = key, byteArray = it)
                        widget.bytesKey.value = key
                    }
                }
            } catch (e: Exception) {
                val path = json.decodeFromString<Image.BpsImageFile>(animationFile)
                path.bytesKey?.let {
                    widget.bytesKey.value = it
                }
            }
        }

        (widget.widget.value as BffLottieAnimation).copy().also { w ->
            w.mergeAll(newValue)
            // The stored value must already be a `BffLottieAnimation`, or the cast throws. The
            // merge runs on a copy, and the copy is assigned as a new value rather than the
            // existing one being changed.
            widget.widget.value = w
        }.also {
            // This is set only after the new widget value is stored, so the timestamp marks the
            // latest completed update.
            widget.currentTime.value = System.currentTimeMillis()
        }
    }
}
