/*
 * Holds the settings of a video player widget as read from JSON. Every field stays nullable, so a
 * key that is absent can be told apart from one set on purpose. The public getters turn each null
 * into a fixed default, such as an aspect ratio of "16/9", muted sound and visible controls. merge
 * and mergeIfNull copy set fields from another instance through the setters, the first overriding
 * and the second only filling gaps; both change and return the receiver. Equality compares the raw
 * stored values, not the defaulted getters.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each JSON key missing from the input leaves its private field at the null given by its
 * constructor default.
 */
@Serializable
internal data class V4VideoPlayer(
    @SerialName("key") private var _key: String? = null,
    @SerialName("url") private var _url: String? = null,
    @SerialName("cover_url") private var _coverUrl: String? = null,
    @SerialName("play_from") private var _playFrom: Int? = null,
    @SerialName("progress_color") private var _progressColor: String? = null,
    @SerialName("handle_color") private var _handleColor: String? = null,
    @SerialName("aspect_ratio") private var _aspectRatio: String? = null,
    @SerialName("autoplay") private var _autoplay: Boolean? = null,
    @SerialName("play_in_background") private var _playInBackground: Boolean? = null,
    @SerialName("fullscreen") private var _fullScreen: Boolean? = null,
    @SerialName("loop") private var _loop: Boolean? = null,
    @SerialName("track_color") private var _trackColor: String? = null,
    @SerialName("controls_color") private var _controlsColor: String? = null,
    @SerialName("show_controls") private var _showControls: Boolean? = null,
    @SerialName("mute") private var _mute: Boolean? = null,
) : V4BaseWidget() {

    /**
     * Each getter reads its field on every call, so a later setter or merge changes what it
     * returns. The default is never written back into the field.
     */
    val aspectRatio: String
        get() = _aspectRatio ?: "16/9"

    val autoplay: Boolean
        get() = _autoplay ?: false

    val controlsColor: String
        get() = _controlsColor ?: "#000000FF"

    val coverUrl: String
        get() = _coverUrl ?: ""

    val fullScreen: Boolean
        get() = _fullScreen ?: false

    val handleColor: String
        get() = _handleColor ?: "#0075FF"

    val key: String
        get() = _key ?: ""

    val loop: Boolean
        get() = _loop ?: false

    /**
     * Sound and controls default the other way from the other switches: a null _mute reads as true
     * (muted), and a null _showControls reads as true.
     */
    val mute: Boolean
        get() = _mute ?: true

    val playFrom: Int
        get() = _playFrom ?: 0

    val playInBackground: Boolean
        get() = _playInBackground ?: false

    val progressColor: String
        get() = _progressColor ?: "#0075FF"

    val showControls: Boolean
        get() = _showControls ?: true

    val trackColor: String
        get() = _trackColor ?: "#00000033"

    val url: String
        get() = _url ?: ""

    /**
     * Data class equality compares all fifteen stored fields, nulls included. So an instance with
     * _aspectRatio null is not equal to one holding "16/9", even though both return "16/9" from
     * aspectRatio.
     */
    fun isEqual(widget: V4VideoPlayer): Boolean {
        return widget == this
    }

    /**
     * Overrides this instance with every field that widget has set, and keeps this instance's
     * value wherever widget's field is null. Example: if this has _autoplay true and widget has
     * null, autoplay stays true; if widget has false, it becomes false. _key is never copied, and
     * widget itself is left unchanged.
     */
    fun merge(widget: V4VideoPlayer): V4VideoPlayer {
        if (widget._progressColor != null) {
            // The field was just checked to be non-null, so the getter cannot fall back to its
            // default and the exact stored value is copied.
            setProgressColor(widget.progressColor)
        }
        if (widget._handleColor != null) {
            setHandleColor(widget.handleColor)
        }
        if (widget._url != null) {
            setUrl(widget.url)
        }
        if (widget._coverUrl != null) {
            setCoverUrl(widget.coverUrl)
        }
        if (widget._aspectRatio != null) {
            setAspectRatio(widget.aspectRatio)
        }
        if (widget._autoplay != null) {
            setAutoplay(widget.autoplay)
        }
        if (widget._playInBackground != null) {
            setPlayInBackground(widget.playInBackground)
        }
        if (widget._fullScreen != null) {
            setFullScreen(widget.fullScreen)
        }
        if (widget._loop != null) {
            setLoop(widget.loop)
        }
        if (widget._playFrom != null) {
            setPlayFrom(widget.playFrom)
        }
        if (widget._trackColor != null) {
            setTrackColor(widget.trackColor)
        }
        if (widget._controlsColor != null) {
            setControlsColor(widget.controlsColor)
        }
        if (widget._showControls != null) {
            setShowControls(widget.showControls)
        }
        if (widget._mute != null) {
            setMute(widget.mute)
        }
        return this
    }

    /**
     * Fills only the gaps: a field is copied only when it is null here and set in widget. Example:
     * if this has _url "a" and widget has "b", the result keeps "a"; if this has null, it takes
     * "b". Fields that are null on both sides stay null, so the getters still give their defaults.
     */
    fun mergeIfNull(widget: V4VideoPlayer): V4VideoPlayer {
        if (_progressColor == null && widget._progressColor != null) {
            setProgressColor(widget.progressColor)
        }
        if (_handleColor == null && widget._handleColor != null) {
            setHandleColor(widget.handleColor)
        }
        if (_url == null && widget._url != null) {
            setUrl(widget.url)
        }
        if (_coverUrl == null && widget._coverUrl != null) {
            setCoverUrl(widget.coverUrl)
        }
        if (_aspectRatio == null && widget._aspectRatio != null) {
            setAspectRatio(widget.aspectRatio)
        }
        if (_autoplay == null && widget._autoplay != null) {
            setAutoplay(widget.autoplay)
        }
        if (_playInBackground == null && widget._playInBackground != null) {
            setPlayInBackground(widget.playInBackground)
        }
        if (_fullScreen == null && widget._fullScreen != null) {
            setFullScreen(widget.fullScreen)
        }
        if (_loop == null && widget._loop != null) {
            setLoop(widget.loop)
        }
        if (_playFrom == null && widget._playFrom != null) {
            setPlayFrom(widget.playFrom)
        }
        if (_trackColor == null && widget._trackColor != null) {
            setTrackColor(widget.trackColor)
        }
        if (_controlsColor == null && widget._controlsColor != null) {
            setControlsColor(widget.controlsColor)
        }
        if (_showControls == null && widget._showControls != null) {
            setShowControls(widget.showControls)
        }
        if (_mute == null && widget._mute != null) {
            setMute(widget.mute)
        }
        return this
    }

    fun setAspectRatio(value: String) {
        _aspectRatio = value
    }

    fun setAutoplay(value: Boolean) {
        _autoplay = value
    }

    fun setControlsColor(value: String) {
        _controlsColor = value
    }

    fun setCoverUrl(value: String) {
        _coverUrl = value
    }

    fun setFullScreen(value: Boolean) {
        _fullScreen = value
    }

    fun setHandleColor(value: String) {
        _handleColor = value
    }

    /**
     * Neither merge method touches _key, so on an existing instance this setter is the only way to
     * change it.
     */
    fun setKey(value: String) {
        _key = value
    }

    fun setLoop(value: Boolean) {
        _loop = value
    }

    fun setMute(value: Boolean) {
        _mute = value
    }

    fun setPlayFrom(value: Int) {
        _playFrom = value
    }

    fun setPlayInBackground(value: Boolean) {
        _playInBackground = value
    }

    fun setProgressColor(value: String) {
        _progressColor = value
    }

    fun setShowControls(value: Boolean) {
        _showControls = value
    }

    fun setTrackColor(value: String) {
        _trackColor = value
    }

    fun setUrl(value: String) {
        _url = value
    }
}
