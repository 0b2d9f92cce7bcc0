/*
 * Holds a timer widget's optional settings in nullable backing fields and exposes them through
 * getters that fill in defaults. The merge methods check the backing fields, not the getters, to
 * tell which settings another timer actually set. merge overwrites with every set value, while
 * mergeIfNull only fills settings still unset here; both then defer to the base widget.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Timer(
    @SerialName("format")
    private var _format: V4TimerFormat? = null,
    @SerialName("countdown")
    private var _countdown: V4TimerCountdown? = null,
    @SerialName("autostart")
    private var _autostart: Boolean? = null
) : V4BaseWidget() {

    // Countdown length in milliseconds, converted from the countdown's unit.
    fun millisInFuture(): Int {
        val value = countdown.value
        // The product is computed in Int arithmetic, so a result past Int.MAX_VALUE wraps around.
        return countdown.unit.millis * value
    }

    val format: V4TimerFormat get() {
        return _format ?: V4TimerFormat.HH_MM_SS
    }

    fun setFormat(format: V4TimerFormat) {
        this._format = format
    }

    /**
     * When unset, each call builds a new 3600-unit S countdown, so changes to the returned object
     * are kept only if it is passed back to setCountdown.
     */
    val countdown: V4TimerCountdown get() {
        return _countdown ?: V4TimerCountdown(3600, V4TimerCountdownUnit.S)
    }

    fun setCountdown(countdown: V4TimerCountdown) {
        this._countdown = countdown
    }

    val autostart: Boolean get() {
        return _autostart ?: false
    }

    fun setAutostart(autostart: Boolean) {
        this._autostart = autostart
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val timerWidget = widget as V4Timer
        if (timerWidget._format != null) {
            this.setFormat(timerWidget.format)
        }
        if (timerWidget._countdown != null) {
            // The countdown is merged field by field and then stored, so a default object built by
            // the getter becomes this timer's own value.
            val countdown = this.countdown
            countdown.merge(timerWidget.countdown)
            this.setCountdown(countdown)
        }
        if (timerWidget._autostart != null) {
            this.setAutostart(timerWidget.autostart)
        }
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val timerWidget = widget as V4Timer
        if (this._format == null && timerWidget._format != null) {
            this.setFormat(timerWidget.format)
        }
        if (this._countdown == null && timerWidget._countdown != null) {
            val countdown = this.countdown
            countdown.merge(timerWidget.countdown)
            this.setCountdown(countdown)
        }
        if (this._autostart == null && timerWidget._autostart != null) {
            this.setAutostart(timerWidget.autostart)
        }
        return super.mergeIfNull(widget)
    }

    override fun isEqual(widget: V4BaseWidget): Boolean {
        // Data class equality compares only the three constructor fields, so base widget state is
        // checked by super.isEqual.
        return widget as V4Timer == this && super.isEqual(widget)
    }
}
