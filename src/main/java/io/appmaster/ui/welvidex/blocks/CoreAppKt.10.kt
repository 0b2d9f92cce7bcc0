package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffCallToActionParams
import io.appmaster.sdk.entity.trigger.params.BffLocalNotificationActionParams
import io.appmaster.sdk.entity.trigger.params.BffQueryParams
import io.appmaster.sdk.entity.trigger.params.BffShareTextQueryParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication

// Block handlers of the core app set: sharing text, local notifications, toasts,
// system back press and app termination.
public var isBlocksCoreAppEnabled: Boolean = true

public suspend fun BffBPData.BlockShareText(): BffBPBlock? {
    bpBlock.tryExecute {
        // The text goes in as a "static" query value. That query is encoded to JSON and wrapped in
        // call-to-action params, which are encoded again for sending.
        val callToActionParams = BffCallToActionParams(json.encodeToJsonElement(BffShareTextQueryParams.serializer(), BffShareTextQueryParams(BffQueryParams("static", null, null, getVarInValue("text")))))
        sendActionToCoreApp(BffActionType.SHARE_TEXT, json.encodeToJsonElement(BffCallToActionParams.serializer(), callToActionParams))
        // The params are encoded a second time only when logging is on.
        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.name}: END, params=${json.encodeToString(BffCallToActionParams.serializer(), callToActionParams)}")
        }
    }
    val result = bpBlock.nextBlock(bp)
    return result
}

public suspend fun BffBPData.BlockShowLocalNotification(): BffBPBlock? {
    bpBlock.tryExecute {
        val title = getVarInValue("title")
        val text = getVarInValue("text")
        val image = getVarInValue("image")
        val notificationId = getVarInValue("notification_id")
        val timestamp = getVarInValue("timestamp")
        // The constructor takes timestamp before notificationId, which is not the order the values
        // are read in.
        val notificationParams = BffLocalNotificationActionParams(title, text, image, timestamp, notificationId)
        sendActionToCoreApp(BffActionType.SHOW_LOCAL_NOTIFICATION, json.encodeToJsonElement(BffLocalNotificationActionParams.serializer(), notificationParams))
        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.name}, params=${json.encodeToString(BffLocalNotificationActionParams.serializer(), notificationParams)}")
        }
    }
    val result = bpBlock.nextBlock(bp)
    return result
}

public suspend fun BffBPData.BlockShowToast(): BffBPBlock? {
    bpBlock.tryExecute { ToastActionTask(this).invoke() }
    val result = bpBlock.nextBlock(bp)
    return result
}

public suspend fun BffBPData.BlockSystemPressBackButton(): BffBPBlock? {
    bpBlock.tryExecute {
        // A null INSTANCE makes this a no-op rather than an error.
        CoreApplication.INSTANCE?.onBackPressed()
        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.name}")
        }
    }
    val result = bpBlock.nextBlock(bp)
    return result
}

public suspend fun BffBPData.BlockTerminateApplication(): BffBPBlock? {
    bpBlock.tryExecute {
        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.name}")
        }
        // Logging comes before finish() so the line is written while the activity is still alive.
        // A null INSTANCE or activity skips finishing, and the next block is still looked up.
        CoreApplication.INSTANCE?.requireActivity()?.finish()
    }
    val result = bpBlock.nextBlock(bp)
    return result
}
