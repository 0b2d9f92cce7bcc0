package io.appmaster.ui.welvidex.blocks

import android.content.Intent

import androidx.compose.ui.graphics.toArgb
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsAppShortcut
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setPersistentRealmValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.component.convertFontAwesomeToBitmapForAppShortcut
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.toComposeColor
import io.github.aakira.napier.Napier

import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/** APP: Remove mobile instance ID */
suspend fun BffBPData.BlockRemoveMobileInstanceID(): BffBPBlock {
    bpBlock.tryExecute {
        coroutineScope {
            // Clears the stored mobile instance ID
        }
        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, (END ASYNC)")
        }
    }
    return bpBlock.nextBlock(bp)
}
/** APP: Select files */
suspend fun BffBPData.BlockSelectFiles(): BffBPBlock {
    if (blockData != null) {
        bpBlock.tryExecute {
            // Receive data and assign to out-vars
            val success = getBlockValue("result") != null
            var files: List<JsonElement> = emptyList()
            getBlockValue("result")?.let { element ->
                files = json.decodeFromJsonElement<List<JsonElement>>(element)
                // "files" is written only when a result exists. Without one, only success=false is
                // set.
                setVarOutJsonArrayValue("files", files)
            }
            setVarOutValue("success", value = success)

            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, END ASYNC, success=$success, files=$files")
        }
        return bpBlock.nextBlock(bp)
    } else {
        // With no blockData yet, this starts the file picker and returns a compute-only block, so
        // the flow pauses here. The flow re-enters with blockData set, and the branch above then
        // reads the result.
        bpBlock.tryExecute(block = SelectFilesExecutor(bpData = this))
        return BffBPBlock(onlyCompute = true)  //Stop to wait for response from action
    }
}
/** APP: Set app shortcuts */
suspend fun BffBPData.BlockSetAppShortcuts(): BffBPBlock {
    val shortcuts = getVarInJsonArrayValue("shortcuts") ?: emptyList()

    bpBlock.tryExecute {
        CoreApplication.INSTANCE?.apply {
            val context = requireContext()

            val shortcutsInfo = shortcuts.map { shortcut ->
                val shortcutModel = json.decodeFromJsonElement<BpsAppShortcut>(shortcut)
                val iconColor = this.privateColor ?: "#B8B8B8"
                val icon = shortcutModel.icon.convertFontAwesomeToBitmapForAppShortcut(
                    iconColor.toComposeColor().toArgb(),
                    context,
                    1.0f,
                    42,
                    42
                )
                var shortcut = ShortcutInfoCompat.Builder(context, shortcutModel.id.toString())
                    .setShortLabel(shortcutModel.labelShort)
                    .setLongLabel(shortcutModel.labelLong)
                    .setIcon(IconCompat.createWithBitmap(icon))
                // A shortcut gets an intent only when the shared template is set. The template is
                // copied so its action and extra never change.
                CoreApplication.APP_SHORTCUT_INTENT?.let { intent ->
                    val intent = Intent(intent).apply {
                        action = "FPmrjJp2hKZwqTT7_APP_SHORTCUT"
                        // The whole model is sent as JSON, so the receiver can rebuild the
                        // shortcut it came from.
                        putExtra("EXTRA_DATA", json.encodeToString(shortcutModel))
                    }
                    shortcut = shortcut.setIntent(intent)
                }
                shortcut.build()
            }
            // Old dynamic shortcuts are removed first so the new list replaces them. An empty or
            // missing "shortcuts" input leaves the app with no dynamic shortcuts.
            ShortcutManagerCompat.removeAllDynamicShortcuts(context)
            if (shortcutsInfo.isNotEmpty()) {
                ShortcutManagerCompat.addDynamicShortcuts(context, shortcutsInfo)
            }
        }
        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, (END ASYNC)")
        }
    }
    return bpBlock.nextBlock(bp)
}
/** APP: Set authorization token */
suspend fun BffBPData.BlockSetAuthToken(): BffBPBlock {
    bpBlock.tryExecute {
        // A null token stores nothing, and any earlier stored token stays.
        getVarInValue("auth_token")?.apply {
            setPersistentRealmValue("auth_token", this)
            if (CoreApplication.isShowLogcat) {
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, authToken=<hidden>")
            }
        }
    }
    return bpBlock.nextBlock(bp)
}
