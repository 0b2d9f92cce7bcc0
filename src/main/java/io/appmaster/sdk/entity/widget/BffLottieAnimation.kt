package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable widget whose nullable underscore fields map one-to-one to JSON keys and record
 * whether a value was sent at all, while the public properties read through them and substitute
 * defaults; the merge methods and equals, hashCode and toString all work on the raw fields, so
 * "unset" and "set to the default" stay distinct.
 */
@Serializable
data class BffLottieAnimation(
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("height")
    private var _height: BffSize? = null,
    @SerialName("padding")
    private var _padding: List<Int>? = null,
    @SerialName("margin")
    private var _margin: List<Int>? = null,
    @SerialName("border")
    private var _border: BffBorder? = null,
    @SerialName("background")
    private var _background: BffBackground? = null,
    @SerialName("shadow")
    private var _shadow: BffShadow? = null,
    @SerialName("speed")
    private var _speed: Float? = null,
    @SerialName("direction")
    private var _direction: BffLottieAnimationDirection? = null,
    @SerialName("content_scale")
    private var _contentScale: String? = null,
    @SerialName("loop")
    private var _loop: Boolean? = null,
    @SerialName("autoplay")
    private var _autoPlay: Boolean? = null,
    @SerialName("animation_url")
    private var _animationUrl: String? = null,
    @SerialName("animation_file")
    private var _animationFile: String? = null,
    @SerialName("clickable")
    private var _clickable: Boolean? = null,
) : BffBaseWidget<BffLottieAnimation>() {

    /**
     * When no width was sent, the getter returns a fresh BffSize() each time without storing it,
     * so reading a property never turns an unset field into a set one.
     */
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            _width = value
        }
    var height: BffSize
        get() = _height ?: BffSize()
        set(value) {
            _height = value
        }
    /**
     * An unset padding reads as four zeros; the list length is not checked on set or on
     * deserialization.
     */
    var padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)
        set(value) {
            _padding = value
        }
    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }
    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) {
            _border = value
        }
    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) {
            _background = value
        }
    var shadow: BffShadow
        get() = _shadow ?: BffShadow()
        set(value) {
            _shadow = value
        }
    var speed: Float
        get() = _speed ?: 0f
        set(value) {
            _speed = value
        }
    var direction: BffLottieAnimationDirection
        get() = _direction ?: BffLottieAnimationDirection.FORWARD
        set(value) {
            _direction = value
        }
    /**
     * An unset content scale reads as "fit", which mergeParameters also treats as "nothing to
     * copy".
     */
    var contentScale: String
        get() = _contentScale ?: "fit"
        set(value) {
            _contentScale = value
        }
    var loop: Boolean
        get() = _loop ?: false
        set(value) {
            _loop = value
        }
    /**
     * Lets callers and mergeParameters tell an explicit false apart from an absent loop value,
     * which the loop getter alone cannot.
     */
    fun isLoopNotNull() = _loop != null
    var autoPlay: Boolean
        get() = _autoPlay ?: false
        set(value) {
            _autoPlay = value
        }
    fun isAutoPlayNotNull() = _autoPlay != null
    var animationUrl: String
        get() = _animationUrl ?: ""
        set(value) {
            _animationUrl = value
        }
    /**
     * Unlike the other properties, this one exposes null directly, so callers must handle a
     * missing file.
     */
    var animationFile: String?
        get() = _animationFile
        set(value) {
            _animationFile = value
        }
    var clickable: Boolean
        get() = _clickable ?: false
        set(value) {
            _clickable = value
        }

    /**
     * Takes nothing from the incoming widget and returns this unchanged, so all merging currently
     * happens in mergeParameters.
     */
    override fun mergeStyle(
        widget: BffLottieAnimation
    ): BffLottieAnimation {
        return this
    }

    /**
     * Style is merged before parameters; since both return this, the receiver is mutated in place
     * and returned.
     */
    override fun mergeAll(
        widget: BffLottieAnimation
    ): BffLottieAnimation {
        return mergeStyle(widget).mergeParameters(widget)
    }

    /**
     * Copies values from widget onto this and returns this; the rule for what counts as "present"
     * differs by field: raw non-null for size, padding, margin, border, background and file, but
     * non-default for the rest.
     */
    override fun mergeParameters(
        widget: BffLottieAnimation
    ): BffLottieAnimation {
        widget._width?.let { this.width = widget.width }
        widget._height?.let { this.height = widget.height }
        widget._padding?.let { this.padding = widget.padding }
        // The border is not replaced: a copy of the current border is merged with the incoming
        // one.
        widget._border?.let { this.border = this.border.copy().merge(widget.border) }
        widget._background?.let { this.background = widget.background }
        // Comparison is against a default shadow, so an incoming shadow equal to BffShadow()
        // cannot overwrite a customised one; the same holds for speed 0f, content scale "fit" and
        // direction FORWARD.
        if (widget.shadow != BffShadow()) this.shadow = widget.shadow
        widget._margin?.let { this.margin = widget.margin }
        if (widget.speed != 0f) this.speed = widget.speed
        if (widget.contentScale != "fit") this.contentScale = widget.contentScale
        if (widget.direction != BffLottieAnimationDirection.FORWARD) this.direction =
            widget.direction
        // Because presence is checked, an explicit false wins: this.loop true and widget._loop
        // false gives loop false.
        if (widget.isLoopNotNull() && this.loop != widget.loop) this.loop = widget.loop
        if (widget.isAutoPlayNotNull() && this.autoPlay != widget.autoPlay) this.autoPlay =
            widget.autoPlay
        // Blank URLs such as "" or "  " are skipped, so a URL cannot be cleared through merging.
        if (widget.animationUrl.isNotBlank()) this.animationUrl = widget.animationUrl
        // Only null is skipped here, so an empty file name is copied.
        widget.animationFile?.let { this.animationFile = widget.animationFile }
        // Only true is copied; a widget with clickable false never turns off clickability already
        // set on this.
        if (widget.clickable) this.clickable = widget.clickable
        return this
    }

    /**
     * Prints the raw fields, showing null for anything not set rather than the getter defaults.
     */
    override fun toString(): String {
        return "BffLottieAnimation(_width=$_width, _height=$_height, _padding=$_padding, _margin=$_margin, _border=$_border, _background=$_background, _shadow=$_shadow, _speed=$_speed, _direction=$_direction, _contentScale=$_contentScale, _loop=$_loop, _autoPlay=$_autoPlay, _animationUrl=$_animationUrl, _animationFile=$_animationFile, _clickable=$_clickable)"
    }

    /**
     * Hashes raw fields with the usual 31 multiplier and 0 for null, matching equals field for
     * field.
     */
    override fun hashCode(): Int {
        var result = _width?.hashCode() ?: 0
        result = 31 * result + (_height?.hashCode() ?: 0)
        result = 31 * result + (_padding?.hashCode() ?: 0)
        result = 31 * result + (_margin?.hashCode() ?: 0)
        result = 31 * result + (_border?.hashCode() ?: 0)
        result = 31 * result + (_background?.hashCode() ?: 0)
        result = 31 * result + (_shadow?.hashCode() ?: 0)
        result = 31 * result + (_speed?.hashCode() ?: 0)
        result = 31 * result + (_direction?.hashCode() ?: 0)
        result = 31 * result + (_contentScale?.hashCode() ?: 0)
        result = 31 * result + (_loop?.hashCode() ?: 0)
        result = 31 * result + (_autoPlay?.hashCode() ?: 0)
        result = 31 * result + (_animationUrl?.hashCode() ?: 0)
        result = 31 * result + (_animationFile?.hashCode() ?: 0)
        result = 31 * result + (_clickable?.hashCode() ?: 0)
        return result
    }

    /**
     * Compares raw fields, so _speed null and _speed 0f are unequal even though both read speed as
     * 0f.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BffLottieAnimation) return false

        if (_width != other._width) return false
        if (_height != other._height) return false
        if (_padding != other._padding) return false
        if (_margin != other._margin) return false
        if (_border != other._border) return false
        if (_background != other._background) return false
        if (_shadow != other._shadow) return false
        if (_speed != other._speed) return false
        if (_direction != other._direction) return false
        if (_contentScale != other._contentScale) return false
        if (_loop != other._loop) return false
        if (_autoPlay != other._autoPlay) return false
        if (_animationUrl != other._animationUrl) return false
        if (_animationFile != other._animationFile) return false
        return _clickable == other._clickable
    }
}
