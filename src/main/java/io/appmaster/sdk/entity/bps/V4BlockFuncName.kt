/*
 * Declares a stateless namespace of compile-time string constants, each pairing a Kotlin name with
 * a snake_case action string. Every value is distinct and ends in _v4. Most components get a pair
 * of values, "<prefix>_get_properties_v4" and "<prefix>_update_properties_v4". Lists, grids,
 * charts, Lottie, the barcode reader, the signature pad, the web view and the timer also get extra
 * action names. Callers read a value as V4BlockFuncName.NAME; nothing here runs code or holds
 * state, so no call order applies.
 */
package io.appmaster.sdk.entity.bps

/**
 * Because these are const val members of an object, Kotlin copies each value into every place that
 * uses it at build time. Code built against an older copy keeps the old string until it is rebuilt
 * too.
 */
object V4BlockFuncName {
    /**
     * The string prefix is not always the constant name in lower case. Here TEXT maps to
     * textBlock, so search by the quoted value, not by the constant name, when tracing a name.
     */
    const val TEXT_GET_PROPERTIES = "textBlock_get_properties_v4"
    const val TEXT_UPDATE_PROPERTIES = "textBlock_update_properties_v4"

    /**
     * The web view property pair uses the prefix webView. Its message and back-navigation actions
     * are declared separately near the end of the object.
     */
    const val WEB_VIEW_GET_PROPERTIES = "webView_get_properties_v4"
    const val WEB_VIEW_UPDATE_PROPERTIES = "webView_update_properties_v4"

    // Buttons
    const val BUTTON_UPDATE_PROPERTIES = "smartButton_update_properties_v4"
    /**
     * The value's prefix is smartButton, not button. The update constant comes before the get
     * constant here, which changes nothing because each constant is looked up by name.
     */
    const val BUTTON_GET_PROPERTIES = "smartButton_get_properties_v4"

    // Icon
    const val ICON_GET_PROPERTIES = "icon_get_properties_v4"
    const val ICON_UPDATE_PROPERTIES = "icon_update_properties_v4"
    // Divider
    const val DIVIDER_GET_PROPERTIES = "divider_get_properties_v4"
    /**
     * Divider follows the plain two-name pattern, with no extra actions.
     */
    const val DIVIDER_UPDATE_PROPERTIES = "divider_update_properties_v4"

    // Checkbox
    const val CHECKBOX_GET_PROPERTIES = "checkbox_get_properties_v4"
    const val CHECKBOX_UPDATE_PROPERTIES = "checkbox_update_properties_v4"

    /**
     * The four checkbox families (plain, Enum, Group, GroupCustom) each have their own prefix.
     * Choosing the wrong constant yields a valid string for a different family, not an error.
     */
    const val CHECKBOX_ENUM_GET_PROPERTIES = "checkboxEnum_get_properties_v4"
    const val CHECKBOX_ENUM_UPDATE_PROPERTIES = "checkboxEnum_update_properties_v4"

    const val CHECKBOX_GROUP_GET_PROPERTIES = "checkboxGroup_get_properties_v4"
    const val CHECKBOX_GROUP_UPDATE_PROPERTIES = "checkboxGroup_update_properties_v4"

    const val CHECKBOX_GROUP_CUSTOM_GET_PROPERTIES = "checkboxGroupCustom_get_properties_v4"
    const val CHECKBOX_GROUP_CUSTOM_UPDATE_PROPERTIES = "checkboxGroupCustom_update_properties_v4"

    // Radio
    const val RADIO_GROUP_GET_PROPERTIES = "radioGroup_get_properties_v4"
    const val RADIO_GROUP_UPDATE_PROPERTIES = "radioGroup_update_properties_v4"

    /**
     * The radio group variants mirror the checkbox ones: the Enum and Custom suffixes on the
     * constant name appear in camelCase in the prefix, such as radioGroupEnum.
     */
    const val RADIO_GROUP_ENUM_GET_PROPERTIES = "radioGroupEnum_get_properties_v4"
    const val RADIO_GROUP_ENUM_UPDATE_PROPERTIES = "radioGroupEnum_update_properties_v4"

    const val RADIO_GROUP_CUSTOM_GET_PROPERTIES = "radioGroupCustom_get_properties_v4"
    const val RADIO_GROUP_CUSTOM_UPDATE_PROPERTIES = "radioGroupCustom_update_properties_v4"

    // Input
    const val INPUT_GET_PROPERTIES = "inputString_get_properties_v4"
    /**
     * INPUT_ without a type word maps to the inputString prefix, so it is the string variant, not
     * a shared name for every input.
     */
    const val INPUT_UPDATE_PROPERTIES = "inputString_update_properties_v4"
    /**
     * The numeric inputs use the inputInteger and inputFloat prefixes, while the constants shorten
     * the first to INT.
     */
    const val INPUT_INT_GET_PROPERTIES = "inputInteger_get_properties_v4"
    const val INPUT_INT_UPDATE_PROPERTIES = "inputInteger_update_properties_v4"
    const val INPUT_FLOAT_GET_PROPERTIES = "inputFloat_get_properties_v4"
    const val INPUT_FLOAT_UPDATE_PROPERTIES = "inputFloat_update_properties_v4"

    // Textarea
    const val TEXTAREA_GET_PROPERTIES = "inputTextarea_get_properties_v4"
    /**
     * TEXTAREA maps to inputTextarea, again adding the input prefix that the constant name leaves
     * out.
     */
    const val TEXTAREA_UPDATE_PROPERTIES = "inputTextarea_update_properties_v4"

    // Date
    const val DATE_PICKER_GET_PROPERTIES = "inputDatePicker_get_properties_v4"
    /**
     * Date, date-time, time and timespan pickers carry the input prefix. The date picker panel on
     * the next pair does not, so its value starts with datePickerPanel.
     */
    const val DATE_PICKER_UPDATE_PROPERTIES = "inputDatePicker_update_properties_v4"

    const val DATE_PICKER_PANEL_GET_PROPERTIES = "datePickerPanel_get_properties_v4"
    const val DATE_PICKER_PANEL_UPDATE_PROPERTIES = "datePickerPanel_update_properties_v4"

    const val DATE_TIME_PICKER_GET_PROPERTIES = "inputDateTimePicker_get_properties_v4"
    const val DATE_TIME_PICKER_UPDATE_PROPERTIES = "inputDateTimePicker_update_properties_v4"

    const val TIME_PICKER_GET_PROPERTIES = "inputTimePicker_get_properties_v4"
    const val TIME_PICKER_UPDATE_PROPERTIES = "inputTimePicker_update_properties_v4"

    // Timespan
    const val TIMESPAN_GET_PROPERTIES = "inputTimespan_get_properties_v4"
    const val TIMESPAN_UPDATE_PROPERTIES = "inputTimespan_update_properties_v4"

    // Switch
    const val SWITCH_GET_PROPERTIES = "switch_get_properties_v4"
    const val SWITCH_UPDATE_PROPERTIES = "switch_update_properties_v4"

    // Toggle Icon
    const val TOGGLE_ICON_GET_PROPERTIES = "toggleIcon_get_properties_v4"
    const val TOGGLE_ICON_UPDATE_PROPERTIES = "toggleIcon_update_properties_v4"

    // Audio
    const val AUDIO_GET_PROPERTIES = "audio_get_properties_v4"
    const val AUDIO_UPDATE_PROPERTIES = "audio_update_properties_v4"

    // Video
    const val VIDEO_GET_PROPERTIES = "video_get_properties_v4"
    const val VIDEO_UPDATE_PROPERTIES = "video_update_properties_v4"

    // Image
    const val IMAGE_GET_PROPERTIES = "image_get_properties_v4"
    const val IMAGE_UPDATE_PROPERTIES = "image_update_properties_v4"

    // Heading
    const val HEADING_GET_PROPERTIES = "heading_get_properties_v4"
    const val HEADING_UPDATE_PROPERTIES = "heading_update_properties_v4"

    // Rate
    const val RATE_GET_PROPERTIES = "rate_get_properties_v4"
    const val RATE_UPDATE_PROPERTIES = "rate_update_properties_v4"

    // Progress
    const val CIRCLE_PROGRESS_GET_PROPERTIES = "circleProgress_get_properties_v4"
    /**
     * Progress comes in two shapes, circleProgress and lineProgress, each with its own get/update
     * pair.
     */
    const val CIRCLE_PROGRESS_UPDATE_PROPERTIES = "circleProgress_update_properties_v4"
    const val LINE_PROGRESS_GET_PROPERTIES = "lineProgress_get_properties_v4"
    const val LINE_PROGRESS_UPDATE_PROPERTIES = "lineProgress_update_properties_v4"

    // Timer
    const val TIMER_GET_PROPERTIES = "timer_get_properties_v4"
    const val TIMER_UPDATE_PROPERTIES = "timer_update_properties_v4"

    // Lottie Animation
    const val LOTTIE_ANIMATION_GET_PROPERTIES = "lottie_get_properties_v4"
    /**
     * The Lottie prefix is just lottie, not lottieAnimation. Beyond the get/update pair, five more
     * values follow: play_segment, goto, play, pause and stop, each still ending in _v4.
     */
    const val LOTTIE_ANIMATION_UPDATE_PROPERTIES = "lottie_update_properties_v4"
    const val LOTTIE_ANIMATION_PLAY_SEGMENT = "lottie_play_segment_v4"
    const val LOTTIE_ANIMATION_GOTO = "lottie_goto_v4"
    const val LOTTIE_ANIMATION_PLAY = "lottie_play_v4"
    const val LOTTIE_ANIMATION_PAUSE = "lottie_pause_v4"
    const val LOTTIE_ANIMATION_STOP = "lottie_stop_v4"

    // Range Slider
    const val RANGE_SLIDER_INT_GET_PROPERTIES = "rangeSliderInt_get_properties_v4"
    /**
     * Sliders and range sliders each split into int and float variants, giving four prefixes in
     * all.
     */
    const val RANGE_SLIDER_INT_UPDATE_PROPERTIES = "rangeSliderInt_update_properties_v4"

    const val RANGE_SLIDER_FLOAT_GET_PROPERTIES = "rangeSliderFloat_get_properties_v4"
    const val RANGE_SLIDER_FLOAT_UPDATE_PROPERTIES = "rangeSliderFloat_update_properties_v4"

    // Slider
    const val SLIDER_INT_GET_PROPERTIES = "sliderInt_get_properties_v4"
    const val SLIDER_INT_UPDATE_PROPERTIES = "sliderInt_update_properties_v4"

    const val SLIDER_FLOAT_GET_PROPERTIES = "sliderFloat_get_properties_v4"
    const val SLIDER_FLOAT_UPDATE_PROPERTIES = "sliderFloat_update_properties_v4"

    // Select
    const val SELECT_GET_PROPERTIES = "select_get_properties_v4"
    const val SELECT_UPDATE_PROPERTIES = "select_update_properties_v4"

    const val SELECT_ENUM_GET_PROPERTIES = "selectEnum_get_properties_v4"
    const val SELECT_ENUM_UPDATE_PROPERTIES = "selectEnum_update_properties_v4"

    const val SELECT_REL_GET_PROPERTIES = "selectRelation_get_properties_v4"
    /**
     * REL in the constant name stands for the prefix selectRelation. The multi-select group below
     * uses the same shortening for multiSelectRelation.
     */
    const val SELECT_REL_UPDATE_PROPERTIES = "selectRelation_update_properties_v4"

    // Choice chips
    const val CHOICE_CHIPS_GET_PROPERTIES = "choiceChips_get_properties_v4"
    /**
     * Choice chips have a single get/update pair with no enum or relation variants.
     */
    const val CHOICE_CHIPS_UPDATE_PROPERTIES = "choiceChips_update_properties_v4"

    // Multiselect
    const val MULTI_SELECT_GET_PROPERTIES = "multiSelect_get_properties_v4"
    const val MULTI_SELECT_UPDATE_PROPERTIES = "multiSelect_update_properties_v4"

    const val MULTI_SELECT_ENUM_GET_PROPERTIES = "multiSelectEnum_get_properties_v4"
    const val MULTI_SELECT_ENUM_UPDATE_PROPERTIES = "multiSelectEnum_update_properties_v4"

    const val MULTI_SELECT_REL_GET_PROPERTIES = "multiSelectRelation_get_properties_v4"
    const val MULTI_SELECT_REL_UPDATE_PROPERTIES = "multiSelectRelation_update_properties_v4"

    // Dropdown
    const val DROPDOWN_GET_PROPERTIES = "dropdownMenu_get_properties_v4"
    /**
     * DROPDOWN maps to the dropdownMenu prefix.
     */
    const val DROPDOWN_UPDATE_PROPERTIES = "dropdownMenu_update_properties_v4"

    // File uploader
    const val FILE_UPLOADER_GET_PROPERTIES = "fileUploader_get_properties_v4"
    const val FILE_UPLOADER_UPDATE_PROPERTIES = "fileUploader_update_properties_v4"

    // Signature pad
    const val SIGNATURE_PAD_GET_PROPERTIES = "signaturePad_get_properties_v4"
    const val SIGNATURE_PAD_UPDATE_PROPERTIES = "signaturePad_update_properties_v4"
    /**
     * The signature pad has one action beyond its property pair, a clear name.
     */
    const val SIGNATURE_PAD_CLEAR = "signaturePad_clear_v4"

    // Timestamp
    const val TIMESTAMP_GET_PROPERTIES = "timestamp_get_properties_v4"
    const val TIMESTAMP_UPDATE_PROPERTIES = "timestamp_update_properties_v4"

    // Lists
    const val LIST_GET_PROPERTIES = "list_get_properties_v4"
    /**
     * The list family has nine values: the property pair, then append and prepend, then an update
     * and a remove keyed by id, then the same two keyed by index, then scroll-to-item.
     */
    const val LIST_UPDATE_PROPERTIES = "list_update_properties_v4"
    const val LIST_APPEND_DATA = "list_append_data_v4"
    const val LIST_PREPEND_DATA = "list_prepend_data_v4"
    const val LIST_UPDATE_RECORD_BY_ID = "list_update_record_by_id_v4"
    const val LIST_REMOVE_RECORD_BY_ID = "list_remove_record_by_id_v4"
    /**
     * The by-id and by-index values differ only in the by_id and by_index segment, so picking the
     * wrong one still produces a well-formed name.
     */
    const val LIST_UPDATE_RECORD_BY_INDEX = "list_update_record_by_index_v4"
    const val LIST_REMOVE_RECORD_BY_INDEX = "list_remove_record_by_index_v4"
    const val LIST_SCROLL_TO_ITEM = "list_scroll_to_item_grid_v4"

    // Grid
    const val GRID_GET_PROPERTIES = "grid_get_properties_v4"
    const val GRID_UPDATE_PROPERTIES = "grid_update_properties_v4"
    /**
     * The grid family repeats the list's nine actions with the grid prefix in place of list.
     */
    const val GRID_APPEND_DATA = "grid_append_data_v4"
    const val GRID_PREPEND_DATA = "grid_prepend_data_v4"
    const val GRID_UPDATE_RECORD_BY_ID = "grid_update_record_by_id_v4"
    const val GRID_REMOVE_RECORD_BY_ID = "grid_remove_record_by_id_v4"
    const val GRID_UPDATE_RECORD_BY_INDEX = "grid_update_record_by_index_v4"
    const val GRID_REMOVE_RECORD_BY_INDEX = "grid_remove_record_by_index_v4"
    const val GRID_SCROLL_TO_ITEM = "grid_scroll_to_item_grid_v4"

    // Charts
    const val CHART_LINE_GET_PROPERTIES = "lineChart_get_properties_v4"
    /**
     * Each chart type (line, bar, pie) has six values: get and update for properties, then append,
     * prepend, update and get for data. Data and properties use separate names.
     */
    const val CHART_LINE_UPDATE_PROPERTIES = "lineChart_update_properties_v4"
    const val CHART_LINE_APPEND_DATA = "lineChart_append_data_v4"
    const val CHART_LINE_PREPEND_DATA = "lineChart_prepend_data_v4"
    const val CHART_LINE_UPDATE_DATA = "lineChart_update_data_v4"
    const val CHART_LINE_GET_DATA = "lineChart_get_data_v4"

    const val CHART_BAR_GET_PROPERTIES = "barChart_get_properties_v4"
    /**
     * The bar chart set matches the line chart set one for one, with barChart as the prefix.
     */
    const val CHART_BAR_UPDATE_PROPERTIES = "barChart_update_properties_v4"
    const val CHART_BAR_APPEND_DATA = "barChart_append_data_v4"
    const val CHART_BAR_PREPEND_DATA = "barChart_prepend_data_v4"
    const val CHART_BAR_UPDATE_DATA = "barChart_update_data_v4"
    const val CHART_BAR_GET_DATA = "barChart_get_data_v4"

    const val CHART_PIE_GET_PROPERTIES = "pieChart_get_properties_v4"
    /**
     * The pie chart set matches as well, with pieChart as the prefix.
     */
    const val CHART_PIE_UPDATE_PROPERTIES = "pieChart_update_properties_v4"
    const val CHART_PIE_APPEND_DATA = "pieChart_append_data_v4"
    const val CHART_PIE_PREPEND_DATA = "pieChart_prepend_data_v4"
    const val CHART_PIE_UPDATE_DATA = "pieChart_update_data_v4"
    const val CHART_PIE_GET_DATA = "pieChart_get_data_v4"

    // Flex
    const val FLEX_GET_PROPERTIES = "flex_get_properties_v4"
    const val FLEX_UPDATE_PROPERTIES = "flex_update_properties_v4"

    // Badge
    const val BADGE_GET_PROPERTIES = "badge_get_properties_v4"
    const val BADGE_UPDATE_PROPERTIES = "badge_update_properties_v4"

    // Barcode
    const val BARCODE_GET_PROPERTIES = "barcode_get_properties_v4"
    /**
     * The barcode and the barcode reader are separate prefixes. Only the reader has start and stop
     * actions.
     */
    const val BARCODE_UPDATE_PROPERTIES = "barcode_update_properties_v4"

    // Barcode reader
    const val BARCODE_READER_GET_PROPERTIES = "barcodeReader_get_properties_v4"
    const val BARCODE_READER_UPDATE_PROPERTIES = "barcodeReader_update_properties_v4"
    /**
     * Start and stop are plain action names with no properties segment.
     */
    const val BARCODE_READER_START = "barcodeReader_start_v4"
    const val BARCODE_READER_STOP = "barcodeReader_stop_v4"

    // Carousel
    const val CAROUSEL_GET_PROPERTIES = "carousel_get_properties_v4"
    const val CAROUSEL_UPDATE_PROPERTIES = "carousel_update_properties_v4"

    /**
     * Tabs, ordered list, accordion and pin input sit under the Carousel heading, but each has its
     * own prefix and get/update pair.
     */
    const val TABS_GET_PROPERTIES = "tabs_get_properties_v4"
    const val TABS_UPDATE_PROPERTIES = "tabs_update_properties_v4"

    const val ORDERED_LIST_GET_PROPERTIES = "orderedList_get_properties_v4"
    const val ORDERED_LIST_UPDATE_PROPERTIES = "orderedList_update_properties_v4"

    const val ACCORDION_GET_PROPERTIES = "accordion_get_properties_v4"
    const val ACCORDION_UPDATE_PROPERTIES = "accordion_update_properties_v4"

    const val PIN_INPUT_GET_PROPERTIES = "pinInput_get_properties_v4"
    const val PIN_INPUT_UPDATE_PROPERTIES = "pinInput_update_properties_v4"

    // WebView
    const val WEBVIEW_POST_MESSAGE = "webview_post_message_v4"
    /**
     * These two web view actions use the prefix webview, followed by post_message and go_back.
     */
    const val WEBVIEW_GO_BACK = "webview_go_back_v4"

    // Timer
    const val TIMER_START = "timer_start_v4"
    /**
     * The timer's start and stop names are declared here, apart from its get/update property pair
     * earlier in the object. Both groups use the timer prefix.
     */
    const val TIMER_STOP = "timer_stop_v4"
}
