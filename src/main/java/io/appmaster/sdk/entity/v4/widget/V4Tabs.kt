/*
 * Holds the settings of a tabs widget and reads and writes them as JSON with
 * kotlinx.serialization. Each setting sits in a private nullable field that the serializer fills.
 * A public property in front of each field returns a fixed default while the field is null, so an
 * unset value stays null in storage. merge and mergeIfNull copy settings from a second V4Tabs
 * through the public setters, then pass that widget to the base class.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.base.SDK
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement

/**
 * Each primary constructor parameter maps to a JSON key. A key missing from the input leaves its
 * field null, and the merge methods read null as "not set".
 */
@Serializable
data class V4Tabs(
    @SerialName("options")
    private var _options: List<JsonElement>? = null,
    @SerialName("behavior")
    private var _behavior: V4TabsBehavior? = null,
    @SerialName("bar_width")
    private var _barWidth: Int? = null,
    @SerialName("icon_placement")
    private var _iconPlacement: V4TabsIconPlacement? = null,
    @SerialName("icon_space")
    private var _iconSpace: Int? = null,
    @SerialName("tab_color")
    private var _tabColor: String? = null,
    @SerialName("active_tab_color")
    private var _activeTabColor: String? = null,
    @SerialName("tabs_background_color")
    private var _tabsBackgroundColor: String? = null,
    @SerialName("active_tab_underline")
    private var _activeTabUnderline: String? = null,
    @SerialName("animated")
    private var _animated: Boolean? = null,
) : V4BaseWidget() {
    // The getter always decodes the shared test data, not the stored options.
    var options: List<JsonElement>
        get() {
            return SDK.json.decodeFromString(
                ListSerializer(JsonElement.serializer()),
                testData,
            )
        }
        set(value) {
            _options = value
        }

    /**
     * Every non-null setter here stores a non-null value, so once a property is assigned its field
     * counts as set for merge and mergeIfNull.
     */
    var behavior: V4TabsBehavior
        get() = _behavior ?: V4TabsBehavior.FIXED
        set(value) {
            _behavior = value
        }

    var iconPlacement: V4TabsIconPlacement
        get() = _iconPlacement ?: V4TabsIconPlacement.NONE
        set(value) {
            _iconPlacement = value
        }

    /**
     * barWidth has no default, unlike the other properties: it returns null while unset, and
     * assigning null clears it again.
     */
    var barWidth: Int?
        get() = _barWidth
        set(value) {
            _barWidth = value
        }

    var iconSpace: Int
        get() = _iconSpace ?: 6
        set(value) {
            _iconSpace = value
        }

    var tabColor: String
        get() = _tabColor ?: "#000000B3"
        set(value) {
            _tabColor = value
        }

    var activeTabColor: String
        get() = _activeTabColor ?: "#3430FFFF"
        set(value) {
            _activeTabColor = value
        }

    var tabsBackgroundColor: String
        get() = _tabsBackgroundColor ?: "#FFFFFF00"
        set(value) {
            _tabsBackgroundColor = value
        }

    var activeTabUnderline: String
        get() = _activeTabUnderline ?: "#3430FFFF"
        set(value) {
            _activeTabUnderline = value
        }

    var animated: Boolean
        get() = _animated ?: false
        set(value) {
            _animated = value
        }

    /**
     * The cast throws ClassCastException for any other widget type. Data-class equality compares
     * only the primary constructor fields, so base-class state is checked separately by
     * super.isEqual.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return widget as V4Tabs == this && super.isEqual(widget)
    }

    /**
     * Overwrites each setting that the other widget has set and keeps current values for the ones
     * it left null. For example, if widget has tab_color "#FF0000FF" and animated unset, tabColor
     * changes and animated stays as it was.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Tabs
        widget._options?.also {
            this.options = widget.options
        }
        // Inside this and every later block the source field is non-null, so the public getter
        // returns the stored value rather than its default.
        widget._behavior?.also {
            this.behavior = widget.behavior
        }
        widget._iconPlacement?.also {
            this.iconPlacement = widget.iconPlacement
        }
        widget._barWidth?.also {
            this.barWidth = widget.barWidth
        }
        widget._iconSpace?.also {
            this.iconSpace = widget.iconSpace
        }
        widget._tabColor?.also {
            this.tabColor = widget.tabColor
        }
        widget._activeTabColor?.also {
            this.activeTabColor = widget.activeTabColor
        }
        widget._tabsBackgroundColor?.also {
            this.tabsBackgroundColor = widget.tabsBackgroundColor
        }
        widget._activeTabUnderline?.also {
            this.activeTabUnderline = widget.activeTabUnderline
        }
        widget._animated?.also {
            this.animated = widget.animated
        }
        // Settings declared in the base class are handled by the base implementation, after the
        // tab settings.
        return super.merge(widget)
    }

    /**
     * Fills only the settings this widget still has null, and values already set here win. The
     * elvis operator skips its right side when this field is non-null. For example, if iconSpace
     * is unset here and the widget's is 10, iconSpace becomes 10; had it held 8, it would stay 8.
     */
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Tabs
        this._options ?: widget._options?.also {
            this.options = widget.options
        }
        this._behavior ?: widget._behavior?.also {
            this.behavior = widget.behavior
        }
        this._iconPlacement ?: widget._iconPlacement?.also {
            this.iconPlacement = widget.iconPlacement
        }
        this._barWidth ?: widget._barWidth?.also {
            this.barWidth = widget.barWidth
        }
        this._iconSpace ?: widget._iconSpace?.also {
            this.iconSpace = widget.iconSpace
        }
        this._tabColor ?: widget._tabColor?.also {
            this.tabColor = widget.tabColor
        }
        this._activeTabColor ?: widget._activeTabColor?.also {
            this.activeTabColor = widget.activeTabColor
        }
        this._tabsBackgroundColor ?: widget._tabsBackgroundColor?.also {
            this.tabsBackgroundColor = widget.tabsBackgroundColor
        }
        this._activeTabUnderline ?: widget._activeTabUnderline?.also {
            this.activeTabUnderline = widget.activeTabUnderline
        }
        this._animated ?: widget._animated?.also {
            this.animated = widget.animated
        }
        // Base-class settings are left to the base implementation.
        return super.mergeIfNull(widget)
    }
}
