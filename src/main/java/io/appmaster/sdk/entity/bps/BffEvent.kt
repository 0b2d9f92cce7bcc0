/*
 * Collects event names as compile-time string constants, grouped by prefix: WSS, MQTT, widget
 * interactions, app and device state, screen lifecycle, routes, IAP, location and RTMP. Because
 * they are const vals, each value is inlined into the code that uses it, so a changed value
 * reaches only callers rebuilt against this object. Several values do not follow the spelling of
 * their constant names, so copy the string itself, not a guess from the name. The only behaviour
 * is the onFocus extension, which checks one string against ON_FOCUS.
 */
package io.appmaster.sdk.entity.bps

object BffEvent {
    const val DEFAULT = ""

    const val WSS_ON_CONNECT = "wss_on_connect"
    const val WSS_ON_RECEIVE = "wss_on_receive"
    const val WSS_ON_DISCONNECT = "wss_on_disconnect"
    const val WSS_ON_SEND = "wss_on_send"

    /**
     * Unlike the WSS group, these values join "on" to the verb, as in "mqtt_onconnect", so no
     * underscore follows "on".
     */
    const val MQTT_ON_CONNECT = "mqtt_onconnect"
    const val MQTT_ON_DISCONNECT = "mqtt_ondisconnect"
    const val MQTT_ON_RECEIVE = "mqtt_onreceive"

    const val ON_FOCUS = "on_focus"
    const val ON_TAP = "on_tap"
    const val ON_BLUR = "on_blur"
    const val ON_CHANGE = "on_change"
    const val ON_VALIDATE = "on_validate"
    const val ON_READ = "on_read"
    const val ON_SELECT_FILES = "on_select_files"
    /**
     * The value is singular ("on_remove_file") while the constant name is plural.
     */
    const val ON_REMOVE_FILES = "on_remove_file"
    const val ON_CLEAR = "on_clear"
    const val ON_MODAL_OPEN = "on_modal_open"
    const val ON_MODAL_CLOSE = "on_modal_close"
    const val ON_PIN_TAP = "on_pin_tap"
    const val ON_OPTION_TAP = "on_option_tap"
    const val ON_ITEM_TAP = "on_item_tap"
    /**
     * Long-tap spellings differ: the option, pin and plain values use "long_tap", but
     * ON_ITEM_LONGTAP uses "longtap".
     */
    const val ON_OPTION_LONGTAP = "on_option_long_tap"
    const val ON_ITEM_LONGTAP = "on_item_longtap"
    const val ON_PIN_LONGTAP = "on_pin_long_tap"
    const val ON_LONGTAP = "on_long_tap"
    const val ON_CHANGE_MODAL = "on_change_modal"
    const val ON_POST_MESSAGE_RECEIVED = "on_post_message_received"
    const val ON_SIGNED = "on_signed"
    const val ON_START_SIGNING = "on_start_signing"
    const val ON_ARRIVAL = "on_arrival" 
    const val ON_FPS_CHANGED = "on_fps_changed"
    const val ON_PROGRESS_CHANGED = "on_progress_chaged"
    const val ON_LOAD_STARTED = "on_load_started"
    const val ON_LOAD_FINISHED = "on_load_finished"
    const val ON_PLAY = "on_play"
    const val ON_PREPARING = "on_preparing"
    const val ON_PREPARED = "on_prepared"
    /**
     * The value reads "scroll_end" even though the constant says bottom.
     */
    const val ON_SCROLL_BOTTOM = "on_scroll_end"

    const val APP_ON_LAUNCH = "app_on_launch"
    const val APP_ON_AUTH_REQUIRED = "app_on_auth_required"
    const val APP_ON_ONLINE = "app_on_online"
    const val APP_ON_OFFLINE = "app_on_offline"
    const val APP_ON_EXIT = "app_on_exit"
    const val APP_ON_FOREGROUND = "app_on_foreground"
    const val APP_ON_BACKGROUND = "app_on_background"
    const val APP_ON_SCREEN_LOAD_ERROR = "app_on_screen_load_error"
    const val APP_ON_FORBIDDEN = "app_on_forbidden"

    const val APP_ON_NAVIGATE = "app_on_navigate"
    const val APP_ON_DEEPLINK = "app_on_deeplink"
    const val APP_ON_PUSH_RECEIVED = "app_on_push_received"
    const val APP_ON_SILENTPUSH_RECEIVED = "app_on_silentpush_received"

    const val ON_DESTINATION_CHANGED = "on_destination_changed"

    const val APP_ON_PUSH_TAP = "app_on_push_tap"

    const val ON_LOCAL_NOTIFICATION_TAP = "on_local_notification_tap"

    const val APP_ON_AIRPLANEMODE_ON = "app_on_airplanemode_on"
    const val APP_ON_AIRPLANEMODE_OFF = "app_on_airplanemode_off"
    const val APP_ON_CHARGING_STARTED = "app_on_charging_started"
    const val APP_ON_CHARGING_STOPPED = "app_on_charging_stopped"
    const val APP_ON_BATTERY_LOW = "app_on_battery_low"
    const val APP_ON_BATTERY_OK = "app_on_battery_ok"
    const val APP_ON_SCREEN_OFF = "app_on_screen_off"
    const val APP_ON_SCREEN_ON = "app_on_screen_on"
    /**
     * The prefix order is reversed here: the value starts with "on_app_", not "app_on_" like the
     * rest of this group.
     */
    const val APP_ON_SHORTCUT = "on_app_shortcut"

    const val ON_SHOW = "on_show"
    const val ON_HIDE = "on_hide"

    const val ON_CREATE = "on_create"
    const val ON_DESTROY = "on_destroy"
    const val ON_PAUSE = "on_pause"
    const val ON_STOP = "on_stop"

    const val SCREEN_ON_CREATE = "screen_on_create"
    const val SCREEN_ON_DESTROY = "screen_on_destroy"
    const val SCREEN_ON_START = "screen_on_start"
    const val SCREEN_ON_SUSPEND = "screen_on_suspend"
    const val SCREEN_ON_RESUME = "screen_on_resume"
    const val SCREEN_ON_BACK_BUTTON_PRESSED = "screen_on_back_button_pressed"
    /**
     * The value writes barcode read as one word, "barcoderead".
     */
    const val SCREEN_ON_BARCODE_READ = "screen_on_barcoderead"
    const val SCREEN_ON_SHAKE = "screen_on_shake"

    const val SCREEN_ON_PULL_TO_REFRESH = "screen_on_pull_to_refresh"

    const val APP_ON_SHUTDOWN = "app_on_shutdown"

    const val ON_ROUTES_CHANGED = "on_routes_changed"
    const val ON_ROUTE_PROGRESS_CHANGED = "on_route_progress_changed"
    const val ON_OFF_ROUTE_STATE_CHANGED = "on_off_route_state_changed"
    const val ON_ROUTE_ALTERNATIVES = "on_route_alternatives"
    const val ON_ROUTE_ALTERNATIVES_ERROR = "on_route_alternatives_error"


    const val IAP_ON_BILLING_SETUP_FINISHED = "iap_on_billing_setup_finished"
    const val IAP_ON_BILLING_SERVICE_DISCONNECTED = "iap_on_billing_service_disconnected"
    const val IAP_ON_PURCHASES_UPDATED = "iap_on_purchases_updated"

    /**
     * The RR_ prefix exists only in the constant names; the values begin with "on_routes_".
     */
    const val RR_ON_READY = "on_routes_ready"
    const val RR_ON_CANCELED = "on_routes_canceled"
    const val RR_ON_FAILURE = "on_routes_failure"

    /**
     * The LO_ prefix is likewise absent from the values, which start with plain "on_".
     */
    const val LO_ON_NEW_LOCATION_MATCHER_RESULT = "on_new_location_matcher_result"

    const val LO_ON_NEW_RAW_LOCATION = "on_new_raw_location"


    const val ON_RTMP_AUTH_ERROR = "on_rtmp_auth_error"
    const val ON_RTMP_AUTH_SUCCESS = "on_rtmp_auth_success"
    const val ON_RTMP_CONNECTION_SUCCESS = "on_rtmp_connection_success"
    const val ON_RTMP_CONNECTION_FAILED = "on_rtmp_connection_failed"
    const val ON_RTMP_DISCONNECT = "on_rtmp_disconnect"
    const val ON_RTMP_NEW_BITRATE = "on_rtmp_new_bitrate"

    /**
     * Whether this event name is [ON_FOCUS], e.g.
     *
     *   val isFocus = "on_focus".onFocus() // true
     *
     */
    fun String.onFocus(): Boolean {
        // The comparison is exact and case-sensitive, so "ON_FOCUS" or " on_focus" returns false.
        // Because the extension is declared inside this object, it can be called only where
        // BffEvent's members are in scope, for example inside with(BffEvent) or after importing
        // the member.
        return this == ON_FOCUS
    }

}
