/*
 * Names the events that can trigger an action, grouped by app and UI, network, maps, barcode and
 * system sources. kotlinx.serialization reads and writes each constant by its @SerialName, while
 * eventName holds the same text for toString and for callers that need it directly. Under the
 * default JSON settings, a string outside this list fails to decode rather than mapping to a
 * constant.
 */
package io.appmaster.sdk.entity.trigger

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Events (actions triggers).
 */

@Serializable
public enum class BffTriggerKey(public val eventName: String) {

    /**
     * DEFAULT is declared first, so its ordinal is 0 and it comes first in entries and values().
     */
    @SerialName("")
    DEFAULT(""),

    //App/UI
    @SerialName("on_tap")
    ON_TAP("on_tap"),
    @SerialName("on_long_tap")
    ON_LONG_TAP("on_long_tap"),
    @SerialName("on_double_tap")
    ON_DOUBLE_TAP("on_double_tap"),
    @SerialName("on_scroll_end")
    ON_SCROLL_END("on_scroll_end"),
    @SerialName("on_pull_down")
    ON_PULL_DOWN("on_pull_down"),
    @SerialName("on_launch")
    ON_LAUNCH("on_launch"),
    @SerialName("on_foreground")
    ON_FOREGROUND("on_foreground"),
    @SerialName("on_background")
    ON_BACKGROUND("on_background"),
    @SerialName("on_exit")
    ON_EXIT("on_exit"),
    @SerialName("on_login")
    ON_LOGIN("on_login"),
    @SerialName("on_logout")
    ON_LOGOUT("on_logout"),
    @SerialName("on_navigate")
    ON_NAVIGATE("on_navigate"),
    @SerialName("on_create")
    ON_CREATE("on_create"),
    @SerialName("on_destroy")
    ON_DESTROY("on_destroy"),
    @SerialName("on_receive")
    ON_RECEIVE("on_receive"),
    @SerialName("on_push_tap")
    ON_PUSH_TAP("on_push_tap"),
    @SerialName("on_submit")
    ON_SUBMIT("on_submit"),
    @SerialName("on_item_selected")
    ON_ITEM_SELECTED("on_item_selected"),
    @SerialName("on_tab_selected")
    ON_TAB_SELECTED("on_tab_selected"),
    @SerialName("on_show")
    ON_SHOW("on_show"),
    @SerialName("on_hide")
    ON_HIDE("on_hide"),

    //Network
    @SerialName("on_auth_required")
    ON_AUTH_REQUIRED("on_auth_required"),
    @SerialName("on_forbidden")
    ON_FORBIDDEN("on_forbidden"),

    //Maps
    @SerialName("on_pin_selected")
    ON_PIN_SELECTED("on_pin_selected"),
    @SerialName("on_pin_deselected")
    ON_PIN_DESELECTED("on_pin_deselected"),

    //Barcode
    @SerialName("on_barcode_read")
    ON_BARCODE_READ("on_barcode_read"),

    //System
    @SerialName("on_charging_started")
    ON_CHARGING_STARTED("on_charging_started"),
    /**
     * The system events come in on/off pairs for charging, battery, airplane mode, screen and
     * network, and each half is a separate constant with its own name.
     */
    @SerialName("on_charging_stopped")
    ON_CHARGING_STOPPED("on_charging_stopped"),
    @SerialName("on_battery_low")
    ON_BATTERY_LOW("on_battery_low"),
    @SerialName("on_battery_ok")
    ON_BATTERY_OK("on_battery_ok"),
    @SerialName("on_airplane_mode_on")
    ON_AIRPLANE_MODE_ON("on_airplane_mode_on"),
    @SerialName("on_airplane_mode_off")
    ON_AIRPLANE_MODE_OFF("on_airplane_mode_off"),
    @SerialName("on_first_launch")
    ON_FIRST_LAUNCH("on_first_launch"),
    @SerialName("on_shutdown")
    ON_SHUTDOWN("on_shutdown"),
    @SerialName("on_screen_on")
    ON_SCREEN_ON("on_screen_on"),
    @SerialName("on_screen_off")
    ON_SCREEN_OFF("on_screen_off"),
    @SerialName("on_network_on")
    ON_NETWORK_ON("on_network_on"),
    @SerialName("on_network_off")
    ON_NETWORK_OFF("on_network_off"),
    @SerialName("on_shake")
    ON_SHAKE("on_shake");

    /**
     * Returning eventName makes string templates and logs print the encoded name, such as on_tap,
     * instead of the constant name ON_TAP.
     */
    override fun toString(): String = eventName
}
