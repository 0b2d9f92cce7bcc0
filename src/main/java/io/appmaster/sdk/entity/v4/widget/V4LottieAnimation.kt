/*
 * Describes a Lottie animation widget that is read from and written to JSON, with each JSON field
 * held in a nullable private backing property. The public properties read those fields and
 * substitute defaults when a field is null: an empty url, FILE source, speed 1, FORWARD direction,
 * autoplay and loop on, and content scale NO. merge and mergeIfNull combine two widgets field by
 * field, and each then passes the same widget to V4BaseWidget for the base-class state.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A null backing field means the field was never set, which the merge methods rely on.
 */
@Serializable
data class V4LottieAnimation(
	@SerialName("url")
	private var _url: String? = null,
	@SerialName("source")
	private var _source: V4ImageSource? = null,
	@SerialName("speed")
	private var _speed: Int? = null,
	@SerialName("direction")
	private var _direction: V4AnimationDirection? = null,
	@SerialName("autoplay")
	private var _autoplay: Boolean? = null,
	@SerialName("loop")
	private var _loop: Boolean? = null,
	@SerialName("content_scale")
	private var _contentScale: V4ContentScale? = null
): V4BaseWidget() {

    /**
     * A setter always stores a non-null value, so a field assigned here later counts as present
     * when merging.
     */
    var url: String
        get() = this._url ?: ""
        set(value) { this._url = value }

    var source: V4ImageSource
        get() = this._source ?: V4ImageSource.FILE
        set(value) { this._source = value }

    var speed: Int
        get() = this._speed ?: 1
        set(value) { this._speed = value }

    var direction: V4AnimationDirection
        get() = this._direction ?: V4AnimationDirection.FORWARD
        set(value) { this._direction = value }

    var autoplay: Boolean
        get() = this._autoplay ?: true
        set(value) { this._autoplay = value }

    var loop: Boolean
        get() = this._loop ?: true
        set(value) { this._loop = value }

    var contentScale: V4ContentScale
        get() = this._contentScale ?: V4ContentScale.NO
        set(value) { this._contentScale = value }
	
    /**
     * Data-class equality covers only the seven constructor fields, so super.isEqual checks the
     * base-class state; any other widget type throws ClassCastException at the cast.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4LottieAnimation) == this && super.isEqual(widget)
    }
    
    /**
     * Each non-null field of widget overwrites this one; null fields leave it unchanged. For
     * example, this speed 2 with widget speed null stays 2, and with widget speed 3 it becomes 3.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val animation = widget as V4LottieAnimation
        
        if (animation._url != null) {
            this._url = animation._url
        }
        
        if (animation._source != null) {
            this._source = animation._source
        }
        
        if (animation._speed != null) {
            this._speed = animation._speed
        }
        
        if (animation._direction != null) {
            this._direction = animation._direction
        }
        
        if (animation._autoplay != null) {
            this._autoplay = animation._autoplay
        }
        
        if (animation._loop != null) {
            this._loop = animation._loop
        }
        
        if (animation._contentScale != null) {
            this._contentScale = animation._contentScale
        }
        
        return super.merge(widget)
    }
    
	/**
	 * Only fields still null here take widget's value, so values already set on this widget are
	 * kept.
	 */
	override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
	    val animation = widget as V4LottieAnimation
	
	    if (this._url == null && animation._url != null) {
	        this._url = animation._url
	    }
	    
	    if (this._source == null && animation._source != null) {
	        this._source = animation._source
	    }
	    
	    if (this._speed == null && animation._speed != null) {
	        this._speed = animation._speed
	    }
	    
	    if (this._direction == null && animation._direction != null) {
	        this._direction = animation._direction
	    }
	    
	    if (this._autoplay == null && animation._autoplay != null) {
	        this._autoplay = animation._autoplay
	    }
	    
	    if (this._loop == null && animation._loop != null) {
	        this._loop = animation._loop
	    }
	    
	    if (this._contentScale == null && animation._contentScale != null) {
	        this._contentScale = animation._contentScale
	    }
	    
	    return super.mergeIfNull(widget)
	}
}
