/*
 * Holds a gallery widget decoded from JSON, with nullable backing fields for what was sent and
 * public properties that fall back to defaults when a field is absent. mergeParameters overlays
 * another gallery's padding, border, background, margin and items-per-row, but only those the
 * other gallery actually set. mergeAll runs mergeStyle, which returns this unchanged, before
 * mergeParameters. getDefaultImageViewerAction turns the children's attributes into image load
 * entries for the viewer.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.base.toBffWebImage
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffImageLoadData
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class BffGallery(
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("children") private var _children: List<BffWidgetWrapper>? = null,
    @SerialName("items_per_row") private var _itemsPerRow: Int? = null
) : BffBaseWidget<BffGallery>() {

    // default [0, 0, 0, 0]
    var padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)
        set(value) { _padding = value }

    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) { _margin = value }

    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) { _border = value }

    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) { _background = value }

    var children: List<BffWidgetWrapper>
        get() = _children ?: emptyList()
        set(value) { _children = value }

    var itemsPerRow: Int
        get() = _itemsPerRow ?: 0
        set(value) { _itemsPerRow = value }

    /**
     * Builds the list in child order, so currentPage indexes into the kept images; BffImage builds
     * the action and may return null.
     */
    fun getDefaultImageViewerAction(json: Json, inputKey: String, currentPage: Int): BffAction? {
        val items: MutableList<BffImageLoadData> = mutableListOf()
        children.forEach { widget ->
            widget.attributes?.run {
                val imgObj = this.toBffWebImage(json)
                if (imgObj != null) {
                    // Skips images whose full and thumbnail URLs are both empty, which shifts
                    // later indexes down by one each.
                    if (imgObj.imageUrl.isNotEmpty() || imgObj.thumbUrl.isNotEmpty()) {
                        items.add(imgObj.getDownloadData())
                    }
                }
            }
        }
        return BffImage.getDefaultImageViewerAction(inputKey, items, currentPage)
    }

    override fun mergeAll(widget: BffGallery): BffGallery {
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeStyle(widget: BffGallery): BffGallery {
        return this
    }

    override fun mergeParameters(widget: BffGallery): BffGallery {
        // Testing the other widget's backing field tells an unset value from one equal to the
        // default, so an absent field never overwrites this one.
        widget._padding?.run { padding = widget.padding }
        // Merges into a copy of the current border instead of replacing it, so fields the incoming
        // border leaves unset keep their current values.
        widget._border?.run { border = border.copy().merge(widget.border) }
        widget._background?.run { background = widget.background }
        widget._margin?.run { margin = widget.margin }
        widget._itemsPerRow?.run { itemsPerRow = widget.itemsPerRow }
        return this
    }
}
