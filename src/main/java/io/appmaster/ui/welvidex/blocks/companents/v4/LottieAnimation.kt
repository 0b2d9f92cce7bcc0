/*
 * Two blueprint-block handlers for a Lottie animation widget. The getter copies the widget's
 * animation settings into output variables. The updater builds a V4LottieAnimation from input
 * variables and merges it into the widget's current value. Both look up the widget by key inside
 * tryExecuteOnMain and then return the next block of bp.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4AnimationDirection
import io.appmaster.sdk.entity.v4.widget.V4ContentScale
import io.appmaster.sdk.entity.v4.widget.V4LottieAnimation
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.LottieAnimationGetPropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // The "id" input wins; without it the supervisor item's id is used, or an empty string if
        // that is absent too.
        val id = getVarInValue("id") ?: supervisorParams?.item?.id.orEmpty()
        // If no widget matches the key, no outputs are set, but the block still moves on.
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)?.let { widget ->
            val lottieAnimation = (widget.widget.value as V4LottieAnimation)
            setVarOutValue("url", lottieAnimation.url)
            setVarOutValue("speed", lottieAnimation.speed)
            // Enum-valued settings are emitted as their toString() text, not as jsonName.
            setVarOutValue("direction", lottieAnimation.direction.toString())
            setVarOutValue("autoplay", lottieAnimation.autoplay)
            setVarOutValue("loop", lottieAnimation.loop)
            setVarOutValue("content_scale", lottieAnimation.contentScale.toString())

            // Common fields are read from both the animation model and its widget wrapper.
            GetCommonFileds(lottieAnimation)
            GetCommonFileds(widget)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "SignaturePad:${this.bpBlock.funcName}, widgetId=${id}")
            }
        }
    }
    // This is reached whether or not a widget was found.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.LottieAnimationUpdatePropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val id = getVarInValue("id") ?: supervisorParams?.item?.id.orEmpty()
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)?.let { widget ->
            val lottieAnimation = V4LottieAnimation(
                _url = getVarInValue("url"),
                _speed = getVarInIntValue("speed")?.toInt(),
                _direction = getVarInValue("direction")
                    ?.let { value -> V4AnimationDirection.entries.find { it.jsonName == value } },
                _autoplay = getVarInBoolValue("autoplay"),
                _loop = getVarInBoolValue("loop"),
                _contentScale = getVarInValue("content_scale")
                    ?.let { value -> V4ContentScale.entries.find { it.jsonName == value } }
            )
            UpdateCommonFileds(widget)
            updateV4CommonFields(lottieAnimation)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    "SignaturePad:${this.bpBlock.funcName}, widget=${json.encodeToString(V4LottieAnimation.serializer(), lottieAnimation)}"
                )
            }

            // The incoming values are merged into the existing object, which is written back to
            // widget.value before updateReload is called.
            val lottieAnimationCur = (widget.widget.value as V4LottieAnimation)
            lottieAnimationCur.merge(lottieAnimation)
            widget.widget.value = lottieAnimationCur
            widget.updateReload()
        }
    }
    return bpBlock.nextBlock(bp)
}
