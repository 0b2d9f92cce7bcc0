/*
 * Audio player widget model that is serialized with kotlinx. JSON fields map onto nullable private
 * backing properties, and the public properties return defaults (empty strings, false, four zero
 * margins, a new BffSize) when those are null. Merging copies another player's values onto this
 * instance in place and returns this, so calls can chain.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffAudioPlayer(

        @SerialName("width")
        private var _width: BffSize? = null,

        @SerialName("title")
        private var _title: String? = null,

        @SerialName("description")
        private var _description: String? = null,

        @SerialName("margin")
        private var _margin: List<Int>? = null,

        @SerialName("cover_url")
        private var _coverImg: String? = null,

        @SerialName("value")
        private var _value: String? = null,

        @SerialName("allow_play_background")
        private var _allowPlayBackground: Boolean? = null,

        @SerialName("autoplay")
        private var _autoplay: Boolean? = null,

        var key: String? = null,

        var currentPosition: Int = 0

) : BffBaseWidget<BffAudioPlayer>() {


	/**
	 * When width is unset, each read builds a fresh BffSize that is never stored, so changing that
	 * returned object is lost.
	 */
	var width:BffSize
        get() = _width ?: BffSize()
        set(value) { _width = value }

        var title:String
        get() = _title ?: defaultTitle
        set(value) { _title = value }

        var description:String
        get() = _description ?: defaultDescription
        set(value) { _description = value }

        var margin:List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) { _margin = value }

        var coverImg:String
        get() = _coverImg ?: defaultCoverImg
        set(value) { _coverImg = value }

        var value:String
        get() = _value ?: defaultValue
        set(value) { _value = value }

        var allowPlayBackground:Boolean
        get() = _allowPlayBackground ?: defaultAllowPlayBackground
        set(value) { _allowPlayBackground = value }

        var autoplay:Boolean
        get() = _autoplay ?: defaultAutoplay
        set(value) { _autoplay = value }


    override fun mergeStyle(widget: BffAudioPlayer): BffAudioPlayer {
        return this
    }

    /**
     * Only non-default incoming values overwrite, so blank strings and false flags are skipped and
     * a merge can never clear a title or switch a flag off. Width and margin are tested on the
     * backing fields, so an explicit value is copied even if it equals the default. key and
     * currentPosition are never merged.
     */
    override fun mergeParameters(widget: BffAudioPlayer): BffAudioPlayer {
        if (widget._width != null) _width = widget.width
        if (widget.title.isNotBlank()) _title = widget.title
        if (widget.description.isNotBlank()) _description = widget.description
        if (widget.coverImg.isNotBlank()) _coverImg = widget.coverImg
        if (widget.value.isNotBlank()) _value = widget.value
        // For example, if this has autoplay true and widget has false, this keeps true.
        if (widget.allowPlayBackground) _allowPlayBackground = widget.allowPlayBackground
        if (widget.autoplay) _autoplay = widget.autoplay
        if (widget._margin != null) _margin = widget.margin
        return this
    }

    override fun mergeAll(widget: BffAudioPlayer): BffAudioPlayer {
        // mergeStyle returns this unchanged, so mergeAll behaves exactly like mergeParameters.
        return mergeStyle(widget).mergeParameters(widget)
    }

    companion object {
        const val defaultTitle = ""
        const val defaultDescription = ""
        const val defaultCoverImg = ""
        const val defaultValue = ""
        const val defaultAllowPlayBackground = false
        const val defaultAutoplay = false
    }
}
