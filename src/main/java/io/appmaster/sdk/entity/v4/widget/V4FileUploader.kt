/*
 * A serializable settings model for a file-upload widget, with nullable backing fields bound to
 * snake_case JSON keys. Public properties read those fields and fall back to fixed defaults, so
 * only minFiles, sourceOptionsOrder and fileTypes can come back null. merge overwrites each field
 * the other uploader set, while mergeIfNull fills only the fields still unset here; both then hand
 * over to the base widget. The button size preset also supplies height and padding when none is
 * set, and toButton builds the upload button from the resolved button fields.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * As a data class, equals compares exactly these constructor fields, so isEqual checks inherited
 * base state through a separate call.
 */
@Serializable
data class V4FileUploader(
    @SerialName("button_icon") var _buttonIcon: String? = null,
    @SerialName("button_label") var _buttonLabel: String? = null,
    @SerialName("button_size") var _buttonSize: V4ButtonSize? = null,
    @SerialName("button_appearance") var _buttonAppearance: V4ButtonAppearance? = null,
    @SerialName("button_rounded") var _buttonRounded: V4ButtonShape? = null,
    @SerialName("show_list") var _showList: Boolean? = null,
    @SerialName("item_height") var _itemHeight: Int? = null,
    @SerialName("list_spacing") var _listSpacing: Int? = null,
    @SerialName("list_gap") var _listGap: Int? = null,
    @SerialName("action_icons_color") var _actionIconsColor: String? = null,
    @SerialName("action_size") var _actionSize: Int? = null,
    @SerialName("preview_size") var _previewSize: Int? = null,
    @SerialName("item_background") var _itemBackground: String? = null,
    @SerialName("item_border_radius") var _itemBorderRadius: List<Int?>? = null,
    @SerialName("item_border_width") var _itemBorderWidth: Int? = null,
    @SerialName("item_border_color") var _itemBorderColor: String? = null,
    @SerialName("sources") var _sources: List<V4FileUploaderSources>? = null,
    @SerialName("actions") var _actions: List<V4FileUploaderActions>? = null,
    @SerialName("min_files") var _minFiles: Int? = null,
    @SerialName("max_files") var _maxFiles: Int? = null,
    @SerialName("source_options_order") var _sourceOptionsOrder: List<String>? = null,
    @SerialName("file_types") var _fileTypes: List<String>? = null
) : V4BaseWidget() {
    companion object {
        // Entries of sourceOptionsOrder, one per option of the picker's source dialog.
        const val TAKE_PHOTO = "take_photo"
        const val TAKE_VIDEO = "take_video"
        const val CHOOSE_FROM_GALLERY = "choose_from_gallery"
        const val SIGNATURE_PAD = "signature_pad"
        const val CHOOSE_A_FILE = "choose_a_file"
    }

    // Without an explicit height, the button size preset decides it
    val absHeight: V4Size get() {
        // An explicit height wins; otherwise the resolved buttonSize, which is MEDIUM when unset,
        // supplies the height.
        return if (isHeightNotNull()) getHeight() else buttonSize.height
    }

    // Passing abs = true returns the base padding even when none is set, skipping the preset; with
    // abs = false and no padding, a LARGE buttonSize yields LARGE's padding list.
    fun getAbsPadding(abs: Boolean = false): List<Int> {
        return if (isPaddingNotNull() || abs) getPadding() else buttonSize.padding
    }

    // Each property below returns its backing field, or a fixed default when that field is null.
    // Assigning stores the value, so after any set the field counts as given to merge and
    // mergeIfNull.
    var buttonIcon: String
        get() = _buttonIcon ?: "fa-solid fa-upload fa-fw"
        set(value) {
            _buttonIcon = value
        }
    var buttonLabel: String
        get() = _buttonLabel ?: "Click to Upload"
        set(value) {
            _buttonLabel = value
        }
    var buttonSize: V4ButtonSize
        get() = _buttonSize ?: V4ButtonSize.MEDIUM
        set(value) {
            _buttonSize = value
        }
    var buttonAppearance: V4ButtonAppearance
        get() = _buttonAppearance ?: V4ButtonAppearance.FILLED
        set(value) {
            _buttonAppearance = value
        }
    var buttonRounded: V4ButtonShape
        get() = _buttonRounded ?: V4ButtonShape.DEFAULT
        set(value) {
            _buttonRounded = value
        }
    var showList: Boolean
        get() = _showList ?: true
        set(value) {
            _showList = value
        }
    var itemHeight: Int
        get() = _itemHeight ?: 44
        set(value) {
            _itemHeight = value
        }
    var listSpacing: Int
        get() = _listSpacing ?: 8
        set(value) {
            _listSpacing = value
        }
    var listGap: Int
        get() = _listGap ?: 6
        set(value) {
            _listGap = value
        }
    var actionIconsColor: String
        get() = _actionIconsColor ?: "#00000033"
        set(value) {
            _actionIconsColor = value
        }
    var actionSize: Int
        get() = _actionSize ?: 28
        set(value) {
            _actionSize = value
        }
    var previewSize: Int
        get() = _previewSize ?: 28
        set(value) {
            _previewSize = value
        }
    var itemBackground: String
        get() = _itemBackground ?: "#FFFFFF00"
        set(value) {
            _itemBackground = value
        }
    // Null corners become 0, so [4, null, 4, null] reads as [4, 0, 4, 0]; an unset list reads as
    // getEmptyIntList().
    var itemBorderRadius: List<Int>
        get() = _itemBorderRadius?.map { it ?: 0 } ?: getEmptyIntList()
        set(value) {
            _itemBorderRadius = value
        }
    var itemBorderWidth: Int
        get() = _itemBorderWidth ?: 1
        set(value) {
            _itemBorderWidth = value
        }
    var itemBorderColor: String
        get() = _itemBorderColor ?: "#0000001A"
        set(value) {
            _itemBorderColor = value
        }
    // When unset, only the camera photo source is offered.
    var sources: List<V4FileUploaderSources>
        get() = _sources ?: listOf(V4FileUploaderSources.CAMERA_PHOTO)
        set(value) {
            _sources = value
        }
    // When unset, all four actions apply, in this order.
    var actions: List<V4FileUploaderActions>
        get() = _actions ?: listOf(
            V4FileUploaderActions.CANCEL, V4FileUploaderActions.RETRY,
            V4FileUploaderActions.DOWNLOAD, V4FileUploaderActions.REMOVE
        )
        set(value) {
            _actions = value
        }
    // Unlike the other settings, this one has no default, so an unset minimum stays null for
    // callers.
    var minFiles: Int?
        get() = _minFiles
        set(value) {
            _minFiles = value
        }
    // When unset, the limit reads as 10.
    var maxFiles: Int
        get() = _maxFiles ?: 10
        set(value) {
            _maxFiles = value
        }

    /**
     * The picker's source options in the order the dialog lists them; null when not set, so the
     * picker shows its defaults.
     */
    val sourceOptionsOrder: List<String>?
        get() = _sourceOptionsOrder

    /** The accepted file types (LocalFile.TYPE_*); null when not set, so any type is accepted. */
    val fileTypes: List<String>?
        get() = _fileTypes

    // Passes only the resolved appearance, size and shape, and always uses the PRIMARY type; the
    // icon and label are not passed to the button.
    fun toButton(): V4Button {
        return V4Button(
            _appearance = buttonAppearance, _size = buttonSize,
            _rounded = buttonRounded, _type = V4ButtonType.PRIMARY
        )
    }

    // The cast requires a V4FileUploader, and any other widget type throws ClassCastException.
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4FileUploader) == this && super.isEqual(widget)
    }

    // Every field set on that overrides this one, and unset fields leave this untouched. For
    // example, with that._maxFiles = 5 and this at 20, the result is 5; with that._maxFiles null,
    // 20 stays rather than falling back to 10.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val that = widget as V4FileUploader

        that._buttonIcon?.let { buttonIcon = that.buttonIcon }
        that._buttonLabel?.let { buttonLabel = that.buttonLabel }
        that._buttonSize?.let { buttonSize = that.buttonSize }
        that._buttonAppearance?.let { buttonAppearance = that.buttonAppearance }
        that._buttonRounded?.let { buttonRounded = that.buttonRounded }
        that._showList?.let { showList = that.showList }
        that._itemHeight?.let { itemHeight = that.itemHeight }
        that._listSpacing?.let { listSpacing = that.listSpacing }
        that._listGap?.let { listGap = that.listGap }
        that._actionIconsColor?.let { actionIconsColor = that.actionIconsColor }
        that._actionSize?.let { actionSize = that.actionSize }
        that._previewSize?.let { previewSize = that.previewSize }
        that._itemBackground?.let { itemBackground = that.itemBackground }
        // Going through the getter turns null corners into 0, so the copied list never holds null
        // entries.
        that._itemBorderRadius?.let { itemBorderRadius = that.itemBorderRadius }
        that._itemBorderWidth?.let { itemBorderWidth = that.itemBorderWidth }
        that._itemBorderColor?.let { itemBorderColor = that.itemBorderColor }
        that._sources?.let { sources = that.sources }
        that._actions?.let { actions = that.actions }
        that._minFiles?.let { minFiles = that.minFiles }
        that._maxFiles?.let { maxFiles = that.maxFiles }
        // These two lists have no setters, so the backing fields take the other uploader's lists
        // directly.
        that._sourceOptionsOrder?.let { _sourceOptionsOrder = it }
        that._fileTypes?.let { _fileTypes = it }

        // Base-widget fields are merged after the uploader's own fields, and the base call's
        // result is returned.
        return super.merge(widget)
    }

    // Only fields still null here are filled from that, so explicit values here always survive.
    // With _buttonLabel = "Send" here and "Upload" on that, "Send" stays; with null here, it
    // becomes "Upload"; with both null, it stays null and reads "Click to Upload".
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val that = widget as V4FileUploader

        if (_buttonIcon == null) that._buttonIcon?.let { buttonIcon = that.buttonIcon }
        if (_buttonLabel == null) that._buttonLabel?.let { buttonLabel = that.buttonLabel }
        if (_buttonSize == null) that._buttonSize?.let { buttonSize = that.buttonSize }
        if (_buttonAppearance == null) that._buttonAppearance?.let { buttonAppearance = that.buttonAppearance }
        if (_buttonRounded == null) that._buttonRounded?.let { buttonRounded = that.buttonRounded }
        if (_showList == null) that._showList?.let { showList = that.showList }
        if (_itemHeight == null) that._itemHeight?.let { itemHeight = that.itemHeight }
        if (_listSpacing == null) that._listSpacing?.let { listSpacing = that.listSpacing }
        if (_listGap == null) that._listGap?.let { listGap = that.listGap }
        if (_actionIconsColor == null) that._actionIconsColor?.let { actionIconsColor = that.actionIconsColor }
        if (_actionSize == null) that._actionSize?.let { actionSize = that.actionSize }
        if (_previewSize == null) that._previewSize?.let { previewSize = that.previewSize }
        if (_itemBackground == null) that._itemBackground?.let { itemBackground = that.itemBackground }
        // When copied, null corners from that become 0, as in merge.
        if (_itemBorderRadius == null) that._itemBorderRadius?.let { itemBorderRadius = that.itemBorderRadius }
        if (_itemBorderWidth == null) that._itemBorderWidth?.let { itemBorderWidth = that.itemBorderWidth }
        if (_itemBorderColor == null) that._itemBorderColor?.let { itemBorderColor = that.itemBorderColor }
        if (_sources == null) that._sources?.let { sources = that.sources }
        if (_actions == null) that._actions?.let { actions = that.actions }
        if (_minFiles == null) that._minFiles?.let { minFiles = that.minFiles }
        if (_maxFiles == null) that._maxFiles?.let { maxFiles = that.maxFiles }
        if (_sourceOptionsOrder == null) that._sourceOptionsOrder?.let { _sourceOptionsOrder = it }
        if (_fileTypes == null) that._fileTypes?.let { _fileTypes = it }

        // The base widget applies the same only-if-unset filling to its own fields, and its result
        // is returned.
        return super.mergeIfNull(widget)
    }
}
