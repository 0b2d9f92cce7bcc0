/*
 * Two flow blocks read and update a view screen's display settings. The first copies the screen's
 * flags and background into output variables. The second builds a partial BffViewScreen from input
 * variables and merges it into the screen's current state. Both look up the screen by the
 * "screen_id" input and act only when its state is ScreenState.Ready holding a BffViewScreen. Both
 * return the next block once the body has run.
 */
package io.appmaster.ui.welvidex.blocks.screens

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
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.BlockViewScreenGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val screenId = getVarInValue("screen_id") ?: ""
        val coreApplication = CoreApplication.INSTANCE
        // A null at any step (no application, no screen, state not Ready, data of another type)
        // ends the lambda without setting any output.
        val screen = (coreApplication?.getBffScreen(screenId)?.state?.value as? ScreenState.Ready<*>)?.data as? BffViewScreen
            ?: return@tryExecuteOnMain
        setVarOutValue("show_navbar", screen.showNavbar)
        setVarOutValue("show_header", screen.showHeader)
        setVarOutValue("show_footer", screen.showFooter)
        setVarOutValue("disable_back_button", screen.disableBackButton)
        // The background is encoded in its BpsBackground form, the same form
        // BlockViewScreenUpdateProperties decodes from its "background" input.
        val bgv = screen.background.toBpsBackground()
        setVarOutValue("background", json.encodeToJsonElement(bgv))
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "ViewScreen:${bpBlock.id}, result=${json.encodeToString(BffViewScreen.serializer(), screen)}"
            )
        }
    }
    // return@tryExecuteOnMain leaves only the lambda, so the flow moves on even when no screen
    // matched.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockViewScreenUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val screenId = getVarInValue("screen_id") ?: ""
        val coreApplication = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val screen = coreApplication.getBffScreen(screenId) ?: return@tryExecuteOnMain
        val currentScreen = (screen.state.value as? ScreenState.Ready<*>)?.data as? BffViewScreen
            ?: return@tryExecuteOnMain
        // The three show flags are passed through even if null. The back button and background
        // change only when their inputs are present.
        val newScreen = BffViewScreen(
            _showNavbar = getVarInBoolValue("show_navbar"),
            _showHeader = getVarInBoolValue("show_header"),
            _showFooter = getVarInBoolValue("show_footer"),
        )
        getVarInBoolValue("disable_back_button")?.let { newScreen.disableBackButton = it }
        getVarInJsonValue("background")?.let {
            newScreen.background = json.decodeFromJsonElement<BpsBackground>(it).toBffBackground()
        }
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "ViewScreen:${bpBlock.id}, screen=${json.encodeToString(BffViewScreen.serializer(), newScreen)}"
            )
        }
        // The merge runs on a copy of the current screen, and the result is stored as a new Ready
        // value.
        screen.state.value = ScreenState.Ready(currentScreen.copy().mergeAll(newScreen))
    }
    return bpBlock.nextBlock(bp)
}
