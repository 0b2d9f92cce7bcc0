/*
 * Describes an image widget whose style and content fields are all optional and serialized under
 * snake_case names, and builds the navigation action that opens an image viewer. Each nullable
 * backing field is exposed through a non-null property that substitutes a default when the field
 * is unset. mergeParameters copies into this instance only the fields the incoming widget actually
 * set, and mergeAll routes through mergeStyle before it. downloadUrl picks between the thumbnail
 * and full image address, and getDownloadData wraps that choice for loading.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffImageLoadData
import io.appmaster.sdk.entity.trigger.params.BffImageViewerQueryParams
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigationType
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import java.util.UUID

/**
 * A null backing field means "not set", which is distinct from an explicit value equal to the
 * default, and the merge below relies on that distinction.
 */
@Serializable
data class BffImage(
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
    @SerialName("thumb_only")
    private var _isThumbOnly: Boolean? = null,
    @SerialName("thumb_url")
    private var _thumbUrl: String? = null,
    @SerialName("image_url")
    private var _imageUrl: String? = null,
    @SerialName("content_scale")
    private var _contentScale: String? = null,
    @SerialName("clickable")
    private var _clickable: Boolean? = null,
    @SerialName("pinch_to_zoom")
    private var _pinchToZoom: Boolean? = null
) : BffBaseWidget<BffImage>() {
    /**
     * The getter returns a fresh default without storing it, so reading a property never marks it
     * as set.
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
     * When unset, padding and margin read as four zeros.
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
    var isThumbOnly: Boolean
        get() = _isThumbOnly ?: false
        set(value) {
            _isThumbOnly = value
        }
    var thumbUrl: String
        get() = _thumbUrl ?: ""
        set(value) {
            _thumbUrl = value
        }
    var imageUrl: String
        get() = _imageUrl ?: ""
        set(value) {
            _imageUrl = value
        }
    /**
     * When unset, this reads as "fit".
     */
    var contentScale: String
        get() = _contentScale ?: "fit"
        set(value) {
            _contentScale = value
        }
    var clickable: Boolean
        get() = _clickable ?: false
        set(value) {
            _clickable = value
        }
    var pinchToZoom: Boolean
        get() = _pinchToZoom ?: false
        set(value) {
            _pinchToZoom = value
        }

    /**
     * The thumbnail is used only when thumb-only is on and thumbUrl is not blank. For example,
     * with isThumbOnly true, thumbUrl " " and imageUrl "a.png", the result is "a.png"; with both
     * URLs unset, the result is an empty string.
     */
    fun downloadUrl(): String {
        return when (isThumbOnly) {
            true -> if (thumbUrl.isNotBlank()) thumbUrl else imageUrl
            false -> imageUrl
        }
    }

    /**
     * Wraps whichever URL downloadUrl chose, so the thumb-only rule also applies here.
     */
    fun getDownloadData() = BffImageLoadData(downloadUrl())

    /**
     * Style merging leaves this widget unchanged and returns it, so mergeAll in effect applies
     * only mergeParameters.
     */
    override fun mergeStyle(widget: BffImage): BffImage {
        return this
    }

    /**
     * Both steps mutate and return this same instance, so the chained call and the final return
     * refer to one object.
     */
    override fun mergeAll(widget: BffImage): BffImage {
        mergeStyle(widget).mergeParameters(widget)
        return this
    }

    /**
     * Most checks look at the incoming raw field, so an explicitly set value is copied even if it
     * equals the default. The shadow and URL checks instead compare effective values.
     */
    override fun mergeParameters(widget: BffImage): BffImage {
        if (widget._width != null) { width = widget.width }
        if (widget._height != null) { height = widget.height }
        if (widget._padding != null) { padding = widget.padding }
        // Rather than being replaced, the incoming border is merged into a copy of the current
        // border.
        if (widget._border != null) { border = border.copy().merge(widget.border) }
        if (widget._background != null) { background = widget.background }
        // a shadow equal to the default one is not taken over
        if (widget.shadow != BffShadow()) { shadow = widget.shadow }
        if (widget._margin != null) { margin = widget.margin }
        // A blank URL from the other widget never clears an existing one.
        if (widget.thumbUrl.isNotBlank()) { thumbUrl = widget.thumbUrl }
        if (widget.imageUrl.isNotBlank()) { imageUrl = widget.imageUrl }
        if (widget._isThumbOnly != null) { isThumbOnly = widget.isThumbOnly }
        if (widget._contentScale != null) { contentScale = widget.contentScale }
        if (widget._clickable != null) { clickable = widget.clickable }
        if (widget._pinchToZoom != null) { pinchToZoom = widget.pinchToZoom }
        return this
    }

    companion object {
        /**
         * Builds a NAVIGATE action that pushes the viewer screen with the given images and
         * starting page.
         */
        fun getDefaultImageViewerAction(
            target: String,
            items: List<BffImageLoadData> = listOf(),
            currentPage: Int = 0,
            screen: String = "mas-image-viewer",
            targetType: String = "mas-image-viewer"
        ): BffAction {
            val params = BffNavigateActionParams(
                screen,
                targetType,
                BffNavigationType.ADD
            )
            // The item list and the current page travel as JSON query parameters of the
            // navigation.
            params.queryParams = SDK.json.encodeToJsonElement(
                BffImageViewerQueryParams(items, currentPage)
            )
            // Each call gets a new random UUID as the action's identifier.
            return BffAction(
                UUID.randomUUID().toString(),
                target,
                "c-app",
                BffActionType.NAVIGATE,
                0,
                SDK.json.encodeToJsonElement(params)
            )
        }
    }
}
