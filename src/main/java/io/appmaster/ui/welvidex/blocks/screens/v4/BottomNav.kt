/*
 * Two blueprint blocks read and write the display settings of a bottom navigation screen, found
 * through CoreApplication by the "screen_id" input. Each block acts only when that screen's state
 * is Ready and holds BffBottomNavScreen data; otherwise it leaves its body early without setting
 * any outputs. The getter writes colors, label flags and the back-button flag as plain outputs,
 * and the background, tabs and selected tab as JSON. The updater builds a partial screen from its
 * inputs, merges it into the current screen and stores the result as a new Ready state. After its
 * body runs, each block returns the blueprint's next block.
 */
package io.appmaster.ui.welvidex.blocks.screens.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsTab
import io.appmaster.sdk.entity.screen.BffBottomNavScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.BlockBottomNavBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val screenId = getVarInValue("screen_id") ?: ""
        val bffScreen = CoreApplication.INSTANCE?.getBffScreen(screenId) ?: return@tryExecuteOnMain
        // Only a bottom navigation screen that is ready has properties to read
        val screen = (bffScreen.state.value as? ScreenState.Ready<*>)?.data as? BffBottomNavScreen
            ?: return@tryExecuteOnMain
        setVarOutValue("active_color", screen.activeColor)
        setVarOutValue("inactive_color", screen.inactiveColor)
        setVarOutValue("show_label", screen.showLabel)
        setVarOutValue("show_active_label", screen.showActiveLabel)
        setVarOutValue("disable_back_button", screen.disableBackButton)
        val background = screen.background.toBpsBackground()
        setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer(), background))
        // Each tab is converted, then encoded, and the "tabs" array keeps the screen's tab order.
        val tabs = screen.bffTabs.map { it.toBpsTab() }.map { json.encodeToJsonElement(BpsTab.serializer(), it) }
        setVarOutJsonArrayValue("tabs", tabs)
        // The "selected" output is written only when the screen has a selected tab; otherwise it
        // stays unset.
        screen.selectedTab?.also {
            val tab = it.toBpsTab()
            val tabJe = json.encodeToJsonElement(BpsTab.serializer(), tab)
            setVarOutValue("selected", tabJe)
        }
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "BottomNavScreen:$this, result=${json.encodeToString(BffBottomNavScreen.serializer(), screen)}"
            )
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockBottomNavBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val screenId = getVarInValue("screen_id") ?: ""
        val screenState = CoreApplication.INSTANCE?.getBffScreen(screenId) ?: return@tryExecuteOnMain
        val stateScreen = (screenState.state.value as? ScreenState.Ready<*>)?.data as? BffBottomNavScreen
            ?: return@tryExecuteOnMain

        // Colors and label flags are passed exactly as read, possibly null, while the fields below
        // are assigned only when their input is present.
        val screen = BffBottomNavScreen(
            _activeColor = getVarInValue("active_color"),
            _inactiveColor = getVarInValue("inactive_color"),
            _showLabel = getVarInBoolValue("show_label"),
            _showActiveLabel = getVarInBoolValue("show_active_label")
        )
        getVarInBoolValue("disable_back_button")?.also {
            screen.disableBackButton = it
        }

        getVarInJsonValue("background")?.also {
            screen.background = json.decodeFromJsonElement(BpsBackground.serializer(), it).toBffBackground()
        }

        getVarInJsonValue("selected")?.also {
            val tab = json.decodeFromJsonElement(BpsTab.serializer(), it)
            screen.selectedTab = tab.toBffBottomNavItem()
        }

        getVarInJsonArrayValue("tabs")?.also {
            // Each array element must decode as a BpsTab, or the decoder throws for it.
            val result = it.map { item -> json.decodeFromJsonElement(BpsTab.serializer(), item).toBffBottomNavItem() }
            screen.bffTabs = result
        }
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "BottomNavScreen:$this, screen=${json.encodeToString(BffBottomNavScreen.serializer(), screen)}"
            )
        }
        // The new values are merged into a copy of the current screen
        val merge = stateScreen.copy().mergeAll(screen)
        // A new Ready wrapper replaces the state value rather than the old screen being changed in
        // place, and that replacement is what stores the update.
        screenState.state.value = ScreenState.Ready(merge)
    }
    // The next block is returned even when the screen was missing or not ready.
    return bpBlock.nextBlock(bp)
}
