/*
 * Blueprint blocks for device and screen tasks, written as extensions on BffBPData: set the app
 * badge count, read the dark-theme state and screen metrics, dismiss the keyboard and keep the
 * screen awake. Each block reads its inputs with getVarIn…, does its work through
 * CoreApplication.INSTANCE and writes results with setVarOutValue, all inside bpBlock.tryExecute.
 * It logs only when CoreApplication.isShowLogcat() is true. After tryExecute returns, it calls
 * bpBlock.nextBlock(bp), so the chain moves on even when an input or the application instance was
 * null.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.widget.BffSerializableWidget
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToWidget
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlin.math.pow
import kotlin.math.sqrt

/*==========================================================================================*/
// Android Screen

suspend fun BffBPData.BlockAppSetIconBadgeCount() = run {
    bpBlock.tryExecute {
        // A missing "count" skips both the badge update and the log line.
        getVarInIntValue("count")?.toInt()?.let { count ->
            CoreApplication.INSTANCE?.setAppBadgeCount(count)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}, count=${count}"
                )
            }
        }
    }
    // This sits outside tryExecute, so the next block runs whether or not the badge was set.
    bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockDeviceGetColorScheme() = run {
    bpBlock.tryExecute {
        CoreApplication.INSTANCE?.run {
            // When INSTANCE is null, the "dark" output is never written.
            isDarkThemeOn().also { isDarkThemeOn ->
                setVarOutValue("dark", isDarkThemeOn)
                if (CoreApplication.isShowLogcat()) {
                    bpBlock.logcat(
                        "LOGS",
                        "Block: ${bpBlock.funcName}, dark=${isDarkThemeOn}"
                    )
                }
            }
        }
    }
    bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockDeviceGetScreenSize() = run {
    bpBlock.tryExecute {
        CoreApplication.INSTANCE?.run {
            getDisplayMetrics()?.run {
                val widthPixels = widthPixels
                val heightPixels = heightPixels

                // Each axis is divided by its own density (x by xdpi, y by ydpi). For example,
                // 1080 px / 400 gives 2.7 in and 2340 px / 400 gives 5.85 in, so the diagonal is
                // sqrt(7.29 + 34.2225) ≈ 6.44 in.
                xdpi.run {
                    val x = widthPixels.toDouble() / this
                    val y = heightPixels.toDouble() / ydpi
                    // Physical diagonal in inches
                    val physicalSize = sqrt(x.pow(2) + y.pow(2))

                    // The "dpi" output is densityDpi, not the xdpi/ydpi values used for the
                    // diagonal.
                    val dpi = densityDpi

                    setVarOutValue("width", widthPixels)
                    setVarOutValue("height", heightPixels)
                    setVarOutValue("physical_size", physicalSize)
                    setVarOutValue("dpi", dpi)

                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat(
                            "LOGS",
                            "Block: ${bpBlock.funcName}, " +
                                    "size=${widthPixels}x${heightPixels}, " +
                                    "physicalSize=${physicalSize}, " +
                                    "dpi=${dpi}"
                        )
                    }
                }
            }
        }
    }
    bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockDismissKeyboard() = run {
    bpBlock.tryExecute {
        CoreApplication.INSTANCE?.dismissKeyboard()

        // After the keyboard is hidden, the focused form widget is told to drop focus. It gets an
        // UPDATE_WIDGET carrying only key, elementType and removeFocus. With no focused key or no
        // matching form widget, this step is skipped.
        CoreApplication.INSTANCE?.focusedWidgetKey?.let { focusedWidgetKey ->
            CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(focusedWidgetKey)?.let { formWidget ->
                val serializableWidget = formWidget.run {
                    BffSerializableWidget(
                        key = key,
                        elementType = elementType,
                        removeFocus = true
                    )
                }
                sendActionToWidget(serializableWidget, BffActionType.UPDATE_WIDGET)
            }
        }

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}"
            )
        }
    }
    bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockKeepScreenAwake() = run {
    bpBlock.tryExecute {
        // When "keep_awake" is absent, the current wake setting is left as it is.
        getVarInBoolValue("keep_awake")?.let { keepAwake ->
            CoreApplication.INSTANCE?.keepScreenAwake(keepAwake)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}, keepAwake=${keepAwake}"
                )
            }
        }
    }
    bpBlock.nextBlock(bp)
}

/*==========================================================================================*/
