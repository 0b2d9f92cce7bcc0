/*
 * Builds `BffAction` messages for the supervisor, the managers, widgets and the core application,
 * and sends them through `CoreApplication`'s blocking or suspending send paths. Most use a random
 * UUID id; resuming a process uses a millisecond timestamp instead. Risky blocks are wrapped so
 * that exceptions go to Crashlytics and can also be copied into the in-app logcat, which
 * `Napier.logcat` feeds through the view model. Date strings, `Date` objects and millisecond
 * counts are converted with `SimpleDateFormat`, falling back to fixed ISO patterns or the current
 * time when parsing fails. The rest packs audio settings into a service intent, turns Android
 * spans into Compose text, fills in translated `{{key}}` placeholders and measures content URIs.
 */
package io.appmaster.ui.app

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.Base64
import android.util.Log
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.params.BpsResultParams
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSoundActionParams
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.trigger.params.BffWriteLogActionParams
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType
import io.appmaster.sdk.entity.v4.widget.V4AudioPlayer
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.sdk.entity.widget.BffSerializableWidget
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.service.AudioPlayerService
import io.github.aakira.napier.Napier
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONArray
import org.json.JSONObject

/**
 * Looks up an enum constant by a property selector, called as `SomeEnum::field.find(x)`. The
 * receiver function is applied to each constant in declaration order, and the first whose result
 * equals `value` is returned, or null when none match.
 */
inline fun <reified T : Enum<T>, V> (T.() -> V).find(value: V) = enumValues<T>().find { this(it) == value }

/**
 * Integer division drops leftover milliseconds, so 125999 gives 125 s, which is 2 min and 5 s,
 * shown as "02:05". Minutes do not wrap at an hour, so 3725000 becomes "62:05".
 */
fun Int.formatMillisToMinAndSec(): String {
    val seconds = this / 1000
    val minutes = seconds / 60
    val restSeconds = seconds % 60
    return "${minutes.addZero()}:${restSeconds.addZero()}"
}

/**
 * The same text for callers that pass the millis as an argument.
 */
@JvmName("formatMillisToMinAndSecOf")
fun formatMillisToMinAndSec(millis: Int): String = millis.formatMillisToMinAndSec()

/**
 * Pads one-digit values to two characters, so 7 gives "07" while 12 stays "12".
 */
fun Int.addZero() = if (this < 10) "0$this" else this.toString()

/**
 * Pads only when the string is exactly one character long: "7" gives "07", while an empty string
 * or "123" comes back unchanged.
 */
fun String.addZero() = if (length == 1) "0$this" else this

fun Context.isPermissionGranted(permission: String) = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Every listed permission must be granted; an empty list yields true, because `all()` holds when
 * there is nothing to check.
 */
fun Context.isPermissionsGranted(permissions: List<String>) = permissions.all { isPermissionGranted(it) }

/**
 * Suspends while `CoreApplication.sendActionAsync` sends the action to the given target; a new
 * random UUID keeps each call's id distinct, and `params` may be null.
 */
suspend fun sendActionToModule(action: BffActionType, target: String, targetType: String, params: JsonElement? = null) {
    CoreApplication.sendActionAsync(
        BffAction(
            id = UUID.randomUUID().toString(),
            target = target,
            targetType = targetType,
            action = action,
            params = params
        )
    )
}

/**
 * Blocking counterpart of `sendActionToSupervisorFromWidget`: it asks the supervisor to run the
 * widget's bps for the event through the non-suspending `sendAction`. The sender id is `key` when
 * given, otherwise the widget's own key.
 */
fun sendSyncActionToSupervisorFromWidget(widget: BffWidget, event: String, key: String? = null, params: JsonElement? = null) {
    CoreApplication.sendAction(
        BffAction(
            id = UUID.randomUUID().toString(),
            target = "core.supervisor",
            targetType = "c-supervisor",
            action = BffActionType.EXECUTE_BPS,
            params = json.encodeToJsonElement(
                BffSupervisorParams.serializer(),
                BffSupervisorParams(
                    _elementType = widget.elementType,
                    _event = event,
                    _bps = widget.bps,
                    _params = params,
                    _senderId = key ?: widget.key
                )
            )
        )
    )
}

/**
 * Same payload as the blocking variant, but sent with `sendActionAsync`, so callers must be inside
 * a coroutine.
 */
suspend fun sendActionToSupervisorFromWidget(widget: BffWidget, event: String, key: String? = null, params: JsonElement? = null) {
    CoreApplication.sendActionAsync(
        BffAction(
            id = UUID.randomUUID().toString(),
            target = "core.supervisor",
            targetType = "c-supervisor",
            action = BffActionType.EXECUTE_BPS,
            params = json.encodeToJsonElement(
                BffSupervisorParams.serializer(),
                BffSupervisorParams(
                    _elementType = widget.elementType,
                    _event = event,
                    _bps = widget.bps,
                    _params = params,
                    _senderId = key ?: widget.key
                )
            )
        )
    )
}

/**
 * Form-widget overload that carries no extra params, so the supervisor receives only the element
 * type, event, bps and sender id.
 */
suspend fun sendActionToSupervisorFromWidget(widget: BffFormWidget, event: String, key: String? = null) {
    CoreApplication.sendActionAsync(
        BffAction(
            id = UUID.randomUUID().toString(),
            target = "core.supervisor",
            targetType = "c-supervisor",
            action = BffActionType.EXECUTE_BPS,
            params = json.encodeToJsonElement(
                BffSupervisorParams.serializer(),
                BffSupervisorParams(
                    _elementType = widget.elementType,
                    _event = event,
                    _bps = widget.bps,
                    _senderId = key ?: widget.key
                )
            )
        )
    )
}

/**
 * Resolves the widget from its key first; if `CoreApplication.INSTANCE` is null or no widget
 * matches, nothing is sent. The sender id is always the given key.
 */
suspend fun sendActionToSupervisorFromWidgetByKey(widgetKey: String, event: String, params: JsonElement? = null) {
    CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)?.let { widget ->
        CoreApplication.sendActionAsync(
            BffAction(
                id = UUID.randomUUID().toString(),
                target = "core.supervisor",
                targetType = "c-supervisor",
                action = BffActionType.EXECUTE_BPS,
                params = json.encodeToJsonElement(
                    BffSupervisorParams.serializer(),
                    BffSupervisorParams(
                        _elementType = widget.elementType,
                        _event = event,
                        _bps = widget.bps,
                        _params = params,
                        _senderId = widgetKey
                    )
                )
            )
        )
    }
}

/**
 * Targets the widget itself by key and element type, and sends its whole serialized state as
 * params, so the receiver gets a snapshot of the current values.
 */
suspend fun sendActionToWidget(widget: BffSerializableWidget, action: BffActionType) {
    CoreApplication.sendActionAsync(
        BffAction(
            id = UUID.randomUUID().toString(),
            target = widget.key,
            targetType = widget.elementType,
            action = action,
            params = json.encodeToJsonElement(BffSerializableWidget.serializer(), widget)
        )
    )
}

/**
 * Sent synchronously through `sendAction` to the Bluetooth manager target.
 */
fun sendActionToBluetoothManager(action: BffActionType, params: JsonElement? = null) {
    CoreApplication.sendAction(
        BffAction(
            id = UUID.randomUUID().toString(),
            target = "bluetooth.manager",
            targetType = "bluetooth-manager",
            action = action,
            params = params
        )
    )
}

/**
 * Same synchronous pattern as the Bluetooth helper, aimed at the sensor manager.
 */
fun sendActionToSensorManager(action: BffActionType, params: JsonElement? = null) {
    CoreApplication.sendAction(
        BffAction(
            id = UUID.randomUUID().toString(),
            target = "sensor.manager",
            targetType = "sensor-manager",
            action = action,
            params = params
        )
    )
}

/**
 * Same synchronous pattern again, aimed at the core service.
 */
fun sendActionToCoreService(action: BffActionType, params: JsonElement? = null) {
    CoreApplication.sendAction(
        BffAction(
            id = UUID.randomUUID().toString(),
            target = "core.service",
            targetType = "core-service",
            action = action,
            params = params
        )
    )
}

/**
 * Resumes a business process at `nextBlockData`; unlike the other senders here, the id is the
 * current time in milliseconds rather than a UUID.
 */
fun continueBps(nextBlockData: BpsBlockData) {
    CoreApplication.sendAction(
        BffAction(
            id = System.currentTimeMillis().toString(),
            target = "core.supervisor",
            targetType = "c-supervisor",
            action = BffActionType.CONTINUE_EXECUTE_BPS,
            params = json.encodeToJsonElement(BpsBlockData.serializer(), nextBlockData)
        )
    )
}

/**
 * Overwrites any params already on `blockData` with a success flag and error text before resuming,
 * so the next block can read the result; `success` defaults to false.
 */
fun continueCommonBps(blockData: BpsBlockData, success: Boolean = false, error: String? = null) {
    blockData.params = json.encodeToJsonElement(BpsResultParams.serializer(), BpsResultParams(success, error))
    continueBps(blockData)
}

fun sendActionToCoreApp(action: BffActionType, params: JsonElement? = null) {
    // The view model handles this in-process instead of it going through `sendAction`. Nothing
    // happens when the application instance or its view model is null, and any exception is caught
    // and reported by `trycatch`.
    trycatch { CoreApplication.INSTANCE?.viewModel?.handleCoreAction(action, params) }
}

/**
 * Decodes without line wrapping and reads the bytes as UTF-8; malformed Base64 input makes
 * `Base64.decode` throw `IllegalArgumentException`.
 */
fun String.fromBase64() = String(Base64.decode(this, Base64.NO_WRAP), Charsets.UTF_8)

/**
 * Encodes the UTF-8 bytes as one unwrapped line, so `fromBase64` reverses it exactly.
 */
fun String.toBase64() = Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

/**
 * Catches `Exception` but not `Error`. Each caught exception goes to the debug log and to
 * Crashlytics, and when `log` is set it is also sent to the in-app logcat together with `params`.
 */
fun trycatch(log: Boolean = false, params: String = "", content: () -> Unit) {
    try {
        content()
    } catch (e: Exception) {
        if (log) {
            // `Napier.logcat` wraps its own work in `trycatch` with `log` left false, so an error
            // raised while logging cannot loop back here.
            Napier.logcat("LOGS", "ERROR, message=$e, params=$params", BffWriteLogType.ERROR)
        }
        Log.d("LOGS", "TryCatch: e=$e")
        recordFirebaseException(e)
    }
}

/**
 * The same guard for callers that name the block `deferred`.
 */
fun trycatch(deferred: () -> Unit) = trycatch(content = deferred)

/**
 * Suspending counterpart of `trycatch`: it records the exception to Crashlytics and can copy it to
 * the in-app logcat, but writes nothing to the Android log.
 */
suspend fun tryAsync(log: Boolean = false, content: suspend () -> Unit) {
    try {
        content()
    } catch (e: Exception) {
        if (log) {
            Napier.logcat("LOGS", "ERROR, message=$e", BffWriteLogType.ERROR)
        }
        recordFirebaseException(e)
    }
}

fun logcatPrefix(): String {
    // The current time as "yyyy-MM-dd HH:mm:ss.SSS" in the device zone, followed by "/? ", placed
    // before every in-app logcat message.
    return "${System.currentTimeMillis().toDate().formatTo("yyyy-MM-dd HH:mm:ss.SSS")}/? "
}

fun Long.toDate() = Date(this)

/**
 * Treats the receiver as epoch milliseconds and formats it through `Date.formatTo`, so a bad
 * pattern falls back in the same way.
 */
fun Long.formatTo(dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()) = toDate().formatTo(dateFormat, timeZone)

/**
 * Tries the given pattern first, then an ISO pattern with a literal Z read as UTC. If both fail,
 * or parse returns null, the current time is returned, so callers never see an exception or a
 * null.
 */
fun String.tryParseDate(dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", timeZone: TimeZone = TimeZone.getDefault()): Date =
    try {
        SimpleDateFormat(dateFormat, Locale.getDefault()).apply { this.timeZone = timeZone }.parse(this) ?: Date()
    } catch (e: Exception) {
        try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { this.timeZone = TimeZone.getTimeZone("UTC") }.parse(this)
                ?: Date()
        } catch (e2: Exception) {
            Date()
        }
    }

/**
 * Patterns are tried in turn, and the first one that parses wins. Returns null only when none of
 * the three parse.
 */
fun String.tryParseDateTime(): Date? {
    // Holds the first successful parse; the guard below skips the remaining patterns once it is
    // set.
    var parsedDate: Date? = null
    val timeZone = TimeZone.getDefault()

    val dateFormatArray = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", "yyyy-MM-dd", "HH:mm:ss")

    dateFormatArray.forEach {
        // `return@forEach` only ends this iteration, acting as a continue rather than leaving the
        // function.
        if (parsedDate != null) return@forEach
        try {
            // A pattern that throws just moves on to the next one; a time-only match leaves the
            // date fields at `SimpleDateFormat`'s defaults.
            parsedDate = SimpleDateFormat(it, Locale.getDefault()).apply { this.timeZone = timeZone }.parse(this) ?: Date()
        } catch (ignore: java.lang.Exception) {
        }
    }

    return parsedDate
}

/**
 * Parses with the given pattern and, if that throws, retries an ISO pattern with a literal Z read
 * as UTC. Unlike `tryParseDate`, a failure in that retry reaches the caller. For the time-only
 * pattern, "12:30:05" is parsed as "12:30:05.000".
 */
fun String.toDate(dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", timeZone: TimeZone = TimeZone.getDefault()): Date {
    // A time without milliseconds gets them appended to match the pattern
    val date = if (dateFormat == "HH:mm:ss.SSS" && length == 8) "$this.000" else this
    return try {
        SimpleDateFormat(dateFormat, Locale.getDefault()).apply { this.timeZone = timeZone }.parse(date) ?: Date()
    } catch (e: Exception) {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { this.timeZone = TimeZone.getTimeZone("UTC") }.parse(date)
            ?: Date()
    }
}

/**
 * Reads the input as UTC by default and returns an absolute `Date`, which displays in local time.
 * If parsing fails, it retries through `tzToLocal` with an offset pattern, which in turn yields
 * the current time on failure.
 */
fun String.utcToLocal(dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", timeZone: TimeZone = TimeZone.getTimeZone("UTC")): Date =
    try {
        SimpleDateFormat(dateFormat, Locale.getDefault()).apply { this.timeZone = timeZone }.parse(this) ?: Date()
    } catch (e: Exception) {
        tzToLocal()
    }

/** [String.utcToLocal] with its defaults, in the form the database's build-time sync calls it. */
fun utcToLocal(date: String): Date = date.utcToLocal()

/**
 * Parses a timestamp that carries its own offset, which takes precedence over the given zone. Any
 * failure yields the current time.
 */
fun String.tzToLocal(dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", timeZone: TimeZone = TimeZone.getDefault()): Date {
    return try {
        SimpleDateFormat(dateFormat, Locale.getDefault()).apply { this.timeZone = timeZone }.parse(this) ?: Date()
    } catch (e: Exception) {
        Date()
    }
}

/**
 * An invalid pattern makes the `SimpleDateFormat` constructor throw; the date is then written as
 * ISO UTC with a literal Z instead.
 */
fun Date.formatTo(dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()): String =
    try {
        val sfd = SimpleDateFormat(dateFormat, Locale.getDefault())
        sfd.timeZone = timeZone
        sfd.format(this)
    } catch (e: Exception) {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { this.timeZone = TimeZone.getTimeZone("UTC") }.format(this)
    }

// Does nothing
fun Napier.d(tag: String, message: String) {
}

// Does nothing
fun Napier.nfcd(tag: String, message: String) {
}

/**
 * True only when the package name is one of two fixed names.
 */
fun Context.isStag(): Boolean = arrayOf(
    "io.appmaster.developer.stag",
    "io.appmaster.developer.beta2"
).contains(packageName)

/**
 * An exact match against one fixed package name.
 */
fun Context.isProd() = packageName == "io.appmaster.developer"

/**
 * True for any of the three package names checked by the two functions above.
 */
fun Context.isAppMasterDeveloper() = isStag() || isProd()

/**
 * The conversions chain: 2L.hoursToMillis() is 2 × 60 × 60 × 1000 = 7,200,000. Values beyond the
 * `Long` range wrap around.
 */
fun Long.hoursToMillis() = minutesToMillis() * 60

fun Long.minutesToMillis() = secondsToMillis() * 60

fun Long.secondsToMillis() = this * 1000

@Suppress("DEPRECATION")
@SuppressLint("NewApi")
fun Context.sendAudioServiceIntent(
    action: String,
    bffAudioPlayer: BffAudioPlayer? = null,
    isPlay: Boolean? = null,
    seekToPosition: Int? = null,
    screenKey: String? = null,
    bffSoundParams: BffSoundActionParams? = null,
    v4AudioPlayer: V4AudioPlayer? = null
) {
    // The action string tells the service what to do; the extras below only carry data for it.
    val intent = Intent(this, AudioPlayerService::class.java)
    intent.action = action

    // Widget player: copies the title, description, cover, URL, background and autoplay flags,
    // start position and widget key.
    if (bffAudioPlayer != null) {
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_TITLE", bffAudioPlayer.title)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_DESCRIPTION", bffAudioPlayer.description)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_COVER_IMG", bffAudioPlayer.coverImg)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_URL", bffAudioPlayer.value)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_PLAY_BG", bffAudioPlayer.allowPlayBackground)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_AUTO_PLAY", bffAudioPlayer.autoplay)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_CURRENT_POSITION", bffAudioPlayer.currentPosition)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_WIDGET_KEY", bffAudioPlayer.key)
        // `isPlay` sets both the play-after-init flag and the init-player flag to the same value,
        // and only when a player object is supplied.
        if (isPlay != null) {
            intent.putExtra("io.appmaster.audioplayer.action.PLAY_AFTER_INIT", isPlay)
            intent.putExtra("io.appmaster.audioplayer.action.INIT_MEDIA_PLAYER", isPlay)
        }
    }

    // Newer widget player: it uses the same extra keys, but with fixed title and description
    // strings and no cover image. It runs after the block above, so if both players are passed,
    // its values win for the shared keys.
    if (v4AudioPlayer != null) {
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_TITLE", "Examplesoft Player")
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_DESCRIPTION", "Processing playing sounds.")
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_URL", v4AudioPlayer.url)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_PLAY_BG", v4AudioPlayer.playInBackground)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_AUTO_PLAY", v4AudioPlayer.autoplay)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_CURRENT_POSITION", v4AudioPlayer.playFrom)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_WIDGET_KEY", v4AudioPlayer.key)
        if (isPlay != null) {
            intent.putExtra("io.appmaster.audioplayer.action.PLAY_AFTER_INIT", isPlay)
            intent.putExtra("io.appmaster.audioplayer.action.INIT_MEDIA_PLAYER", isPlay)
        }
    }

    // Sound action: it always asks the service to initialise a player, and it adds a bytes key,
    // stop point and loop count that the widget players do not send. It runs last, so it overrides
    // any shared keys set above.
    if (bffSoundParams != null) {
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_TITLE", "Media playing")
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_DESCRIPTION", "...")
        intent.putExtra("io.appmaster.audioplayer.action.INIT_MEDIA_PLAYER", true)

        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_URL", bffSoundParams.url)
        intent.putExtra("io.appmaster.audioplayer.extra.BFF_AUDIO_BYTES_KEY", bffSoundParams.bytesKey)
        intent.putExtra("io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_PLAY_BG", bffSoundParams.inBackground)
        intent.putExtra("io.appmaster.audioplayer.extra.BFF_AUDIO_STOP_AT", bffSoundParams.stopAt)
        intent.putExtra("io.appmaster.audioplayer.extra.BFF_AUDIO_LOOPS", bffSoundParams.loops)
    }

    // The seek position and screen key do not depend on the sources above and can go with any
    // action.
    if (seekToPosition != null) {
        intent.putExtra("io.appmaster.audioplayer.action.SET_PROGRESS", seekToPosition)
    }
    if (screenKey != null) {
        intent.putExtra("io.appmaster.audioplayer.action.SCREEN_KEY", screenKey)
    }

    // Start failures, such as platform limits on starting services, are caught and reported rather
    // than thrown.
    trycatch {
        // From Android O on, a service started while the app may be in the background must be
        // started as a foreground service, and that service must then call `startForeground`
        // promptly.
        if (isOreoPlus()) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }
}

/**
 * The message is added as a Crashlytics breadcrumb only when it is non-empty, and the exception is
 * recorded only when it is non-null; with neither, nothing happens.
 */
fun recordFirebaseException(error: Throwable? = null, message: String = "") {
    if (message.isNotEmpty()) {
        FirebaseCrashlytics.getInstance().log(message)
    }

    error?.run { FirebaseCrashlytics.getInstance().recordException(error) }
}

fun Throwable.recordFirebaseException() = recordFirebaseException(this)

/** Returns `true` if this device is [Marshmallow] or later. */
fun isMarshmallowPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

/** Returns `true` if this device is [Nougat] or later. */
fun isNougatPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

/** Returns `true` if this device is [Nougat_MR1] or later. */
fun isNougatMR1Plus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1

/** Returns `true` if this device is [Oreo] or later. */
fun isOreoPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

/** Returns `true` if this device is [Oreo_MR1] or later. */
fun isOreoMr1Plus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1

/** Returns `true` if this device is [Pie] or later. */
fun isPiePlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

/** Returns `true` if this device is [Q] or later. */
fun isQPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

/** Returns `true` if this device is [R] or later. */
fun isRPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

/** Returns `true` if this device is [S] or later. */
fun isSPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

/** Returns `true` if this device is [Tiramisu] or later. */
fun isTiramisuPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

/**
 * Objects and arrays come back as their JSON text, primitives as their raw content without quotes,
 * and `JsonNull` as null. For example, the string primitive "abc" gives abc, while {"a":1} stays
 * {"a":1}. A string primitive's text starts with a quote, so it is never taken for an object or
 * array here.
 */
fun JsonElement.getValue(): String? {
    val str = this.toString()
    return when {
        str.startsWith("{") -> this.jsonObject.toString()
        str.startsWith("[") -> this.jsonArray.toString()
        else -> this.jsonPrimitive.contentOrNull
    }
}

fun Context.getCameraOutputFile(resetFile: Boolean = false): File {
    // One fixed file in the cache directory: each capture overwrites the last, and every caller
    // shares the same path.
    val file = File(cacheDir, "tmp_image_file.png")
    // A reset deletes any leftover file so that a fresh one is written; when there is no file, the
    // parent directory is created instead.
    if (resetFile) {
        if (file.exists()) {
            file.delete()
        } else {
            file.parentFile?.mkdirs()
        }
    }
    return file
}

/**
 * The same file for callers that pass the context as an argument.
 */
fun getCameraOutputFile(context: Context): File = context.getCameraOutputFile()

/**
 * Always resets the file first. The authority "<package>.provider" must match a `FileProvider`
 * declared in the manifest, or `getUriForFile` throws `IllegalArgumentException`.
 */
fun Context.getCameraOutputFileURI(): Uri {
    val file = getCameraOutputFile(true)
    return FileProvider.getUriForFile(applicationContext, "$packageName.provider", file)
}

/**
 * Runs the handler and then sends `onSuccess`. If either throws, the exception is recorded and
 * `onError` is sent instead, and `onFinally` is always sent last. Exceptions are not rethrown.
 */
fun BffAction.implementActions(handleActionContent: () -> Unit, viewModel: BffViewModel) {
    try {
        handleActionContent()
        viewModel.sendAction(onSuccess)
    } catch (e: Exception) {
        recordFirebaseException(e)
        viewModel.sendAction(onError)
    } finally {
        viewModel.sendAction(onFinally)
    }
}

/**
 * Same as `implementActions`, but with no success action: `onError` is sent only on failure, and
 * `onFinally` in every case.
 */
fun BffAction.implementActionWithoutSuccess(handleActionContent: () -> Unit, viewModel: BffViewModel) {
    try {
        handleActionContent()
    } catch (e: Exception) {
        recordFirebaseException(e)
        viewModel.sendAction(onError)
    } finally {
        viewModel.sendAction(onFinally)
    }
}

fun Boolean.ifTrue(function: () -> Unit) {
    if (this) function()
}

/**
 * Returns the function's string when true and an empty string when false, which suits prefixes
 * written inside a string template.
 */
fun Boolean.ifTrueString(function: () -> String): String = if (this) function() else ""

/**
 * Copies the plain text and, when the input is `Spanned`, maps URL, bold/italic, underline and
 * strikethrough spans onto the same ranges. Other span types are dropped, and input that is not
 * `Spanned` comes back unstyled.
 */
fun CharSequence.toAnnotatedString(
    urlSpanStyle: SpanStyle = SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline),
): AnnotatedString {

    val builder = AnnotatedString.Builder()
    builder.append(toString())
    if (this is Spanned) {
        val urlSpans = getSpans(0, length, URLSpan::class.java)
        val styleSpans = getSpans(0, length, StyleSpan::class.java)
        val underlineSpans = getSpans(0, length, UnderlineSpan::class.java)
        val strikethroughSpans = getSpans(0, length, StrikethroughSpan::class.java)

        urlSpans.forEach { urlSpan ->
            val start = getSpanStart(urlSpan)
            val end = getSpanEnd(urlSpan)
            builder.addStyle(style = urlSpanStyle, start = start, end = end)
            // The "url" annotation lets a click handler find the link target by offset through
            // `getStringAnnotations`.
            builder.addStringAnnotation("url", urlSpan.url, start, end)
        }
        styleSpans.forEach { styleSpan ->
            val start = getSpanStart(styleSpan)
            val end = getSpanEnd(styleSpan)
            // Style values other than the three handled, such as `Typeface.NORMAL`, add nothing.
            when (styleSpan.style) {
                Typeface.BOLD -> builder.addStyle(style = SpanStyle(fontWeight = FontWeight.Bold), start = start, end = end)

                Typeface.ITALIC -> builder.addStyle(style = SpanStyle(fontStyle = FontStyle.Italic), start = start, end = end)

                Typeface.BOLD_ITALIC -> builder.addStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold,
                        fontStyle = FontStyle.Italic
                    ), start = start, end = end
                )
            }
        }

        underlineSpans.forEach { underlineSpan ->
            val start = getSpanStart(underlineSpan)
            val end = getSpanEnd(underlineSpan)
            builder.addStyle(style = SpanStyle(textDecoration = TextDecoration.Underline), start = start, end = end)
        }

        strikethroughSpans.forEach { strikethroughSpan ->
            val start = getSpanStart(strikethroughSpan)
            val end = getSpanEnd(strikethroughSpan)
            builder.addStyle(style = SpanStyle(textDecoration = TextDecoration.LineThrough), start = start, end = end)
        }
    }
    return builder.toAnnotatedString()
}

/**
 * Replaces `{{key}}` placeholders with translations for `CoreApplication.APP_LOCALE`. A
 * placeholder with no translation stays as it is. If an exception interrupts the loop, the
 * replacements made so far are kept.
 */
fun String.localize(): String {
    var content = this
    trycatch {
        // Matches keys made of letters, digits, '-' and '_' inside double braces; a run of extra
        // leading '{' becomes part of the match.
        val regex = "(\\{\\{+[A-Za-z0-9-_]+\\}\\})".toRegex()
        // `toSet` removes repeated placeholders, and `replace` below still substitutes every
        // occurrence.
        val keys = regex.findAll(this).map(MatchResult::value).toSet()
        if (keys.isNotEmpty()) {
            val appLocale = CoreApplication.APP_LOCALE
            CoreApplication.INSTANCE?.appSettings?.getI18n()?.get(appLocale)?.let {
                // The lookup key is the match with its braces removed, so "{{greeting}}" looks up
                // greeting.
                keys.forEach { key ->
                    it[key.replace("{{", "").replace("}}", "")]?.let {
                        content = content.replace(key, it)
                    }
                }
            }
        }
    }

    return content
}

/**
 * The same lookup for callers that pass the text as an argument.
 */
@JvmName("localizeText")
fun localize(text: String): String = text.localize()

/**
 * Throws `JSONException` if any element is not an object; an empty array gives an empty list.
 */
fun JSONArray.toJSONObjectArraylist(): ArrayList<JSONObject> {

    val result = ArrayList<JSONObject>()
    for (i in 0 until length()) {
        result.add(getJSONObject(i))
    }
    return result
}

/**
 * Expects second precision with a literal Z and reads the value as UTC. Returns epoch
 * milliseconds, or null when parsing fails.
 */
fun convertDateStringToMillis(dateStr: String): Long? {
    // Define the date format
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
    dateFormat.timeZone = TimeZone.getTimeZone("UTC") // Assume the date is in UTC
    // Parse the date
    return try {
        val date = dateFormat.parse(dateStr)
        date?.time
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * 1L.daysToMillis() is 24 × 3,600,000 = 86,400,000.
 */
fun Long.daysToMillis() = hoursToMillis() * 24

fun Float.sizeStrWithBytes() = "${sizeStr()}b"

/**
 * Formats the value as given, with `decimals` fractional digits and a unit suffix;
 * 2.5f.sizeStrWithKb(1) gives "2.5Kb" where the decimal separator is a dot.
 */
fun Float.sizeStrWithKb(decimals: Int = 3) = "${sizeStrInKb(decimals)}Kb"

fun Float.sizeStrWithMb(decimals: Int = 3) = "${sizeStrInMb(decimals)}Mb"

fun Float.sizeStrWithGb(decimals: Int = 3) = "${sizeStrInGb(decimals)}Gb"

/**
 * `String.format` uses the default locale, so the decimal separator follows the device settings.
 */
fun Float.sizeStrInKb(decimals: Int = 3) = "%.${decimals}f".format(this)

fun Float.sizeStrInMb(decimals: Int = 3) = "%.${decimals}f".format(this)

fun Float.sizeStrInGb(decimals: Int = 3) = "%.${decimals}f".format(this)

/**
 * Uses `Float.toString`, so 512f gives "512.0" and `sizeStrWithBytes` yields "512.0b".
 */
fun Float.sizeStr() = this.toString()

/**
 * Formats in the given zone, the device zone by default; unlike `formatTo`, there is no fallback,
 * so an invalid pattern throws.
 */
fun Date.formatToUTC(dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()): String =
    SimpleDateFormat(dateFormat, Locale.getDefault()).apply { this.timeZone = timeZone }.format(this)

/**
 * Does nothing unless `CoreApplication.isShowLogcat()` is true. Otherwise it hands the
 * time-prefixed message to the view model as a `SHOW_IN_LOGCAT` action, calling the view model
 * directly instead of `CoreApplication.sendAction`. With no application instance or view model,
 * the message is dropped.
 */
fun Napier.logcat(tag: String, message: String, type: BffWriteLogType = BffWriteLogType.SYSTEM, color: String? = null) {
    trycatch {
        if (CoreApplication.isShowLogcat()) {
            var msg = "${logcatPrefix()}$message"
            CoreApplication.INSTANCE?.viewModel?.let {
                // Keep the logcat entry within its size limit
                if (msg.length > 4061) {
                    msg = msg.substring(0, 4061)
                }
                it.handleCoreAppAction(
                    BffAction(
                        id = UUID.randomUUID().toString(),
                        action = BffActionType.SHOW_IN_LOGCAT,
                        target = "core.application",
                        targetType = "c-app",
                        params = json.encodeToJsonElement(BffWriteLogActionParams.serializer(), BffWriteLogActionParams(_message = msg, _type = type, _color = color))
                    )
                )
            }
        }
    }
}

suspend fun BffBPBlock.logcat(tag: String, message: String, type: BffWriteLogType = BffWriteLogType.SYSTEM, color: String? = null) {
    // The "Async" marker is prepended with no separator, so "started" becomes "Asyncstarted" for
    // an async block.
    Napier.logcat(tag, "${async.ifTrueString { "Async" }}$message", type, color)
}

/** The same, with the message named text. */
suspend fun BffBPBlock.logcat(tag: String, text: String) = logcat(tag, message = text)

/**
 * "clip" becomes "clip-compressed", so the same base always maps to the same key.
 */
fun String.toCompressedBytesKey() = this + "-compressed"

/**
 * Appends a random UUID, so repeated calls on the same base give different keys.
 */
fun String.toBytesKey() = this + "-" + UUID.randomUUID().toString()

/**
 * Parses in the device zone and rewrites with the output pattern, still in the device zone, so
 * only the format changes; on failure the input is returned unchanged.
 */
fun String.localUTCToTZ(
    inDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
    outDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
): String {
    val formatIn = SimpleDateFormat(inDateFormat, Locale.getDefault())
    formatIn.timeZone = TimeZone.getDefault()

    val formatOut = SimpleDateFormat(outDateFormat, Locale.getDefault())
    formatOut.timeZone = TimeZone.getDefault()

    return try {
        val date = formatIn.parse(this)

        formatOut.format(date)
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}

/**
 * Parses the input as device-local time and writes it in UTC, so 12:00 on a device at UTC+3 comes
 * out as 09:00. On failure the input is returned unchanged.
 */
fun String.localToUTC(
    inDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
    outDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
): String {
    val formatIn = SimpleDateFormat(inDateFormat, Locale.getDefault())
    formatIn.timeZone = TimeZone.getDefault()

    val formatOut = SimpleDateFormat(outDateFormat, Locale.getDefault())
    formatOut.timeZone = TimeZone.getTimeZone("UTC")

    return try {
        val date = formatIn.parse(this)

        formatOut.format(date)
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}

/**
 * Returns the content length in bytes, or -1 when it cannot be found.
 */
fun Uri.length(contentResolver: ContentResolver): Long {
    val descriptor = try {
        contentResolver.openAssetFileDescriptor(this, "r")
    } catch (e: FileNotFoundException) {
        null
    }
    // An `AssetFileDescriptor` reports -1 when it does not know the length; `use` closes the
    // descriptor either way.
    val length = descriptor?.use { it.length } ?: -1L
    if (length != -1L) {
        return length
    }

    // Fallback for content URIs: asks the provider for its `OpenableColumns.SIZE` column.
    if (scheme == ContentResolver.SCHEME_CONTENT) {
        contentResolver.query(this, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            if (sizeIndex == -1) {
                // `return@use` only leaves the lambda, so a missing column falls through to the
                // final -1.
                return@use
            }

            it.moveToFirst()
            // An empty cursor makes `getLong` throw, which `runCatching` turns into -1.
            return runCatching { it.getLong(sizeIndex) }.getOrDefault(-1L)
        }
    }
    return -1L
}
