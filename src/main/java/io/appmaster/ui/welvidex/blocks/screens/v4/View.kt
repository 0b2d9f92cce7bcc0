/*
 * Two blueprint block handlers read and update the display properties of the screen named by the
 * "screen_id" input. Each runs its work through tryExecuteOnMain and then returns nextBlock(bp),
 * so the chain moves on even when no matching screen exists. The getter copies a ready
 * BffViewScreen's flags and background into output variables. The updater builds a partial
 * BffViewScreen from the inputs and merges it into the screen's current ready state.
 */
package io.appmaster.ui.welvidex.blocks.screens.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.BlockViewScreenGetPropertiesV4(): BffBPBlock? = with(bpBlock) {
    tryExecuteOnMain(bpBlock) {
        // A missing input becomes an empty id. Nothing is output unless getBffScreen returns a
        // screen whose state is Ready and holds BffViewScreen data.
        val id = getVarInValue("screen_id") ?: ""
        CoreApplication.INSTANCE?.apply {
            ((getBffScreen(id)?.state?.value as? ScreenState.Ready<*>)?.data as? BffViewScreen)
                ?.also { result ->
                    setVarOutValue("show_navbar", result.showNavbar)
                    setVarOutValue("show_header", result.showHeader)
                    setVarOutValue("show_footer", result.showFooter)
                    setVarOutValue("disable_back_button", result.disableBackButton)
                    // The background is converted to BpsBackground before JSON encoding, the
                    // reverse of the decode done by the update block.
                    setVarOutValue("background", json.encodeToJsonElement(result.background.toBpsBackground()))
                    if (CoreApplication.isShowLogcat()) {
                        logcat("LOGS", "ViewScreen:$bpBlock, result=${json.encodeToString(result)}")
                    }
                }
        }
    }
    // This is reached even when the screen was absent or not ready, in which case no outputs were
    // set.
    nextBlock(bp)
}

suspend fun BffBPData.BlockViewScreenUpdatePropertiesV4(): BffBPBlock? = with(bpBlock) {
    tryExecuteOnMain(bpBlock) {
        val id = getVarInValue("screen_id") ?: ""
        CoreApplication.INSTANCE?.apply {
            getBffScreen(id)?.let { bffScreen ->
                ((bffScreen.state.value as? ScreenState.Ready<*>)?.data as? BffViewScreen)?.also { screenData ->
                    val viewScreen = BffViewScreen(
                        _showNavbar = getVarInBoolValue("show_navbar"),
                        _showHeader = getVarInBoolValue("show_header"),
                        _showFooter = getVarInBoolValue("show_footer"),
                    ).apply {
                        // These two inputs are applied only when present, so a null input leaves
                        // the field at the value from the constructor.
                        getVarInBoolValue("disable_back_button")?.let {
                            disableBackButton = it
                        }
                        getVarInJsonValue("background")?.let {
                            // The input JSON must decode as BpsBackground; the decoded value is
                            // then converted back to the screen's own background type.
                            background = json.decodeFromJsonElement<BpsBackground>(it).toBffBackground()
                        }
                    }
                    if (CoreApplication.isShowLogcat()) {
                        logcat("LOGS", "ViewScreen:$bpBlock, screen=${json.encodeToString(viewScreen)}")
                    }
                    // Only the properties supplied by the block override the current screen state
                    bffScreen.state.value = ScreenState.Ready(screenData.copy().mergeAll(viewScreen))
                }
            }
        }
    }
    nextBlock(bp)
}
