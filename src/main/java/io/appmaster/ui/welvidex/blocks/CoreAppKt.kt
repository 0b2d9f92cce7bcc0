@file:JvmName("CoreAppKt")

package io.appmaster.ui.welvidex.blocks

import android.os.Build
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffAddContactQueryParams
import io.appmaster.sdk.entity.trigger.params.BffCallToActionParams
import io.appmaster.sdk.entity.trigger.params.BffQueryParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement

@JvmField
var enabled: Boolean = true

suspend fun BffBPData.BlockAddContact(): BffBPBlock? {
    // Any failure inside is handled by tryExecute, so the flow still moves on to the next block.
    bpBlock.tryExecute {
        val params = BffCallToActionParams(json.encodeToJsonElement(BffAddContactQueryParams(BffQueryParams("static", value = getVarInValue("name")), BffQueryParams("static", value = getVarInValue("phone_number")), BffQueryParams("static", value = getVarInValue("email")), BffQueryParams("static", value = getVarInValue("position")), BffQueryParams("static", value = getVarInValue("company")))))
        sendActionToCoreApp(BffActionType.ADD_CONTACT, json.encodeToJsonElement(params))
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Block: ${bpBlock.name}: END, params=${json.encodeToString(params)}")
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockAndroidDeviceInfo(): BffBPBlock? {
    setVarOutValue("brand", Build.BRAND)
    setVarOutValue("bootloader", Build.BOOTLOADER)
    setVarOutValue("device", Build.DEVICE)
    setVarOutValue("build_fingerprint", Build.FINGERPRINT)
    setVarOutValue("hardware", Build.HARDWARE)
    setVarOutValue("host", Build.HOST)
    setVarOutValue("build_id", Build.ID)
    setVarOutValue("manufacturer", Build.MANUFACTURER)
    setVarOutValue("model", Build.MODEL)
    // ODM_SKU and SKU exist only from API 31 (S); older devices report "unknown" instead.
    setVarOutValue("odm_sku", if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.ODM_SKU else "unknown")
    setVarOutValue("product", Build.PRODUCT)
    setVarOutValue("serial", Build.SERIAL)
    setVarOutValue("sku", if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.SKU else "unknown")
    setVarOutValue("build_time", Build.TIME.toString())
    // Screen values are set only when the application instance exists; otherwise these three
    // outputs stay unset.
    CoreApplication.INSTANCE?.let {
        val displayMetrics = it.requireContext().resources.displayMetrics
        // Width by height in pixels, for example "1080x2400".
        setVarOutValue("screen_size", "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}")
        setVarOutValue("screen_dpi", "${displayMetrics.densityDpi}")
        setVarOutValue("screen_resolution", "unknown")
    }
    setVarOutValue("api_level", Build.VERSION.SDK_INT.toString())
    setVarOutValue("os", "android")
    try {
        // Only API levels 21 to 34 have names; any other level yields "UNKNOWN". If this throws,
        // the error is recorded and os_version stays unset.
        setVarOutValue("os_version", when (Build.VERSION.SDK_INT) {
            21 -> "Android Lollipop, 5.0"
            22 -> "Android Lollipop, 5.1.1"
            23 -> "Android Marshmallow, 6.0.1"
            24 -> "Android Nougat, 7.0"
            25 -> "Android Nougat, 7.1.2"
            26 -> "Android Oreo, 8.0"
            27 -> "Android Oreo, 8.1"
            28 -> "Android Pie"
            29 -> "Android 10"
            30 -> "Android 11"
            31 -> "Android 12"
            32 -> "Android 12L"
            33 -> "Android 13"
            34 -> "Android 14"
            else -> "UNKNOWN"
        })
    } catch (e: Exception) {
        recordFirebaseException(e)
    }
    // bundle_id is set only when the app settings provide one.
    CoreApplication.INSTANCE?.appSettings?.androidBundleId?.also { setVarOutValue("bundle_id", it) }
    // Runs the installation-id lookup and waits for it before returning, so the next block already
    // sees its result.
    coroutineScope { async { CoreApplication.INSTANCE?.SetInstallationIdAsync(bpBlock) }.await() }
    if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Block: ${bpBlock.name}: END")
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockAndroidSetStatusBarColor(): BffBPBlock? {
    bpBlock.tryExecute {
        // Switches to the main dispatcher because window changes must happen on the UI thread.
        withContext(Dispatchers.Main) { CoreApplication.INSTANCE?.SetStatusBarColorAsync(bpBlock) }
    }
    return bpBlock.nextBlock(bp)
}
