/*
 * Serializable video player widget whose private nullable fields keep only the values the data
 * actually set, while the public properties supply defaults on read. mergeAll runs mergeStyle,
 * which copies height, and then mergeParameters, which copies the other serialized fields. Both
 * take their values from another instance and write them onto this one. Each returns this so the
 * calls chain, and neither touches key or currentPosition.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 视频播放器。包含 基础组件（width/height/margin/border） + cover_url + media_url 等参数
 */
@Serializable
data class BffVideoPlayer(
    @SerialName("element_type")
    private var _elementType: String? = null,  // 这是单独的参数
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("height")
    private var _height: BffSize? = null,     // 要播放的视频高度
    @SerialName("margin")
    private var _margin: List<Int>? = null,
    @SerialName("border")
    private var _border: BffBorder? = null,
    @SerialName("cover_url")
    private var _coverImg: String? = null,   // 封面
    @SerialName("media_url")
    private var _mediaUrl: String? = null,   //视频路径
    @SerialName("value")
    private var _value: String? = null,      //为空时使用 mediaUrl
    @SerialName("enable_full_screen")
    private var _enableFullScreen: Boolean? = null,  // 是否允许全屏
    @SerialName("autoplay")
    private var _autoplay: Boolean? = null,   //是否自动播放
    var key: String? = null,
    var currentPosition: Int = 0 // 播放进度
) : BffBaseWidget<BffVideoPlayer>() {

    /**
     * Reads "ma-video-player" when no element type was set.
     */
    var elementType: String
        get() = _elementType ?: "ma-video-player"
        set(value) {
            _elementType = value
        }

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
     * Unset margin reads as four zeros, not an empty list.
     */
    var margin: List<Int>
        get() = _margin ?: listOf(0,0,0,0)
        set(value) {
            _margin = value
        }

    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) {
            _border = value
        }

    var coverImg: String
        get() = _coverImg ?: ""
        set(value) {
            _coverImg = value
        }

    var mediaUrl: String
        get() = _mediaUrl ?: ""
        set(value) {
            _mediaUrl = value
        }

    /**
     * Falls back to the raw _mediaUrl and then "", so with _value null and _mediaUrl "a.mp4" this
     * reads "a.mp4"; the setter writes only _value.
     */
    var value: String
        get() = _value ?: _mediaUrl ?: ""
        set(value) {
            _value = value
        }
    var enableFullScreen: Boolean
        get() = _enableFullScreen ?: false
        set(value) {
            _enableFullScreen = value
        }

    var autoplay: Boolean
        get() = _autoplay ?: false
        set(value) {
            _autoplay = value
        }

    /**
     * Inside apply, unqualified names resolve to widget, so each check tests widget's backing
     * field and copies widget's getter value onto this; a field widget left null keeps this
     * object's value.
     */
    override fun mergeParameters(widget: BffVideoPlayer): BffVideoPlayer {
        widget.apply {
            if (_elementType != null) {
                this@BffVideoPlayer.elementType = elementType
            }
            if (_width != null) {
                this@BffVideoPlayer.width = width
            }
            if (_margin != null) {
                this@BffVideoPlayer.margin = margin
            }
            if (_coverImg != null) {
                this@BffVideoPlayer.coverImg = coverImg
            }
            if(_mediaUrl != null){
                this@BffVideoPlayer.mediaUrl = mediaUrl
            }

            // When widget sets only media_url, this value is skipped, and this object's value then
            // falls back to the media URL just copied.
            if(_value != null){
                this@BffVideoPlayer.value = value
            }

            if(_enableFullScreen != null){
                this@BffVideoPlayer.enableFullScreen = enableFullScreen
            }

            if(_autoplay != null){
                this@BffVideoPlayer.autoplay = autoplay
            }

            // Border is not replaced: this object's border, or a default one, is copied and merged
            // with widget's border.
            if(_border != null){
                this@BffVideoPlayer.border = this@BffVideoPlayer.border.copy().merge(widget.border)
            }
        }
        return this
    }

    /**
     * Only height counts as style; width and everything else go through mergeParameters.
     */
    override fun mergeStyle(widget: BffVideoPlayer): BffVideoPlayer {
        widget.apply {
            if (_height != null) {
                this@BffVideoPlayer.height = height
            }
        }
        return this
    }

    /**
     * Style is applied first and parameters second, on the same receiver.
     */
    override fun mergeAll(widget: BffVideoPlayer): BffVideoPlayer {
        return mergeStyle(widget)
            .mergeParameters(widget)
    }

}
