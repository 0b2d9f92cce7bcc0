/*
 * Holds a dropdown widget's settings as nullable fields, read from and written to JSON under
 * snake_case keys. Each field is exposed through a non-null property that supplies a fixed default
 * while the field is absent. Setting a property stores the value, so it becomes present even if it
 * equals the default. merge lets another dropdown's present fields overwrite these, while
 * mergeIfNull only fills fields still missing here, and both then pass the widget to the base
 * class.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The constructor parameters are the only state the generated equals, hashCode and copy see, so
 * base-class state is handled only through the super calls below.
 */
@Serializable
data class V4Dropdown(
    @SerialName("menu_background")
    private var _menuBackground: String? = null,
    @SerialName("visibility")
    private var _visibility: Boolean? = null,
    @SerialName("trigger")
    private var _trigger: V4DropdownTrigger? = null,
    @SerialName("placement")
    private var _placement: V4DropdownPlacement? = null,
    @SerialName("inner_indent")
    private var _innerIndent: Int? = null,
    @SerialName("icon_space")
    private var _iconSpace: Int? = null,
    @SerialName("menu_radius")
    private var _menuRadius: List<Int?>? = null,
    @SerialName("menu_max_width")
    private var _menuMaxWidth: V4Size? = null,
    @SerialName("menu_width")
    private var _menuWidth: V4Size? = null,
    @SerialName("options")
    private var _options: List<JsonElement>? = null,
    @SerialName("animation")
    private var _animation: Boolean? = null
) : V4BaseWidget() {

    /**
     * Each property below returns its backing field or a default; for example, animation reads
     * false until set. A setter always writes the backing field, which makes the value present for
     * merge and serialization.
     */
    var animation: Boolean
        get() = _animation ?: false
        set(value) { _animation = value }

    var iconSpace: Int
        get() = _iconSpace ?: 8
        set(value) { _iconSpace = value }

    var innerIndent: Int
        get() = _innerIndent ?: 12
        set(value) { _innerIndent = value }

    var menuBackground: String
        get() = _menuBackground ?: "#FFFFFFFF"
        set(value) { _menuBackground = value }

    /**
     * While the field is null, every read builds a new V4Size, and that instance is not stored
     * unless it is assigned back.
     */
    var menuMaxWidth: V4Size
        get() = _menuMaxWidth ?: V4Size(120.0, V4Unit.POINT)
        set(value) { _menuMaxWidth = value }

    /**
     * Null entries read as 0, so a stored [4, null, 4, 4] reads as [4, 0, 4, 4]. A missing list
     * reads as emptyIntList.
     */
    var menuRadius: List<Int>
        get() = _menuRadius?.map { it ?: 0 } ?: emptyIntList
        set(value) { _menuRadius = value }

    var menuWidth: V4Size
        get() = _menuWidth ?: V4Size()
        set(value) { _menuWidth = value }

    var options: List<JsonElement>
        get() = _options ?: emptyList()
        set(value) { _options = value }

    var placement: V4DropdownPlacement
        get() = _placement ?: V4DropdownPlacement.BOTTOM
        set(value) { _placement = value }

    var trigger: V4DropdownTrigger
        get() = _trigger ?: V4DropdownTrigger.TAP
        set(value) { _trigger = value }

    var visibility: Boolean
        get() = _visibility ?: false
        set(value) { _visibility = value }

    /**
     * The cast throws ClassCastException for any other widget type. == is the data-class equals
     * over the backing fields only, so a field left null differs from one explicitly set to its
     * default value. The base part is compared by super.isEqual.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4Dropdown) == this && super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val v4Widget = widget as V4Dropdown
        // Only fields present in the other widget are copied. A null there leaves this widget's
        // value untouched, so merging never clears a field.
        v4Widget._menuBackground?.let { menuBackground = it }
        v4Widget._visibility?.let { visibility = it }
        v4Widget._trigger?.let { trigger = it }
        v4Widget._placement?.let { placement = it }
        v4Widget._innerIndent?.let { innerIndent = it }
        v4Widget._iconSpace?.let { iconSpace = it }
        // Copies through the getter rather than it, so null entries arrive here as 0.
        v4Widget._menuRadius?.let { menuRadius = v4Widget.menuRadius }
        v4Widget._menuMaxWidth?.let { menuMaxWidth = it }
        v4Widget._menuWidth?.let { menuWidth = it }
        v4Widget._options?.let { options = it }
        v4Widget._animation?.let { animation = it }
        // Returns whatever the base merge returns, after the dropdown fields are copied.
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val v4Widget = widget as V4Dropdown
        // Each check needs this field missing and the other's present. Reading the other's getter
        // then returns its stored value, not a default, and fields already set here are never
        // overwritten.
        if (_menuBackground == null && v4Widget._menuBackground != null) {
            menuBackground = v4Widget.menuBackground
        }
        if (_visibility == null && v4Widget._visibility != null) {
            visibility = v4Widget.visibility
        }
        if (_trigger == null && v4Widget._trigger != null) {
            trigger = v4Widget.trigger
        }
        if (_placement == null && v4Widget._placement != null) {
            placement = v4Widget.placement
        }
        if (_innerIndent == null && v4Widget._innerIndent != null) {
            innerIndent = v4Widget.innerIndent
        }
        if (_iconSpace == null && v4Widget._iconSpace != null) {
            iconSpace = v4Widget.iconSpace
        }
        if (_menuRadius == null && v4Widget._menuRadius != null) {
            // As in merge, null entries of the copied list become 0.
            menuRadius = v4Widget.menuRadius
        }
        if (_menuMaxWidth == null && v4Widget._menuMaxWidth != null) {
            menuMaxWidth = v4Widget.menuMaxWidth
        }
        if (_menuWidth == null && v4Widget._menuWidth != null) {
            menuWidth = v4Widget.menuWidth
        }
        if (_options == null && v4Widget._options != null) {
            options = v4Widget.options
        }
        if (_animation == null && v4Widget._animation != null) {
            animation = v4Widget.animation
        }
        return super.mergeIfNull(widget)
    }
}
