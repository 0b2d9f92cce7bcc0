/*
 * Implements blueprint blocks that read, update and drive a Lottie animation widget held by the
 * running CoreApplication. Each block takes the widget id from the "id" input, falls back to the
 * supervisor item's id and then to an empty string, and looks up the widget holder with
 * getBffWidgetByWidgetKey. The get block writes the widget's properties to output variables. The
 * update block decodes inputs into a partial BffLottieAnimation and merges it into a copy of the
 * current widget. Play, stop, go-to and segment only set observable fields on the holder, and
 * every block returns bpBlock.nextBlock(bp) whether or not a widget was found.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsContentScale
import io.appmaster.sdk.entity.bps.companents.BpsLottieAnimationDirection
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffContentScale
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.sdk.entity.widget.BffLottieSegment
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.blocks.companents.Image.BpsImageFile
import io.appmaster.ui.welvidex.blocks.companents.Image.BpsImageFileBytes
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Reads all properties inside tryExecuteOnMain; if there is no application instance or no widget
 * matches the id, no outputs are set and the blueprint still moves on to the next block.
 */
suspend fun BffBPData.LottieAnimationBlockGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        //  Id
        val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        CoreApplication.INSTANCE?.let { coreApplication ->
            val bff =
                coreApplication.getBffWidgetByWidgetKey(id)
            // Direction and scale are written as JSON strings via encodeToString, while margin,
            // padding, border, size, shadow and background are written as JsonElement values;
            // clickable, speed, loop, auto_play and animation_url are passed through unencoded.
            if (bff != null) {
                // The widget stored under this id must be a BffLottieAnimation; the cast throws
                // for any other widget type.
                val widget = bff.widget.value as BffLottieAnimation
                //  Direction
                setVarOutValue(
                    "direction",
                    json.encodeToString(
                        BpsLottieAnimationDirection.serializer(),
                        widget.direction.toBpsLottieAnimationDirection()
                    )
                )
                //  Margin
                setVarOutValue(
                    "margin",
                    json.encodeToJsonElement(
                        BpsMarginPadding.serializer(), widget.margin.toBpsMarginPadding()
                    )
                )
                //  Padding
                setVarOutValue(
                    "padding",
                    json.encodeToJsonElement(
                        BpsMarginPadding.serializer(), widget.padding.toBpsMarginPadding()
                    )
                )
                //  Border
                setVarOutValue(
                    "border",
                    json.encodeToJsonElement(
                        BpsBorder.serializer(), widget.border.toBpsBorder()
                    )
                )
                //  Clickable
                setVarOutValue(
                    "clickable", widget.clickable
                )
                //  Size
                BpsSize(
                    widget.width.size,
                    widget.width.unit.toBpsUnit(),
                    widget.height.size,
                    widget.height.unit.toBpsUnit()
                ).let { bpsSize ->
                    setVarOutValue(
                        "size",
                        json.encodeToJsonElement(BpsSize.serializer(), bpsSize)
                    )
                }
                //  Shadow
                setVarOutValue(
                    "shadow",
                    json.encodeToJsonElement(
                        BpsShadow.serializer().nullable,
                        widget.shadow.toBpsShadow()
                    )
                )

                //  Background
                setVarOutValue(
                    "background",
                    json.encodeToJsonElement(
                        BpsBackground.serializer(), widget.background.toBpsBackground()
                    )
                )


                //  Speed
                setVarOutValue(
                    "speed", widget.speed
                )
                //  Content_scale
                setVarOutValue(
                    "scale",
                    json.encodeToString(
                        BpsContentScale.serializer(),
                        with(BffContentScale) { widget.contentScale.toBpsContentScale() }
                    )
                )
                //  Loop
                setVarOutValue(
                    "loop", widget.loop
                )

                //  Auto_play
                setVarOutValue(
                    "auto_play", widget.autoPlay
                )

                //  URL to download animation
                setVarOutValue(
                    "animation_url", widget.animationUrl
                )

                // Outputs the holder's current bytes key rather than the animation bytes; the
                // update block sets this key either from a supplied key or after caching supplied
                // bytes.
                setVarOutValue(
                    "animation_file",
                    bff.bytesKey.value
                )

                //  Common fields
                GetCommonFileds(this, bff)
                // Logs only when isShowLogcat() is true; with id "42" the message starts
                // "Lottie:42, " followed by the block's funcName.
                if (CoreApplication.isShowLogcat()) {
                    bpBlock.logcat(
                        "LOGS",
                        StringBuilder().apply {
                            append("Lottie:$id, ")
                            append(bpBlock.funcName)
                        }.toString()
                    )
                }
            }
        }
    }
    // Reached even when the lookup failed, so a missing widget never stops the blueprint.
    return bpBlock.nextBlock(bp)
}

/**
 * Builds a partial widget from the inputs; an absent input leaves the matching property null, and
 * that partial widget is then passed to mergeAll on a copy of the current widget.
 */
suspend fun BffBPData.LottieAnimationBlockUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {

        //  Id
        val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        // A missing widget returns from the tryExecuteOnMain lambda only, so the function still
        // returns the next block.
        CoreApplication.INSTANCE?.let { coreApplication ->
            val bff = coreApplication.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

            //  Direction
            val direction = getVarInValue("direction")
            //  Clickable
            val clickable = getVarInBoolValue("clickable")
            //  Margin
            val margin = getVarInJsonValue("margin")
            //  Padding
            val padding = getVarInJsonValue("padding")
            //  Border
            val border = getVarInJsonValue("border")
            //  Size
            val size = getVarInJsonValue("size")?.let {
                // Unlike the other inputs, an absent size does not become null; it falls back to a
                // default BpsSize, which is then converted to the width and height.
                json.decodeFromJsonElement(
                    BpsSize.serializer(), it
                )
            } ?: BpsSize()
            //  Shadow
            val shadowJson = getVarInJsonValue("shadow")
            // The default BpsShadow is built when the input is absent, but the constructor below
            // converts it only when shadowJson is non-null, so an absent shadow gives a null
            // _shadow.
            val shadow = shadowJson?.let {
                json.decodeFromJsonElement(
                    BpsShadow.serializer(), it
                )
            } ?: BpsShadow()

            //  Background
            val backgroundJson = getVarInJsonValue("background")
            // Same pattern as shadow: the default BpsBackground is used only to satisfy the type,
            // and _background stays null when no background JSON was given.
            val background = backgroundJson?.let {
                json.decodeFromJsonElement(
                    BpsBackground.serializer(), it
                )
            } ?: BpsBackground()
            //  Speed
            val speed = getVarInFloatValue("speed")
            //  Scale
            val scale = getVarInValue("scale")
            //  Loop
            val loop = getVarInBoolValue("loop")
            //  Auto_play
            val autoPlay = getVarInBoolValue("auto_play")
            //  URL to download animation
            val animationUrl = getVarInValue("animation_url")

            //  file bytes
            val animationFile = getVarInValue("animation_file")


            // Direction and scale strings are matched against each enum's jsonName, so a missing
            // or unknown name yields null; speed is read as a float and passed on as Float.
            BffLottieAnimation(
                _width = size.toBffWidthSize(),
                _height = size.toBffHeightSize(),
                _padding = padding?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() },
                _margin = margin?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() },
                _border = border?.let { json.decodeFromJsonElement<BpsBorder>(it).toBffBorder() },
                _background = if (backgroundJson == null) null else background.toBffBackground(),
                _shadow = if (shadowJson == null) null else shadow.toBffShadow(),
                _direction = BpsLottieAnimationDirection.values().firstOrNull { it.jsonName == direction }?.toBffLottieAnimationDirection(),
                _contentScale = BpsContentScale.values().firstOrNull { it.jsonName == scale }?.toBffContentScale(),
                _speed = speed?.toFloat(),
                _loop = loop,
                _autoPlay = autoPlay,
                _animationUrl = animationUrl,
                _clickable = clickable
            ).also { widget ->
                //  Common fields
                UpdateCommonFileds(this, bff)
                // The log message here also includes the full JSON of the partial widget built
                // from the inputs.
                if (CoreApplication.isShowLogcat()) {
                    bpBlock.logcat(
                        "LOGS",
                        StringBuilder().apply {
                            append("Lottie:$id, ")
                            append(bpBlock.funcName)
                            append(", widget=${json.encodeToString(widget)}")
                        }.toString()
                    )
                }

                // Handles two JSON shapes: it parses as BpsImageFileBytes first, and if that has
                // no bytes it reparses as BpsImageFile and adopts its bytesKey. A value that is
                // absent or has no key leaves the current bytes key unchanged.
                animationFile?.let {
                    // This runs before the widget is replaced, so the holder's bytesKey is already
                    // updated when observers see the new widget.
                    try {
                        val ff = json.decodeFromString<BpsImageFileBytes>(it)
                        if (ff.byteArray == null) {
                            val fo = json.decodeFromString<BpsImageFile>(it)
                            fo.bytesKey?.let {
                                bff.bytesKey.value = it
                            }
                        } else {
                            ff.byteArray?.let {
                                // The cache key is derived only from the widget key, so every byte
                                // upload for the same widget reuses one key.
                                val bytesKey = bff.key.toBytesKey()
                                ByteArrayCacheManager.cacheByteArray(bytesKey, it)
                                bff.bytesKey.value = bytesKey
                            }
                        }
                    } catch (e: Exception) {
                        //  Fall back to the bytes key format
                        val fo = json.decodeFromString<BpsImageFile>(it)
                        fo.bytesKey?.let {
                            bff.bytesKey.value = it
                        }
                    }
                }

                //  Update widget and notify app
                bff.widget.value = (bff.widget.value as BffLottieAnimation).copy().apply {
                    // mergeAll runs on a copy of the current widget, and the merged copy is what
                    // gets assigned back to bff.widget.value.
                    mergeAll(widget)
                }
                // Stamped after the widget update, so anything watching currentTime sees the
                // already merged widget.
                bff.currentTime.value = System.currentTimeMillis()
            }
        }

    }
    return bpBlock.nextBlock(bp)
}

/**
 * Sets isPlaying to true on whichever holder matches the id, without checking the widget type.
 */
suspend fun BffBPData.LottieAnimationPlay(): BffBPBlock? {
    val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
    val bff = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)
    if (bff != null) {
        bff.isPlaying.value = true
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                StringBuilder().apply {
                    append("LottieAnimation:${bpBlock.funcName}")
                    append(", widgetId=$id")
                }.toString()
            )
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Moves the animation to a single frame given by the "frame" input.
 */
suspend fun BffBPData.LottieAnimationGoTo(): BffBPBlock? {

    val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
    // The frame must parse as an Int: "12" sets lottieGoTo to 12, while "12.5" or a missing value
    // gives null and skips the lookup entirely.
    val frame = getVarInValue("frame")?.toIntOrNull()

    if (frame != null) {
        val bff = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)
        if (bff != null) {
            bff.lottieGoTo.value = frame
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    StringBuilder().apply {
                        append("LottieAnimation:${bpBlock.funcName}")
                        append(", frame=$frame")
                    }.toString()
                )
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Sets a playback segment from start_frame, end_frame and force_start.
 */
suspend fun BffBPData.LottieAnimationSegment(): BffBPBlock? {

    val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
    // Each value is parsed on its own, so an invalid start_frame becomes null while a valid
    // end_frame is still used.
    val startFrame = getVarInValue("start_frame")?.toIntOrNull()
    val endFrame = getVarInValue("end_frame")?.toIntOrNull()
    // toBooleanStrictOrNull accepts only exactly "true" or "false"; "True" or "1" gives null.
    val forceStart = getVarInValue("force_start")?.toBooleanStrictOrNull()

    val bff = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)
    if (bff != null) {
        // The segment is assigned even if all three values are null.
        bff.lottieSegment.value = BffLottieSegment(
            startFrame, endFrame, forceStart
        )
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                StringBuilder().apply {
                    append("LottieAnimation:${bpBlock.funcName}")
                    // A second, equal BffLottieSegment is built only to produce the log text.
                    append(", data=${BffLottieSegment(
                        startFrame, endFrame, forceStart
                    )}")
                }.toString()
            )
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Sets isPlaying to false on whichever holder matches the id, without checking the widget type.
 */
suspend fun BffBPData.LottieAnimationStop(): BffBPBlock? {
    val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
    val bff = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)
    if (bff != null) {
        bff.isPlaying.value = false
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                StringBuilder().apply {
                    // Unlike play, the stop log does not include the widget id.
                    append("LottieAnimation:${bpBlock.funcName}")
                }.toString()
            )
        }
    }
    return bpBlock.nextBlock(bp)
}
