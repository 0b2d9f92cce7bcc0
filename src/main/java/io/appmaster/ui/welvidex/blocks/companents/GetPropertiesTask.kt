/*
 * Copies the current state of a Lottie animation widget into a block task's output variables. It
 * resolves the widget key from the task's "id" input, looks the widget up through CoreApplication
 * and reads it as a BffLottieAnimation. Composite properties become JSON strings and simple ones
 * use toString. Each value is then stored under a fixed output name for the same task and key.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffContentScale
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString

suspend fun getPropertiesTask(task: BffBPBlock, bbp: BffBP, bbpKey: String, bbpParams: BffSupervisorParams?) {
        // When the "id" input is absent, the sender id from the supervisor params is used, and an
        // empty string when the params are null too.
        val widgetId = getVarInValue("id", task, bbp, bbpKey) ?: (bbpParams?.senderId ?: "")

        // Returns without setting any output if there is no application instance or no widget
        // matches the key.
        val bffWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return
        // The `as` cast throws for any widget value that is not a BffLottieAnimation.
        val lottie = bffWidget.widget.value as BffLottieAnimation

        setVarOutValue("direction", json.encodeToString(lottie.direction.toBpsLottieAnimationDirection()), task, bbpKey)

        setVarOutValue("margin", json.encodeToString(lottie.margin.toBpsMarginPadding()), task, bbpKey)
        setVarOutValue("padding", json.encodeToString(lottie.padding.toBpsMarginPadding()), task, bbpKey)
        setVarOutValue("border", json.encodeToString(lottie.border.toBpsBorder()), task, bbpKey)

       setVarOutValue("clickable", lottie.clickable.toString(), task, bbpKey)

        // Width and height each keep their own number and unit, with the unit converted to its Bps
        // form.
        val size = BpsSize(
            width = lottie.width.size,
            widthUnit = lottie.width.unit.toBpsUnit(),
            height = lottie.height.size,
            heightUnit = lottie.height.unit.toBpsUnit(),
        )
        setVarOutValue("size", json.encodeToString(size), task, bbpKey)

        setVarOutValue("shadow", json.encodeToString(lottie.shadow.toBpsShadow()), task, bbpKey)

        setVarOutValue("background", json.encodeToString(lottie.background.toBpsBackground()), task, bbpKey)

        setVarOutValue("speed", lottie.speed.toString(), task, bbpKey)

        // The conversion runs with BffContentScale as the implicit receiver.
        setVarOutValue("scale", json.encodeToString(with(BffContentScale) { lottie.contentScale.toBpsContentScale() }), task, bbpKey)

        setVarOutValue("loop", lottie.loop.toString(), task, bbpKey)

        setVarOutValue("auto_play", lottie.autoPlay.toString(), task, bbpKey)

        setVarOutValue("animation_url", lottie.animationUrl, task, bbpKey)

        // This value and the three flags below are read from the widget wrapper's value holders,
        // not from the Lottie model.
        setVarOutValue("animation_file", bffWidget.bytesKey.value as String, task, bbpKey)

        setVarOutValue("visible", (bffWidget.visible.value as Boolean).toString(), task, bbpKey)

        setVarOutValue("loading", (bffWidget.loading.value as Boolean).toString(), task, bbpKey)

        setVarOutValue("enabled", (bffWidget.enabled.value as Boolean).toString(), task, bbpKey)

        Napier.logcat("LOGS", "Lottie:".plus(widgetId).plus(", ").plus(task.funcName))
}
