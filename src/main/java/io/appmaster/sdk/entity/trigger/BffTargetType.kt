/*
 * Defines the string type identifiers that tag widgets and screens, in two naming families:
 * hyphenated names with an "ma-" (widget) or "mas-" (screen) prefix, and camelCase v4 names. Lists
 * group these identifiers into categories such as screens, sheets, focusable inputs, array inputs
 * and selects, and String extension predicates classify a type by equality or list membership.
 * clean() rewrites a hyphenated name into an underscore form, and the two array helpers map an
 * array widget type to the type of one of its entries. Plain-parameter twins of some extensions
 * exist so callers outside an extension scope can use them.
 */
package io.appmaster.sdk.entity.trigger

/**
 * As a Kotlin object, every list below is built once, when the object is first used, and then
 * shared by all callers as a read-only List.
 */
internal object BffTargetType {

    const val DEFAULT = ""
    /**
     * Each widget name in this family contains "ma-", which is what isWidget tests for and what
     * clean strips.
     */
    const val WIDGET_INPUT = "ma-input"
    const val WIDGET_INPUT_INTEGER = "ma-input-integer"
    const val WIDGET_INPUT_FLOAT = "ma-input-float"
    const val WIDGET_INPUT_ARRAY = "ma-input-array"
    const val WIDGET_INPUT_INTEGER_ARRAY = "ma-input-integer-array"
    const val WIDGET_INPUT_FLOAT_ARRAY = "ma-input-float-array"
    const val WIDGET_SELECT_MODAL = "ma-select-modal"
    const val WIDGET_SELECT_CUSTOM = "ma-select-custom"
    const val WIDGET_SELECT_LIST = "ma-select-list"
    const val WIDGET_MULTISELECT_MODAL = "ma-multiselect-modal"
    const val WIDGET_MULTISELECT_LIST = "ma-multiselect-list"
    const val WIDGET_SELECT_ENUM_MODAL = "ma-select-enum-modal"
    const val WIDGET_MULTISELECT_ENUM_MODAL = "ma-multiselect-enum-modal"
    const val WIDGET_SELECT_ENUM_LIST = "ma-select-enum-list"
    const val WIDGET_MULTISELECT_ENUM_LIST = "ma-multiselect-enum-list"
    const val WIDGET_SELECT_REL = "ma-select-rel"
    const val WIDGET_MULTISELECT_REL = "ma-multiselect-rel"
    const val WIDGET_DATE_PICKER = "ma-datepicker"
    const val WIDGET_TIME_PICKER = "ma-timepicker"
    const val WIDGET_DATETIME_PICKER = "ma-datetimepicker"
    const val WIDGET_DATEPICKER_ARRAY = "ma-datepicker-array"
    const val WIDGET_TIMEPICKER_ARRAY = "ma-timepicker-array"
    const val WIDGET_DATETIMEPICKER_ARRAY = "ma-datetimepicker-array"
    const val WIDGET_CHECKBOX_LIST = "ma-checkbox-list"
    const val WIDGET_CHECKBOX = "ma-checkbox"
    const val WIDGET_SWITCH = "ma-switch"
    const val WIDGET_RADIO_LIST = "ma-radio-list"
    const val WIDGET_RADIO_BUTTON = "ma-radio-button"
    const val WIDGET_FILE_PICKER = "ma-filepicker"
    const val WIDGET_FILEPICKER_ARRAY = "ma-filepicker-array"
    const val WIDGET_GALLERY = "ma-gallery"
    const val WIDGET_MULTILINE = "ma-multiline"
    const val WIDGET_MULTILINE_ARRAY = "ma-multiline-array"
    const val WIDGET_GEO_PICKER = "ma-geopicker"
    const val WIDGET_GEOPICKER_ARRAY = "ma-geopicker-array"
    const val WIDGET_RATING = "ma-rating"
    const val WIDGET_TIMESPAN = "ma-timespan"
    const val WIDGET_TIMESPAN_ARRAY = "ma-timespan-array"
    const val WIDGET_MULTI_SEGMENT = "ma-multi-segment"
    const val WIDGET_STACK = "ma-stack"
    const val WIDGET_TABS = "ma-tabs"
    const val WIDGET_TAB = "ma-tab"
    const val WIDGET_BREADCRUMB = "ma-breadcrumbs"
    const val WIDGET_IMAGE_VIEWER = "ma-image-viewer"
    const val WIDGET_ACCORDION = "ma-accordion"
    const val WIDGET_BUTTON = "ma-button"
    const val WIDGET_LIST = "ma-list"
    const val WIDGET_GRID = "ma-grid"
    const val WIDGET_IMAGE = "ma-image"
    const val WIDGET_TEXT = "ma-text"
    const val WIDGET_ICON = "ma-icon"
    const val WIDGET_VIEW = "ma-view"
    const val WIDGET_FORM = "ma-form"
    const val WIDGET_MUX_BROADCAST = "ma-mux-broadcast"
    const val WIDGET_MAP = "ma-map"
    const val WIDGET_BARCODE_READER = "ma-barcode-reader"
    const val WIDGET_GEOPIN = "ma-map-pin"
    const val WIDGET_YOUTUBE_PLAYER = "ma-youtube-player"
    const val WIDGET_AUDIO_PLAYER = "ma-audio-player"
    const val WIDGET_HIDDEN_FIELD = "ma-hidden-field"
    const val WIDGET_MULTISELECT_CUSTOM = "ma-multiselect-custom"
    const val WIDGET_BOTTOM_NAV_ELEM = "ma-bottomnavelem"
    const val WIDGET_DROPDOWN_ELEM = "ma-dropdownelem"
    const val WIDGET_DROPDOWN = "ma-dropdown"
    const val WIDGET_SIGNATURE_PAD = "ma-signature-pad"
    const val WIDGET_LOTTIE_ANIMATION = "ma-lottie-animation"
    const val WIDGET_VIDEO_PLAYER = "ma-video-player"
    const val WIDGET_CHART_PIE = "ma-chart-pie"
    const val WIDGET_CHART_BAR = "ma-chart-bar"
    const val WIDGET_CHART_LINE = "ma-chart-line"
    const val WIDGET_LINE_PROGRESS_BAR = "ma-line-progress-bar"
    const val WIDGET_CIRCULAR_PROGRESS_BAR = "ma-circular-progress-bar"
    const val WIDGET_WEB_VIEW = "ma-webview"
    const val WIDGET_MAPBOX_NAV_VIEW = "ma-mapbox-nav-view"
    const val WIDGET_ADMOB_BANNER = "ma-admob-banner"
    const val WIDGET_ADMOB_NATIVE = "ma-admob-native"
    const val WIDGET_WEBIMAGE = "ma-webimage"
    const val WIDGET_RANGE_SLIDER = "ma-range-slider"
    const val WIDGET_SLIDER_FLOAT = "ma-slider-float"
    const val WIDGET_SLIDER_INTEGER = "ma-slider-integer"
    const val WIDGET_SEGMENT = "ma-segment"
    const val WIDGET_TOGGLE_ICON = "ma-toggle-icon"
    const val WIDGET_CALENDAR = "ma-calendar"
    const val WIDGET_DATE = "ma-date"
    /**
     * These camelCase names sit among the hyphenated constants, but isV4Widget includes them.
     */
    const val V4_ADMOB = "admob"
    const val V4_WEB_VIEW = "webView"
    const val V4_MAPBOX = "mapbox"
    const val V4_MAP_GOOGLE = "mapGoogle"
    const val V4_BOX = "box"
    const val V4_BARCODE_READER = "barcodeReader"
    const val V4_BARCODE = "barcode"

    //Screens
    const val CORE_MODULE_GOOGLE_AUTH = "c-module-googleauth"
    const val CORE_MODULE_GOOGLE_ADMOB = "c-module-google-admob"
    const val CORE_MODULE_LINKEDIN_AUTH = "c-module-linkedinauth"
    const val CORE_MODULE_FB_AUTH = "c-module-facebookauth"
    const val CORE_APPLICATION = "c-app"
    const val CORE_SUPERVISOR = "c-supervisor"
    const val CORE_SERVICE = "core-service"
    const val BLUETOOTH_MANAGER = "bluetooth-manager"
    const val SENSOR_MANAGER = "sensor-manager"
    const val AUDIO_SERVICE = "audio-service"
    const val DATA_SYNC_SERVICE = "data-sync-service"
    const val APP_SCREEN = "app-screen"
    /**
     * Screen names carry the "mas-" prefix. isWidget is false for them because "mas-" has an "s"
     * after "ma", and clean removes the prefix.
     */
    const val SCREEN_VIEW = "mas-view"
    const val SCREEN_GRID = "mas-grid"
    const val SCREEN_LIST = "mas-list"
    const val SCREEN_MAP = "mas-map"
    const val SCREEN_TABS = "mas-tabs"
    const val SCREEN_MODAL = "mas-modal"
    const val SCREEN_IMAGE_VIEWER = "mas-image-viewer"
    const val SCREEN_BOTTOM_NAV = "mas-bottomnav"
    const val SCREEN_BOTTOM_SHEET = "mas-bottomsheet"
    const val SCREEN_LEFT_SIDE_SHEET = "mas-leftsidesheet"
    const val SCREEN_RIGHT_SIDE_SHEET = "mas-rightsidesheet"
    const val SCREEN_GEO_PICKER = "mas-geo-picker"
    const val SCREEN_SIGNATURE_PAD = "mas-signature-pad"
    const val SCREEN_FULLSCREEN_VIDEO = "mas-fullscreen-video"
    const val SCREEN_LINKEDIN_AUTH = "mas-linkedin-auth"
    const val SCREEN_WEB_VIEW = "mas-webview"
    const val SCREEN_BREADCRUMBS_LIST = "mas-breadcrumbslist"
    const val SCREEN_GOOGLE_MAP = "mas-google-map"
    const val SCREEN_MAPBOX_MAP = "mas-mapbox-map"

    const val SCREEN_MOD_BARCODE_SCAN = "mas-mod-barcode-scan"
    const val SCREEN_BARCODE_SCANNER = "mas-barcode-scanner"

    /**
     * SCREEN_TABS_V4 holds the same string as V4_TABS, so "tabs" passes isV4Widget even when it
     * names a screen; the other v4 screen names here are not in that list.
     */
    const val SCREEN_VIEW_V4 = "view"
    const val SCREEN_MODAL_V4 = "modal"
    const val SCREEN_BOTTOM_SHEET_V4 = "bottomSheet"
    const val SCREEN_SIDEBAR_V4 = "sidebar"
    const val SCREEN_BOTTOM_NAV_V4 = "bottomNav"
    const val SCREEN_TABS_V4 = "tabs"

    //UI v4
    const val DEFAULT_SCREEN = "screen"
    const val V4_CHOICE_CHIPS = "choiceChips"
    const val V4_TOGGLE_ICON = "toggleIcon"
    const val V4_DROPDOWN_MENU = "dropdownMenu"
    const val V4_ORDERED_LIST = "orderedList"
    const val V4_RANGE_SLIDER_FLOAT = "rangeSliderFloat"
    const val V4_SLIDER_FLOAT = "sliderFloat"
    const val V4_SLIDER_INT = "sliderInt"
    const val V4_CIRCLE_PROGRESS = "circleProgress"
    const val V4_PIN_INPUT = "pinInput"
    const val V4_LINE_PROGRESS = "lineProgress"
    const val V4_RANGE_SLIDER_INT = "rangeSliderInt"
    const val V4_GRID = "grid"
    const val V4_FILE_UPLOADER = "fileUploader"
    const val V4_TIMESTAMP = "timestamp"
    const val V4_BADGE = "badge"
    const val V4_DIVIDER = "divider"
    const val V4_CAROUSEL = "carousel"
    const val V4_ACCORDION = "accordion"
    const val V4_TIMER = "timer"
    const val V4_PIE_CHART = "pieChart"
    const val V4_LINE_CHART = "lineChart"
    const val V4_BAR_CHART = "barChart"
    const val V4_LOTTIE_ANIMATION = "lottie"
    const val V4_AUDIO_PLAYER = "audio"
    const val V4_VIDEO_PLAYER = "video"
    const val V4_SIGNATURE_PAD = "signaturePad"
    const val V4_CHECKBOX_GROUP_CUSTOM = "checkboxGroupCustom"
    const val V4_CHECKBOX_GROUP = "checkboxGroup"
    const val V4_CHECKBOX_ENUM = "checkboxEnum"
    const val V4_SWITCH = "switch"
    const val V4_CHECKBOX = "checkbox"
    const val V4_RADIO_GROUP_ENUM = "radioGroupEnum"
    const val V4_RADIO_GROUP_CUSTOM = "radioGroupCustom"
    const val V4_RADIO_GROUP = "radioGroup"
    const val V4_INPUT_LOCATION = "inputLocation"
    const val V4_INPUT_FLOAT = "inputFloat"
    const val V4_INPUT_INT = "inputInteger"
    const val V4_INPUT_MULTILINE = "inputTextarea"
    const val V4_INPUT = "inputString"
    const val V4_LIST = "list"
    const val V4_IMAGE = "image"
    const val V4_RATE = "rate"
    const val V4_ICON = "icon"
    const val V4_TEXT = "textBlock"
    const val V4_HEADING = "heading"
    const val V4_DATE_TIME_PICKER = "inputDateTimePicker"
    const val V4_TIME_PICKER = "inputTimePicker"
    const val V4_DATE_PICKER = "inputDatePicker"
    const val V4_TIMESPAN = "inputTimespan"
    const val V4_MULTI_SELECT_RELATION = "multiSelectRelation"
    const val V4_SELECT_RELATION = "selectRelation"
    const val V4_MULTI_SELECT_ENUM = "multiSelectEnum"
    const val V4_SELECT_ENUM = "selectEnum"
    const val V4_SELECT = "select"
    const val V4_MULTI_SELECT = "multiSelect"
    const val V4_CONTAINER = "flex"
    const val V4_BUTTON = "smartButton"
    const val V4_FLEX_SLOT = "flexSlot"
    const val V4_GRID_SLOT = "gridSlot"
    const val V4_TABS = "tabs"

    const val V4_CALENDAR = "datePickerPanel"
    /**
     * Backs isBffScreen. It shares no entry with LOCAL_SCREENS, and SCREEN_IMAGE_VIEWER is not in
     * it, so "mas-image-viewer" fails isBffScreen.
     */
    val BFF_SCREENS = listOf(
        SCREEN_VIEW,
        SCREEN_LIST,
        SCREEN_GRID,
        SCREEN_MODAL,
        SCREEN_BOTTOM_NAV,
        SCREEN_TABS,
        SCREEN_MAP,
        SCREEN_MAPBOX_MAP,
        SCREEN_GOOGLE_MAP,
        SCREEN_BOTTOM_SHEET,
        SCREEN_LEFT_SIDE_SHEET,
        SCREEN_RIGHT_SIDE_SHEET,
        SCREEN_BREADCRUMBS_LIST,
        SCREEN_BARCODE_SCANNER,
        SCREEN_WEB_VIEW
    )

    /**
     * Only the three sheet names, without the modal; compare ALL_SHEET_SCREEN_TYPES.
     */
    val SHEET_SCREEN_TYPES = listOf(
        SCREEN_LEFT_SIDE_SHEET,
        SCREEN_RIGHT_SIDE_SHEET,
        SCREEN_BOTTOM_SHEET
    )

    /**
     * The v4 sheet names; no v4 list here includes the modal.
     */
    val V4_SHEET_SCREEN_TYPES = listOf(
        SCREEN_BOTTOM_SHEET_V4,
        SCREEN_SIDEBAR_V4
    )

    /**
     * The same three sheets plus SCREEN_MODAL, all from the hyphenated family; "bottomSheet" and
     * "sidebar" are not in it.
     */
    val ALL_SHEET_SCREEN_TYPES = listOf(
        SCREEN_LEFT_SIDE_SHEET,
        SCREEN_RIGHT_SIDE_SHEET,
        SCREEN_MODAL,
        SCREEN_BOTTOM_SHEET
    )

    /**
     * None of these appear in BFF_SCREENS. SCREEN_MOD_BARCODE_SCAN is listed here, while
     * SCREEN_BARCODE_SCANNER belongs to BFF_SCREENS.
     */
    val LOCAL_SCREENS = listOf(
        SCREEN_IMAGE_VIEWER,
        SCREEN_GEO_PICKER,
        SCREEN_LINKEDIN_AUTH,
        SCREEN_SIGNATURE_PAD,
        SCREEN_FULLSCREEN_VIDEO,
        SCREEN_MOD_BARCODE_SCAN
    )

    /**
     * Five hyphenated input types. The v4 list below has the matching five plus V4_PIN_INPUT, so
     * it is one entry longer.
     */
    val ALL_FOCUSABLE_INPUT_WIDGETS = listOf(
        WIDGET_INPUT,
        WIDGET_INPUT_INTEGER,
        WIDGET_INPUT_FLOAT,
        WIDGET_MULTILINE,
        WIDGET_TIMESPAN
    )

    val V4_ALL_FOCUSABLE_INPUT_WIDGETS = listOf(
        V4_INPUT,
        V4_INPUT_INT,
        V4_INPUT_FLOAT,
        V4_INPUT_MULTILINE,
        V4_TIMESPAN,
        V4_PIN_INPUT
    )

    /**
     * The focusable list above without WIDGET_TIMESPAN.
     */
    val FORM_INPUT_WIDGETS = listOf(
        WIDGET_INPUT,
        WIDGET_INPUT_INTEGER,
        WIDGET_INPUT_FLOAT,
        WIDGET_MULTILINE
    )
    /**
     * The text-entry subset of FORM_INPUT_WIDGETS; the number subset follows.
     */
    val FORM_INPUT_TEXT_WIDGETS = listOf(
        WIDGET_INPUT,
        WIDGET_MULTILINE
    )
    val V4_FORM_INPUT_TEXT_WIDGETS = listOf(
        V4_INPUT,
        V4_INPUT_MULTILINE
    )
    /**
     * Backs isNumberInput. V4_INPUT_NUMBER_WIDGETS below backs isV4NumberInput, so each predicate
     * recognises only its own family.
     */
    val FORM_INPUT_NUMBER_WIDGETS = listOf(
        WIDGET_INPUT_INTEGER,
        WIDGET_INPUT_FLOAT
    )
    val V4_INPUT_NUMBER_WIDGETS = listOf(
        V4_INPUT_INT,
        V4_INPUT_FLOAT
    )

    /**
     * Every entry here has an element type in getInputTypeFromArray, e.g. WIDGET_INPUT_FLOAT_ARRAY
     * maps to WIDGET_INPUT_FLOAT.
     */
    val FORM_INPUT_ARRAY_WIDGETS = listOf(
        WIDGET_INPUT_ARRAY,
        WIDGET_INPUT_INTEGER_ARRAY,
        WIDGET_INPUT_FLOAT_ARRAY,
        WIDGET_MULTILINE_ARRAY
    )
    /**
     * Four picker arrays. FORM_DATEPICKER_ARRAY_WIDGETS below is this list without
     * WIDGET_GEOPICKER_ARRAY.
     */
    val FORM_PICKER_ARRAY_WIDGETS = listOf(
        WIDGET_GEOPICKER_ARRAY,
        WIDGET_DATETIMEPICKER_ARRAY,
        WIDGET_TIMEPICKER_ARRAY,
        WIDGET_DATEPICKER_ARRAY
    )
    /**
     * Exactly the three inputs that getDateTimeTypeFromArray maps to distinct picker types.
     */
    val FORM_DATEPICKER_ARRAY_WIDGETS = listOf(
        WIDGET_DATETIMEPICKER_ARRAY,
        WIDGET_TIMEPICKER_ARRAY,
        WIDGET_DATEPICKER_ARRAY
    )
    /**
     * Single-value pickers that the three array types above map to.
     */
    val DATETIME_PICKER_WIDGETS = listOf(
        WIDGET_DATETIME_PICKER,
        WIDGET_DATE_PICKER,
        WIDGET_TIME_PICKER
    )
    val V4_DATETIME_PICKER_WIDGETS = listOf(
        V4_DATE_PICKER,
        V4_TIME_PICKER,
        V4_DATE_TIME_PICKER
    )

    /**
     * The range slider has one hyphenated name, while v4 splits it into V4_RANGE_SLIDER_INT and
     * V4_RANGE_SLIDER_FLOAT.
     */
    val SLIDER_WIDGETS = listOf(
        WIDGET_SLIDER_INTEGER,
        WIDGET_SLIDER_FLOAT,
        WIDGET_RANGE_SLIDER
    )

    /**
     * Twelve types: all of FORM_INPUT_ARRAY_WIDGETS and FORM_PICKER_ARRAY_WIDGETS, plus the file
     * picker array, the modal and list multiselects and the multi-segment. The enum, relation and
     * custom multiselects are not in it.
     */
    val SEND_ARRAY_WIDGETS = listOf(
        WIDGET_MULTISELECT_MODAL,
        WIDGET_MULTISELECT_LIST,
        WIDGET_MULTI_SEGMENT,
        WIDGET_FILEPICKER_ARRAY,
        WIDGET_GEOPICKER_ARRAY,
        WIDGET_DATETIMEPICKER_ARRAY,
        WIDGET_TIMEPICKER_ARRAY,
        WIDGET_DATEPICKER_ARRAY,
        WIDGET_MULTILINE_ARRAY,
        WIDGET_INPUT_ARRAY,
        WIDGET_INPUT_INTEGER_ARRAY,
        WIDGET_INPUT_FLOAT_ARRAY
    )

    /**
     * Only the modal and list selects; the enum, relation and custom selects are separate names
     * and fail membership here.
     */
    val SELECT_WIDGETS = listOf(
        WIDGET_SELECT_MODAL,
        WIDGET_SELECT_LIST,
    )
    /**
     * The multiselect counterpart of SELECT_WIDGETS, with the same exclusions.
     */
    val MULTI_SELECT_WIDGETS = listOf(
        WIDGET_MULTISELECT_MODAL,
        WIDGET_MULTISELECT_LIST,
    )

    /**
     * Single-entry lists, so membership is the same as equality with V4_SELECT or V4_MULTI_SELECT.
     */
    val V4_SELECT_WIDGETS = listOf(V4_SELECT)
    val V4_MULTI_SELECT_WIDGETS = listOf(V4_MULTI_SELECT)

    /**
     * The element type of one entry of an input array, e.g. "ma-input-integer-array" gives
     * "ma-input-integer".
     */
    @JvmName("inputTypeFromArray")
    fun getInputTypeFromArray(type: String) = type.getInputTypeFromArray()

    /**
     * The element type of one entry of a date, time or date-time picker array.
     */
    @JvmName("dateTimeTypeFromArray")
    fun getDateTimeTypeFromArray(type: String) = type.getDateTimeTypeFromArray()

    /**
     * Exact equality, so "ma-multiline-array" is false.
     */
    fun String.isMultilineInput() = this == WIDGET_MULTILINE
    /**
     * The extension and this function would both compile to isMultilineInput(String) on the JVM,
     * because the receiver becomes the first parameter; the annotation renames this one to avoid
     * the clash.
     */
    @JvmName("multilineInput")
    fun isMultilineInput(type: String) = type.isMultilineInput()
    /**
     * Only the hyphenated names match; "inputInteger" is false here and true for isV4NumberInput.
     */
    fun String.isNumberInput() = FORM_INPUT_NUMBER_WIDGETS.contains(this)
    @JvmName("numberInput")
    fun isNumberInput(type: String) = type.isNumberInput()
    fun String.isV4NumberInput() = V4_INPUT_NUMBER_WIDGETS.contains(this)
    fun String.isV4InputInteger() = this == V4_INPUT_INT
    fun String.isV4InputFloat() = this == V4_INPUT_FLOAT
    fun String.isV4InputMultiline() = this == V4_INPUT_MULTILINE
    fun String.isV4SliderInt() = this == V4_SLIDER_INT
    /**
     * Builds a new two-entry list on each call before testing membership.
     */
    fun String.isV4RangeSlider() = listOf(V4_RANGE_SLIDER_INT, V4_RANGE_SLIDER_FLOAT).contains(this)
    fun String.isV4RangeSliderInt() = this == V4_RANGE_SLIDER_INT
    /**
     * True only for entries of BFF_SCREENS; the LOCAL_SCREENS names and all v4 screen names are
     * false.
     */
    fun String.isBffScreen() = BFF_SCREENS.contains(this)
    fun String.isFullScreenVideo() = this == SCREEN_FULLSCREEN_VIDEO
    fun String.isBffImage() = this == WIDGET_IMAGE
    fun String.isV4Image() = this == V4_IMAGE
    fun String.isGeoPickerScreen() = this == SCREEN_GEO_PICKER
    fun String.isMap() = this == WIDGET_MAP
    /**
     * Covers both families: "mas-modal" and "modal" are true.
     */
    fun String.isModal() = this == SCREEN_MODAL || this == SCREEN_MODAL_V4
    fun String.isV4Heading() = this == V4_HEADING
    /**
     * True for "gridSlot" and "flexSlot".
     */
    fun String.isV4Slot() = this == V4_GRID_SLOT || this == V4_FLEX_SLOT
    /**
     * Tests for "ma-" anywhere in the string, not only at the start. Names without it fall through
     * to isV4Widget: "mas-view" is false for both checks, while "textBlock" is true through the
     * second.
     */
    fun String.isWidget(): Boolean = this.contains("ma-") || isV4Widget()
    /**
     * Rebuilds this whole list on every call and scans it linearly. The v4 screen names "view",
     * "modal", "bottomSheet", "sidebar" and "bottomNav" are not in it, and neither is
     * DEFAULT_SCREEN, but "tabs" is, through V4_TABS.
     */
    fun String.isV4Widget() = listOf(
        V4_CONTAINER,
        V4_FLEX_SLOT ,
        V4_GRID_SLOT,
        V4_TEXT,
        V4_HEADING,
        V4_BUTTON,
        V4_ICON,
        V4_TOGGLE_ICON,
        V4_IMAGE,
        V4_RATE,
        V4_INPUT,
        V4_INPUT_INT,
        V4_INPUT_FLOAT,
        V4_INPUT_MULTILINE,
        V4_INPUT_LOCATION,
        V4_SELECT,
        V4_MULTI_SELECT,
        V4_SELECT_ENUM,
        V4_MULTI_SELECT_ENUM,
        V4_DATE_PICKER,
        V4_TIME_PICKER,
        V4_DATE_TIME_PICKER,
        V4_TIMESPAN,
        V4_SLIDER_INT,
        V4_SLIDER_FLOAT,
        V4_RANGE_SLIDER_INT,
        V4_RANGE_SLIDER_FLOAT,
        V4_LIST,
        V4_GRID,
        V4_LINE_PROGRESS,
        V4_CIRCLE_PROGRESS,
        V4_CHECKBOX,
        V4_SWITCH,
        V4_SELECT_RELATION,
        V4_MULTI_SELECT_RELATION,
        V4_CHECKBOX_GROUP,
        V4_CHECKBOX_GROUP_CUSTOM,
        V4_CHECKBOX_ENUM,
        V4_RADIO_GROUP,
        V4_RADIO_GROUP_ENUM,
        V4_RADIO_GROUP_CUSTOM,
        V4_AUDIO_PLAYER,
        V4_VIDEO_PLAYER,
        V4_SIGNATURE_PAD,
        V4_LOTTIE_ANIMATION,
        V4_WEB_VIEW,
        V4_BAR_CHART,
        V4_LINE_CHART,
        V4_PIE_CHART,
        V4_DIVIDER,
        V4_DROPDOWN_MENU,
        V4_ACCORDION,
        V4_CHOICE_CHIPS,
        V4_TIMER,
        V4_FILE_UPLOADER,
        V4_BADGE,
        V4_TIMESTAMP,
        V4_ORDERED_LIST,
        V4_CAROUSEL,
        V4_TABS,
        V4_PIN_INPUT,
        V4_BARCODE_READER,
        V4_BARCODE,
        V4_CALENDAR,
        V4_BOX,
        V4_ADMOB,
        V4_MAP_GOOGLE,
        V4_MAPBOX,
    ).contains(this)

    /**
     * Returns an underscore form of a type name in two stages: exact special cases first, then a
     * chain of substring replacements. Each replacement acts on every occurrence, not only on a
     * prefix.
     */
    fun String.clean() = run {
        // Without these cases the general chain would give "multiline" and "datepicker". Only
        // these two exact strings are caught, so "ma-multiline-array" still becomes
        // "multiline_array".
        val stepOne = when (this) {
            "ma-multiline" -> "input_multiline"
            "ma-datepicker" -> "date_picker"
            else -> this
        }
        // The order matters. Hyphens become underscores before the relation patterns are matched,
        // and "multiselect_rel" is replaced before "select_rel"; otherwise "ma-multiselect-rel"
        // would become "multirelselect" instead of "relmultiselect". Other traces: "ma-stack"
        // gives "container", "ma-youtube-player" gives "youtubeplayer" and "mas-bottomnav" gives
        // "bottomnav". camelCase v4 names contain none of these patterns and pass through
        // unchanged.
        stepOne
            .replace("ma-", "")
            .replace("mas-", "")
            .replace("-", "_").replace("stack", "container")
            .replace("multiselect_rel", "relmultiselect")
            .replace("select_rel", "relselect")
            .replace("youtube_player", "youtubeplayer")
    }

    /**
     * Only the date and date-time arrays are matched explicitly. Every other input, including
     * WIDGET_TIMEPICKER_ARRAY, any non-array type or a v4 name, yields WIDGET_TIME_PICKER, so the
     * result is meaningful only for the three entries of FORM_DATEPICKER_ARRAY_WIDGETS.
     */
    fun String.getDateTimeTypeFromArray() = run {
        when (this) {
            WIDGET_DATEPICKER_ARRAY -> WIDGET_DATE_PICKER
            WIDGET_DATETIMEPICKER_ARRAY -> WIDGET_DATETIME_PICKER
            else -> WIDGET_TIME_PICKER
        }
    }

    /**
     * Maps each of the nine array constants to its element type and returns any other string
     * unchanged. For example, "ma-input" stays "ma-input", so the function gives the same result
     * when applied twice. For the three date and time arrays it agrees with
     * getDateTimeTypeFromArray, but for unknown input it returns the input rather than the time
     * picker.
     */
    fun String.getInputTypeFromArray() = run {
        when (this) {
            WIDGET_INPUT_ARRAY -> WIDGET_INPUT
            WIDGET_INPUT_INTEGER_ARRAY -> WIDGET_INPUT_INTEGER
            WIDGET_INPUT_FLOAT_ARRAY -> WIDGET_INPUT_FLOAT
            WIDGET_DATEPICKER_ARRAY -> WIDGET_DATE_PICKER
            WIDGET_DATETIMEPICKER_ARRAY -> WIDGET_DATETIME_PICKER
            WIDGET_TIMEPICKER_ARRAY -> WIDGET_TIME_PICKER
            // The file and geo picker arrays are handled only here, not by
            // getDateTimeTypeFromArray.
            WIDGET_FILEPICKER_ARRAY -> WIDGET_FILE_PICKER
            WIDGET_GEOPICKER_ARRAY -> WIDGET_GEO_PICKER
            // The multiline array maps to WIDGET_MULTILINE, which is the name clean special-cases
            // to "input_multiline".
            WIDGET_MULTILINE_ARRAY -> WIDGET_MULTILINE
            else -> this
        }
    }
}
