/*
 * Two blueprint blocks read and write the properties of the tab screen named by the "screen_id"
 * input. The getter copies the flags and colors of a Ready BffTabScreen to outputs. It also
 * encodes the background, the tabs and the selected tab as JSON through their Bps types. The
 * updater builds a partial BffTabScreen from the inputs, merges it into a copy of the current data
 * and stores a new Ready state. Both return bpBlock.nextBlock(bp), whatever the body did.
 */
package io.appmaster.ui.welvidex.blocks.screens.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsTab
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

internal suspend fun BffBPData.BlockTabScreenGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // A missing input becomes an empty id and the lookup still runs; if nothing matches or the
        // state is not Ready with tab data, no output is set.
        val screenId = getVarInValue("screen_id") ?: ""
        val screen = CoreApplication.INSTANCE?.getBffScreen(screenId)
        val tabScreen = (screen?.state?.value as? ScreenState.Ready<*>)?.data as? BffTabScreen
        if (tabScreen != null) {
            this.setVarOutValue("show_navbar", tabScreen.showNavbar)
            this.setVarOutValue("active_color", tabScreen.activeColor)
            this.setVarOutValue("active_underline_color", tabScreen.activeUnderlineColor)
            this.setVarOutValue("inactive_color", tabScreen.inactiveColor)
            this.setVarOutValue("disable_back_button", tabScreen.disableBackButton)

            // The background and the tabs are converted to their Bps forms before encoding, so the
            // outputs have the Bps JSON shape.
            val background = tabScreen.background.toBpsBackground()
            setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer(), background))

            val bpsTabs = tabScreen.bffTabs.map { tab -> tab.toBpsTab() }
            val tabs = bpsTabs.map { item -> json.encodeToJsonElement(BpsTab.serializer(), item) }
            this.setVarOutJsonArrayValue("tabs", tabs)

            val selectedTab = tabScreen.selectedTab
            // With no selected tab, the "selected" output is not written at all.
            if (selectedTab != null) {
                this.setVarOutValue("selected", json.encodeToJsonElement(BpsTab.serializer(), selectedTab.toBpsTab()))
            }

            // Logging runs only after all outputs are set, and only when logcat is enabled.
            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("TabScreen:")
                bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", result=").encodeToString(BffTabScreen.serializer(), tabScreen)).toString())
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

internal suspend fun BffBPData.BlockTabScreenUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val screenId = getVarInValue("screen_id") ?: ""
        // A missing screen or a non-tab state ends the body early and leaves the screen unchanged.
        val screen = CoreApplication.INSTANCE?.getBffScreen(screenId) ?: return@tryExecuteOnMain
        val tabScreen = (screen.state.value as? ScreenState.Ready<*>)?.data as? BffTabScreen ?: return@tryExecuteOnMain

        val mergeScreen = BffTabScreen(
            _showNavbar = getVarInBoolValue("show_navbar"),
            _activeColor = getVarInValue("active_color"),
            _activeUnderlineColor = getVarInValue("active_underline_color"),
            _inactiveColor = getVarInValue("inactive_color"),
        ).apply {

            // Optional inputs are applied only when present, and absent ones keep the defaults of
            // the new BffTabScreen.
            getVarInBoolValue("disable_back_button")?.also { value -> disableBackButton = value }
            getVarInJsonValue("background")?.also { value ->
                background = json.decodeFromJsonElement(BpsBackground.serializer(), value).toBffBackground()
            }
            getVarInJsonValue("selected")?.also { value ->
                selectedTab = json.decodeFromJsonElement(BpsTab.serializer(), value).toBffTab()
            }
            // Each element of a present "tabs" array is decoded as a BpsTab and converted back to
            // a Bff tab.
            getVarInJsonArrayValue("tabs")?.also { values ->
                bffTabs = values.map { value ->
                    json.decodeFromJsonElement(BpsTab.serializer(), value).toBffTab()
                }
            }
        }

        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("TabScreen:")
            bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", screen=").encodeToString(BffTabScreen.serializer(), mergeScreen)).toString())
        }

        // The merge works on a copy, and assigning a new Ready state replaces the screen's state
        // value.
        screen.state.value = ScreenState.Ready(tabScreen.copy().mergeAll(mergeScreen))
    }

    return bpBlock.nextBlock(bp)
}
