/*
 * Holds constants shared by the UI code: date and time patterns, demo ad unit identifiers, keys
 * for intent extras and query parameters, a default elevation, and Android permission name lists
 * grouped by feature. JvmName fixes the generated class name, so Java callers reach these values
 * as static members of Kt_constKt.
 */
@file:JvmName("Kt_constKt")

package io.appmaster.ui.app

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The quoted 'Z' is literal text, not a zone pattern letter, so no offset is computed. The
 * formatter's time zone alone decides which time is written.
 */
const val APP_VERSION_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

const val DATE_FORMAT = "yyyy-MM-dd"

/**
 * Unlike the quoted patterns, ZZZZZ is a zone pattern letter, so the value's offset is written
 * out; SSS adds milliseconds.
 */
const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"

const val LOGCAT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"

const val TIME_FORMAT = "HH:mm:ss"

/**
 * This matches APP_VERSION_DATE_TIME_FORMAT with milliseconds added, and its 'Z' is also literal.
 */
const val UTC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

const val DEFAULT_SHEET_MAX_OPEN = 0

const val DEMO_APP_OPEN_AD_ID = "ca-app-pub-3940256099942544/3419835294"

const val DEMO_BANNER_AD_ID = "ca-app-pub-3940256099942544/6300978111"

const val DEMO_NATIVE_ADVANCED_AD_ID = "ca-app-pub-3940256099942544/2247696110"

const val DEMO_NATIVE_ADVANCED_VIDEO_AD_ID = "ca-app-pub-3940256099942544/1044960115"

const val DEMO_INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/1033173712"

const val DEMO_INTERSTITIAL_VIDEO_AD_ID = "ca-app-pub-3940256099942544/8691691433"

const val DEMO_REWARDED_AD_ID = "ca-app-pub-3940256099942544/5224354917"

const val DEMO_REWARDED_INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/5354046379"

const val EXTRA_BACK_PRESSED = "EXTRA_BACK_PRESSED"

const val EXTRA_DATA = "EXTRA_DATA"

const val EXTRA_IS_NOTIFICATION_BUTTON = "EXTRA_IS_NOTIFICATION_BUTTON"

const val EXTRA_SCREEN_DATA = "EXTRA_SCREEN_DATA"

/**
 * The key string differs from the constant's name, so the sender and the receiver must both use
 * this constant rather than a literal.
 */
const val EXTRA_MODAL_QUERY_PARAMS = "EXTRA_MODAL_SCREEN_ACTION"

const val EXTRA_MODAL_SCREEN_KEY = "EXTRA_MODAL_SCREEN_KEY"

const val EXTRA_MODAL_SCREEN_TYPE = "EXTRA_MODAL_SCREEN_TYPE"

const val EXTRA_IS_LOCAL_NOTIFICATION_BUTTON = "EXTRA_IS_LOCAL_NOTIFICATION_BUTTON"

const val INTENT_ACTION_APP_SHORTCUT = "FPmrjJp2hKZwqTT7_APP_SHORTCUT"

const val QUERY_PARAMS_APP_ID = "app_id"

const val QUERY_PARAMS_DOMAIN = "domain"

val DEFAULT_ELEVATION: Dp = 2.dp

val LOCATION_PERMISSIONS = listOf(
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.ACCESS_COARSE_LOCATION"
)

val STORAGE_PERMISSIONS = listOf(
    "android.permission.READ_EXTERNAL_STORAGE",
    "android.permission.WRITE_EXTERNAL_STORAGE"
)

/**
 * This holds the same two entries as LOCATION_PERMISSIONS.
 */
val LOCATION_PERMISSIONS_Q = listOf(
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.ACCESS_COARSE_LOCATION"
)

val BLE_PERMISSIONS = listOf("android.permission.ACCESS_FINE_LOCATION")

/**
 * Build.VERSION_CODES.S is API 31, where the Bluetooth scan, advertise and connect permissions
 * exist. The annotation makes lint flag uses of this list that are not guarded for that level.
 */
@RequiresApi(Build.VERSION_CODES.S)
val BLE_PERMISSIONS_S = listOf(
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.BLUETOOTH_SCAN",
    "android.permission.BLUETOOTH_ADVERTISE",
    "android.permission.BLUETOOTH_CONNECT"
)

val RECORDER_PERMISSION = listOf("android.permission.RECORD_AUDIO")
