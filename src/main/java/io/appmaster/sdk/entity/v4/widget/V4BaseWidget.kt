/*
 * Holds one widget's layout and style properties as a serializable model in which every property
 * is nullable, so "not set" can be told apart from a set value. The getters turn unset properties
 * into fallback values: empty lists, false, new default objects, or a four-zero list for box
 * sides. mergeBase overlays every property the other widget sets, while mergeIfNull only fills the
 * properties still unset here; both change this object in place and return it. toBpsBackground and
 * toBpsSize then flatten the resolved values into the Bps types.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.bps.companents.BpsBackgroundV4
import io.appmaster.sdk.entity.bps.companents.BpsSizeV4
import io.appmaster.sdk.entity.v4.widget.attribute.V4Background
import io.appmaster.sdk.entity.v4.widget.attribute.V4Border
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4ImagePosition
import io.appmaster.sdk.entity.v4.widget.attribute.V4Shadow
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties whose Kotlin names differ from the serialized keys carry SerialName. Null in any
 * property means unset, and the merge methods rely on that.
 */
@Serializable
open class V4BaseWidget (
    @JvmField var width: V4Size? = null,
    @JvmField var height: V4Size? = null,
    @SerialName("min_width") @JvmField var minWidth: V4Size? = null,
    @SerialName("min_height") @JvmField var minHeight: V4Size? = null,
    @SerialName("max_width") @JvmField var maxWidth: V4Size? = null,
    @SerialName("max_height") @JvmField var maxHeight: V4Size? = null,
    @JvmField var padding: List<Int?>? = null,
    @JvmField var radius: List<Int?>? = null,
    @JvmField var margin: List<Int?>? = null,
    @JvmField var border: V4Border? = null,
    @JvmField var background: List<V4Background>? = null,
    @SerialName("background_color") @JvmField var backgroundColor: String? = null,
    @JvmField var shadow: List<V4Shadow>? = null,
    @JvmField var font: V4Font? = null,
    @JvmField var clickable: Boolean? = null,
    @JvmField var visible: Boolean? = null,
    @JvmField var disabled: Boolean? = null,
    @JvmField var loading: Boolean? = null,
    @SerialName("element_position") @JvmField var elementPosition: V4ImagePosition? = null,
    @SerialName("flex_child_size") @JvmField var flexChildSize: V4FlexChildSize? = null
) {

    // Fallback used for padding, radius and margin when they are not set
    @JvmField val emptyIntList: List<Int> = listOf(0, 0, 0, 0)

    /**
     * Returns an empty list for an unset background, so callers can iterate without a null check.
     */
    fun getBackground(): List<V4Background> {
        return background ?: emptyList()
    }

    fun getBackgroundColor(): String {
        return backgroundColor ?: ""
    }

    /**
     * When border is unset, this returns a new V4Border that is never stored. Changing the
     * returned object does not change the widget. The other object getters below behave the same
     * way.
     */
    fun getBorder(): V4Border {
        return border ?: V4Border()
    }

    fun getClickable(): Boolean {
        return clickable ?: false
    }

    fun getDisabled(): Boolean {
        return disabled ?: false
    }

    fun getElementPosition(): V4ImagePosition {
        return elementPosition ?: V4ImagePosition()
    }

    /**
     * The same list instance is what getMargin, getPadding and getRadius return when their
     * property is unset.
     */
    fun getEmptyIntList(): List<Int> {
        return emptyIntList
    }

    /**
     * Reads flexChildSize and falls back to FULL when it is unset.
     */
    fun getFlexPosition(): V4FlexChildSize {
        return flexChildSize ?: V4FlexChildSize.FULL
    }

    fun getFont(): V4Font {
        return font ?: V4Font()
    }

    /**
     * Uses the same font property as getFont, but an unset font yields a heading preset instead of
     * V4Font().
     */
    fun getHeadingFont(): V4Font {
        return font ?: V4Font(null, 32, 700, "#000000A6", null, null, null, 40.0)
    }

    fun getHeight(): V4Size {
        return height ?: V4Size()
    }

    fun getLoading(): Boolean {
        return loading ?: false
    }

    /**
     * Null entries become 0 and the list keeps its length. For example [4, null, 8, null] becomes
     * [4, 0, 8, 0], and a two-entry list stays two entries long.
     */
    fun getMargin(): List<Int> {
        return margin?.map { it ?: 0 } ?: emptyIntList
    }

    fun getMaxHeight(): V4Size {
        return maxHeight ?: V4Size()
    }

    fun getMaxWidth(): V4Size {
        return maxWidth ?: V4Size()
    }

    fun getMinHeight(): V4Size {
        return minHeight ?: V4Size()
    }

    fun getMinWidth(): V4Size {
        return minWidth ?: V4Size()
    }

    fun getPadding(): List<Int> {
        return padding?.map { it ?: 0 } ?: emptyIntList
    }

    fun getRadius(): List<Int> {
        return radius?.map { it ?: 0 } ?: emptyIntList
    }

    fun getShadow(): List<V4Shadow> {
        return shadow ?: emptyList()
    }

    /**
     * Unlike the other flags, visible falls back to true, so a widget with no setting is shown.
     */
    fun getVisible(): Boolean {
        return visible ?: true
    }

    fun getWidth(): V4Size {
        return width ?: V4Size()
    }

    /**
     * Compares the raw nullable properties, so an unset value and an explicitly set default count
     * as different. elementPosition and flexChildSize are not part of the comparison.
     */
    open fun isEqual(widget: V4BaseWidget): Boolean {
        return widget.width == this.width &&
                widget.height == this.height &&
                widget.minWidth == this.minWidth &&
                widget.minHeight == this.minHeight &&
                widget.maxWidth == this.maxWidth &&
                widget.maxHeight == this.maxHeight &&
                widget.padding == this.padding &&
                widget.radius == this.radius &&
                widget.margin == this.margin &&
                widget.border == this.border &&
                widget.backgroundColor == this.backgroundColor &&
                widget.background == this.background &&
                widget.shadow == this.shadow &&
                widget.font == this.font &&
                widget.clickable == this.clickable &&
                widget.visible == this.visible &&
                widget.disabled == this.disabled &&
                widget.loading == this.loading
    }

    fun isHeightNotNull(): Boolean {
        return this.height != null
    }

    fun isPaddingNotNull(): Boolean {
        return this.padding != null
    }

    /**
     * Subclasses can override this. The base version only applies mergeBase.
     */
    open fun merge(widget: V4BaseWidget): V4BaseWidget {
        return mergeBase(widget)
    }

    /**
     * Overlay merge: each property set on widget replaces the value here, and unset ones leave
     * this untouched. Lists are copied through the getters, so padding [null, 2] from widget is
     * stored here as [0, 2].
     */
    fun mergeBase(widget: V4BaseWidget): V4BaseWidget {
        if (widget.width != null) this.setWidth(widget.getWidth())
        if (widget.height != null) this.setHeight(widget.getHeight())
        if (widget.minWidth != null) this.setMinWidth(widget.getMinWidth())
        if (widget.minHeight != null) this.setMinHeight(widget.getMinHeight())
        if (widget.maxWidth != null) this.setMaxWidth(widget.getMaxWidth())
        if (widget.maxHeight != null) this.setMaxHeight(widget.getMaxHeight())
        if (widget.padding != null) this.setPadding(widget.getPadding())
        if (widget.radius != null) this.setRadius(widget.getRadius())
        if (widget.margin != null) this.setMargin(widget.getMargin())
        if (widget.border != null) this.setBorder(widget.getBorder())
        if (widget.backgroundColor != null) this.setBackgroundColor(widget.getBackgroundColor())
        if (widget.background != null) this.setBackground(widget.getBackground())
        if (widget.shadow != null) this.setShadow(widget.getShadow())
        // Font is merged field by field instead of replaced. If font is unset, setFont(getFont())
        // first stores a V4Font() here. The result of merge is discarded, so the font stored here
        // is the object that the merge works on.
        if (widget.font != null) { this.setFont(this.getFont()); this.getFont().merge(widget.getFont()) }
        if (widget.clickable != null) this.setClickable(widget.getClickable())
        if (widget.visible != null) this.setVisible(widget.getVisible())
        if (widget.disabled != null) this.setDisabled(widget.getDisabled())
        if (widget.loading != null) this.setLoading(widget.getLoading())
        if (widget.elementPosition != null) this.setElementPosition(widget.getElementPosition())
        if (widget.flexChildSize != null) this.setFlexPosition(widget.getFlexPosition())

        return this
    }

    /**
     * Fill-only merge: a property is copied from widget only when it is unset here and set there.
     * For example, height set here stays as it is even if widget also sets it.
     */
    open fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        if (this.width == null && widget.width != null) this.setWidth(widget.getWidth())
        if (this.height == null && widget.height != null) this.setHeight(widget.getHeight())
        if (this.minWidth == null && widget.minWidth != null) this.setMinWidth(widget.getMinWidth())
        if (this.minHeight == null && widget.minHeight != null) this.setMinHeight(widget.getMinHeight())
        if (this.maxWidth == null && widget.maxWidth != null) this.setMaxWidth(widget.getMaxWidth())
        if (this.maxHeight == null && widget.maxHeight != null) this.setMaxHeight(widget.getMaxHeight())
        if (this.padding == null && widget.padding != null) this.setPadding(widget.getPadding())
        if (this.radius == null && widget.radius != null) this.setRadius(widget.getRadius())
        if (this.margin == null && widget.margin != null) this.setMargin(widget.getMargin())
        if (this.border == null && widget.border != null) this.setBorder(widget.getBorder())
        if (this.backgroundColor == null && widget.backgroundColor != null) this.setBackgroundColor(widget.getBackgroundColor())
        if (this.background == null && widget.background != null) this.setBackground(widget.getBackground())
        if (this.shadow == null && widget.shadow != null) this.setShadow(widget.getShadow())
        // Font is not guarded by this.font == null. An existing font here still gets its own unset
        // fields filled from widget's font by V4Font.mergeIfNull.
        if (widget.font != null) { this.setFont(this.getFont()); this.getFont().mergeIfNull(widget.getFont()) }
        if (this.clickable == null && widget.clickable != null) this.setClickable(widget.getClickable())
        if (this.visible == null && widget.visible != null) this.setVisible(widget.getVisible())
        if (this.disabled == null && widget.disabled != null) this.setDisabled(widget.getDisabled())
        if (this.loading == null && widget.loading != null) this.setLoading(widget.getLoading())
        if (this.elementPosition == null && widget.elementPosition != null) this.setElementPosition(widget.getElementPosition())
        if (this.flexChildSize == null && widget.flexChildSize != null) this.setFlexPosition(widget.getFlexPosition())

        return this
    }

    /**
     * True when the background layer list is unset or empty, which leaves only backgroundColor to
     * describe the background.
     */
    fun onlyColor(): Boolean {
        return this.getBackground().isEmpty()
    }

    /**
     * The setters store the given reference as it is. They take non-null values, so setting a
     * property back to unset needs direct access to the field.
     */
    fun setBackground(value: List<V4Background>) {
        this.background = value
    }

    fun setBackgroundColor(value: String) {
        this.backgroundColor = value
    }

    fun setBorder(value: V4Border) {
        this.border = value
    }

    fun setClickable(value: Boolean) {
        this.clickable = value
    }

    fun setDisabled(value: Boolean) {
        this.disabled = value
    }

    fun setElementPosition(value: V4ImagePosition) {
        this.elementPosition = value
    }

    fun setFlexPosition(value: V4FlexChildSize) {
        this.flexChildSize = value
    }

    fun setFont(value: V4Font) {
        this.font = value
    }

    /**
     * Writes the same font property that setFont writes.
     */
    fun setHeadingFont(value: V4Font) {
        this.font = value
    }

    fun setHeight(value: V4Size) {
        this.height = value
    }

    fun setLoading(value: Boolean) {
        this.loading = value
    }

    /**
     * Unlike getMargin, this does not force four entries; any list length is stored.
     */
    fun setMargin(value: List<Int>) {
        this.margin = value
    }

    fun setMaxHeight(value: V4Size) {
        this.maxHeight = value
    }

    fun setMaxWidth(value: V4Size) {
        this.maxWidth = value
    }

    fun setMinHeight(value: V4Size) {
        this.minHeight = value
    }

    fun setMinWidth(value: V4Size) {
        this.minWidth = value
    }

    fun setPadding(value: List<Int>) {
        this.padding = value
    }

    fun setRadius(value: List<Int>) {
        this.radius = value
    }

    fun setShadow(value: List<V4Shadow>) {
        this.shadow = value
    }

    fun setVisible(value: Boolean) {
        this.visible = value
    }

    fun setWidth(value: V4Size) {
        this.width = value
    }

    /**
     * An unset color passes through getBackgroundColor's fallback. Each layer is converted by
     * toBpsBackgroundLayer, and the layer order is kept.
     */
    fun toBpsBackground(): BpsBackgroundV4 {
        return BpsBackgroundV4(
            this.getBackgroundColor(),
            this.getBackground().map { it.toBpsBackgroundLayer() }
        )
    }

    /**
     * Flattens six sizes into value and unit pairs in this order: width, height, min width, min
     * height, max width, max height. Unset sizes contribute the values of a default V4Size().
     */
    fun toBpsSize(): BpsSizeV4 {
        return BpsSizeV4(
            this.getWidth().sizeInt,
            this.getWidth().unit,
            this.getHeight().sizeInt,
            this.getHeight().unit,
            this.getMinWidth().sizeInt,
            this.getMinWidth().unit,
            this.getMinHeight().sizeInt,
            this.getMinHeight().unit,
            this.getMaxWidth().sizeInt,
            this.getMaxWidth().unit,
            this.getMaxHeight().sizeInt,
            this.getMaxHeight().unit
        )
    }
}
