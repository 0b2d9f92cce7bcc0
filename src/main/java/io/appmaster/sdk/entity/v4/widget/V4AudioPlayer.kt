/*
 * Models an audio player widget whose settings are read from serialized data into nullable raw
 * fields. Non-null properties expose those fields and substitute a fixed default when a field is
 * absent. Keeping the raw null apart from the default lets the class tell "not set" from "set to
 * the default value". merge overlays the set fields of another widget onto this one, while
 * mergeIfNull fills only the fields this widget left unset. Both mutate the receiver and return
 * it, so calls can be chained.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization maps each private constructor field to the snake_case key in its
 * SerialName, and a key missing from the input leaves that field null.
 */
@Serializable
data class V4AudioPlayer(
        // Raw serialized values; the public properties below fall back to defaults when these are null.
        @SerialName("key")
        private var _key: String? = null,
        @SerialName("progress_color")
        private var _progressColor: String? = null,
        @SerialName("handle_color")
        private var _handleColor: String? = null,
        @SerialName("url")
        private var _url: String? = null,
        @SerialName("autoplay")
        private var _autoplay: Boolean? = null,
        @SerialName("play_in_background")
        private var _playInBackground: Boolean? = null,
        @SerialName("loop")
        private var _loop: Boolean? = null,
        @SerialName("source")
        private var _audioSource: String? = null,
        @SerialName("play_from")
        private var _playFrom: Int? = null,
        @SerialName("track_color")
        private var _trackColor: String? = null,
        @SerialName("controls_color")
        private var _controlsColor: String? = null,
        @SerialName("bar_height")
        private var _barHeight: Int? = null,
        @SerialName("handle_size")
        private var _handleSize: Int? = null,
        @SerialName("bar_radius")
        private var _barRadius: List<Int>? = null,

        @SerialName("show_play_button")
        private var _showPlayButton: Boolean? = null,
        @SerialName("show_seek_bar")
        private var _showSeekBar: Boolean? = null,
        @SerialName("show_current_time")
        private var _showCurrentTime: Boolean? = null,
        @SerialName("show_duration_time")
        private var _showDurationTime: Boolean? = null,
        @SerialName("show_volume_button")
        private var _showVolumeButton: Boolean? = null,
) : V4BaseWidget() {
        // Each getter returns the raw value or its default. Each setter writes a non-null value
        // into the raw field, so after any assignment that field counts as set for merge and
        // mergeIfNull.
        var key: String
                get() = _key ?: ""
                set(value) { _key = value }

        // Unset reads as "#0075FF", the same default as handleColor.
        var progressColor: String
                get() = _progressColor ?: "#0075FF"
                set(value) { _progressColor = value }

        var handleColor: String
                get() = _handleColor ?: "#0075FF"
                set(value) { _handleColor = value }

        var url: String
                get() = _url ?: ""
                set(value) { _url = value }

        var autoplay: Boolean
                get() = _autoplay ?: false
                set(value) { _autoplay = value }

        var playInBackground: Boolean
                get() = _playInBackground ?: false
                set(value) { _playInBackground = value }

        var loop: Boolean
                get() = _loop ?: false
                set(value) { _loop = value }

        // Defaults to "url", the only source value named in this class.
        var audioSource: String
                get() = _audioSource ?: "url"
                set(value) { _audioSource = value }

        // Defaults to 0, and any Int, including a negative one, is stored without a range check.
        var playFrom: Int
                get() = _playFrom ?: 0
                set(value) { _playFrom = value }

        var trackColor: String
                get() = _trackColor ?: "#00000033"
                set(value) { _trackColor = value }

        var controlsColor: String
                get() = _controlsColor ?: "#000000"
                set(value) { _controlsColor = value }

        var barHeight: Int
                get() = _barHeight ?: 4
                set(value) { _barHeight = value }

        var handleSize: Int
                get() = _handleSize ?: 8
                set(value) { _handleSize = value }

        // Unset reads as a fresh four-element list of 2s. A stored list is returned as held, with
        // no check on its length.
        var barRadius: List<Int>
                get() = _barRadius ?: listOf(2, 2, 2, 2)
                set(value) { _barRadius = value }

        // The show flags default to true, unlike autoplay, playInBackground and loop, which
        // default to false.
        var showPlayButton: Boolean
                get() = _showPlayButton ?: true
                set(value) { _showPlayButton = value }

        var showSeekBar: Boolean
                get() = _showSeekBar ?: true
                set(value) { _showSeekBar = value }

        var showCurrentTime: Boolean
                get() = _showCurrentTime ?: true
                set(value) { _showCurrentTime = value }

        var showDurationTime: Boolean
                get() = _showDurationTime ?: true
                set(value) { _showDurationTime = value }

        var showVolumeButton: Boolean
                get() = _showVolumeButton ?: true
                set(value) { _showVolumeButton = value }

        // Uses data-class equality, which compares the raw nullable constructor values. A widget
        // with _loop null is therefore not equal to one with _loop explicitly false, even though
        // both read loop as false.
        fun isEqual(widget: V4AudioPlayer): Boolean = widget == this

        // Overlays the other widget onto this one in place, and a field changes only when the
        // other widget has set it.
        fun merge(widget: V4AudioPlayer): V4AudioPlayer {

                // The raw field is tested rather than the property, so an unset field on the other
                // widget does not overwrite this one with a default. For example, if this widget's
                // _loop is true and the other's is null, loop stays true; if the other's is false,
                // loop becomes false.
                widget._progressColor?.let { progressColor = widget.progressColor }
                widget._handleColor?.let { handleColor = widget.handleColor }
                widget._url?.let { url = widget.url }
                widget._autoplay?.let { autoplay = widget.autoplay }
                widget._playInBackground?.let { playInBackground = widget.playInBackground }
                widget._loop?.let { loop = widget.loop }
                widget._audioSource?.let { audioSource = widget.audioSource }
                widget._playFrom?.let { playFrom = widget.playFrom }
                widget._trackColor?.let { trackColor = widget.trackColor }
                widget._controlsColor?.let { controlsColor = widget.controlsColor }
                widget._barHeight?.let { barHeight = widget.barHeight }
                widget._handleSize?.let { handleSize = widget.handleSize }
                // The list reference itself is assigned, so both widgets then hold the same list
                // object.
                widget._barRadius?.let { barRadius = widget.barRadius }
                widget._showPlayButton?.let { showPlayButton = widget.showPlayButton }
                widget._showSeekBar?.let { showSeekBar = widget.showSeekBar }
                widget._showCurrentTime?.let { showCurrentTime = widget.showCurrentTime }
                widget._showDurationTime?.let { showDurationTime = widget.showDurationTime }
                widget._showVolumeButton?.let { showVolumeButton = widget.showVolumeButton }

                // Returning the receiver lets a caller chain merges, and no new widget is created.
                return this
        }

        // Fills only the fields this widget has not set, taking them from the other widget, so
        // values already set here always win.
        fun mergeIfNull(widget: V4AudioPlayer): V4AudioPlayer {
                // The elvis with run executes the block only when this field is null. If the other
                // widget's field is also null, the field stays unset. For example, if this
                // _trackColor is null and the other holds "#FF0000", the result is "#FF0000"; if
                // this holds "#000000", it keeps "#000000" whatever the other holds.
                _progressColor ?: run {
                        widget._progressColor?.let { progressColor = widget.progressColor }
                }

                _handleColor ?: run {
                        widget._handleColor?.let { handleColor = widget.handleColor }
                }

                _url ?: run {
                        widget._url?.let { url = widget.url }
                }

                _autoplay ?: run {
                        widget._autoplay?.let { autoplay = widget.autoplay }
                }

                _playInBackground ?: run {
                        widget._playInBackground?.let { playInBackground = widget.playInBackground }
                }

                _loop ?: run {
                        widget._loop?.let { loop = widget.loop }
                }

                _audioSource ?: run {
                        widget._audioSource?.let { audioSource = widget.audioSource }
                }

                _playFrom ?: run {
                        widget._playFrom?.let { playFrom = widget.playFrom }
                }

                _trackColor ?: run {
                        widget._trackColor?.let { trackColor = widget.trackColor }
                }

                _controlsColor ?: run {
                        widget._controlsColor?.let { controlsColor = widget.controlsColor }
                }

                _barHeight ?: run {
                        widget._barHeight?.let { barHeight = widget.barHeight }
                }

                _handleSize ?: run {
                        widget._handleSize?.let { handleSize = widget.handleSize }
                }

                // As in merge, a copied radius list is shared by reference with the other widget.
                _barRadius ?: run {
                        widget._barRadius?.let { barRadius = widget.barRadius }
                }

                _showPlayButton ?: run {
                        widget._showPlayButton?.let { showPlayButton = widget.showPlayButton }
                }

                _showSeekBar ?: run {
                        widget._showSeekBar?.let { showSeekBar = widget.showSeekBar }
                }

                _showCurrentTime ?: run {
                        widget._showCurrentTime?.let { showCurrentTime = widget.showCurrentTime }
                }

                _showDurationTime ?: run {
                        widget._showDurationTime?.let { showDurationTime = widget.showDurationTime }
                }

                _showVolumeButton ?: run {
                        widget._showVolumeButton?.let { showVolumeButton = widget.showVolumeButton }
                }

                // Returns the same mutated instance, so merge and mergeIfNull can be applied in
                // sequence, such as explicit overrides first and then fallbacks.
                return this
        }
}
