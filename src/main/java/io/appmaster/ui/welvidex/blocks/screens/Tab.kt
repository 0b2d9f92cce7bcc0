/*
 * Two blueprint blocks read and write the properties of a tab screen found by its "screen_id"
 * input. Both do their work inside tryExecuteOnMain and then return the next block of the
 * blueprint, whether or not the screen was found or ready. The getter copies the fields of a ready
 * BffTabScreen into output variables, encoding the background and tabs as JSON. The setter builds
 * a partial BffTabScreen from the inputs and merges it into a copy of the current data, which then
 * replaces the screen state.
 */
package io.appmaster.ui.welvidex.blocks.screens

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsTab
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.getJson
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.decodeFromJsonElement

suspend fun BlockTabScreenGetProperties(bffBPData: BffBPData): BffBPBlock? {
    tryExecuteOnMain(bffBPData.bpBlock) {
        // A missing screen_id becomes an empty id. No output is written unless the lookup yields a
        // Ready state that holds a BffTabScreen.
        val screenID = bffBPData.getVarInValue("screen_id") ?: ""
        CoreApplication.INSTANCE?.getBffScreen(screenID)?.state?.value?.let {
            if (it is ScreenState.Ready<*> && it.data is BffTabScreen) {
                val tabScreen = it.data as BffTabScreen
                bffBPData.setVarOutValue("show_navbar", tabScreen.showNavbar)
                bffBPData.setVarOutValue("active_color", tabScreen.activeColor)
                bffBPData.setVarOutValue("active_underline_color", tabScreen.activeUnderlineColor)
                bffBPData.setVarOutValue("inactive_color", tabScreen.inactiveColor)
                bffBPData.setVarOutValue("disable_back_button", tabScreen.disableBackButton)
                bffBPData.setVarOutValue(
                    "background",
                    getJson().encodeToJsonElement(BpsBackground.serializer(), tabScreen.background.toBpsBackground())
                )
                // Each tab is converted to a BpsTab and encoded, and the list goes out as one JSON
                // array under "tabs". An empty tab list gives an empty array.
                tabScreen.bffTabs.map { it.toBpsTab() }
                    .map { getJson().encodeToJsonElement(BpsTab.serializer(), it) }
                    .let { bffBPData.setVarOutJsonArrayValue("tabs", it) }
                // "selected" is written only when a tab is selected, so a null selection leaves
                // that output unset.
                tabScreen.selectedTab?.let {
                    bffBPData.setVarOutValue(
                        "selected",
                        getJson().encodeToJsonElement(BpsTab.serializer(), it.toBpsTab())
                    )
                }
                if (CoreApplication.isShowLogcat()) {
                    bffBPData.bpBlock.logcat(
                        "LOGS",
                        "TabScreen:" + ", result=" + getJson().encodeToString(BffTabScreen.serializer(), tabScreen)
                    )
                }
            }
        }
    }

    return bffBPData.bpBlock.nextBlock(bffBPData.bp)
}

suspend fun BlockTabScreenUpdateProperties(bffBPData: BffBPData): BffBPBlock? {
    tryExecuteOnMain(bffBPData.bpBlock) {
        val screenID = bffBPData.getVarInValue("screen_id") ?: ""
        // With no screen for the id, the block changes nothing but still moves on to the next
        // block.
        val screen = CoreApplication.INSTANCE?.getBffScreen(screenID) ?: return@tryExecuteOnMain
        val data = (screen.state.value as? ScreenState.Ready<*>)?.data

        if (data is BffTabScreen) {
            val new = BffTabScreen(
                _showNavbar = bffBPData.getVarInBoolValue("show_navbar"),
                _activeColor = bffBPData.getVarInValue("active_color"),
                _activeUnderlineColor = bffBPData.getVarInValue("active_underline_color"),
                _inactiveColor = bffBPData.getVarInValue("inactive_color")
            )
            // Unlike the four constructor inputs, the inputs read below are applied only when
            // present, so an absent one leaves that field of new at its default.
            bffBPData.getVarInBoolValue("disable_back_button")
                ?.let { new.disableBackButton = it }
            bffBPData.getVarInJsonValue("background")?.let {
                new.background = getJson().decodeFromJsonElement<BpsBackground>(it)
                    .toBffBackground()
            }
            bffBPData.getVarInJsonValue("selected")?.let {
                new.selectedTab = getJson().decodeFromJsonElement<BpsTab>(it)
                    .toBffTab()
            }
            bffBPData.getVarInJsonArrayValue("tabs")?.let {
                // Each array element is decoded as a BpsTab, and the resulting list replaces the
                // tabs of new as a whole.
                new.bffTabs = it.map {
                    getJson().decodeFromJsonElement<BpsTab>(it).toBffTab()
                }
            }

            if (CoreApplication.isShowLogcat()) {
                bffBPData.bpBlock.logcat(
                    "LOGS",
                    "TabScreen:" + ", screen=" + getJson().encodeToString(BffTabScreen.serializer(), new)
                )
            }

            // mergeAll runs on a copy of the current data, and the merged result is stored as a
            // new Ready state.
            screen.state.value = ScreenState.Ready(data.copy().mergeAll(new))
        }
    }

    return bffBPData.bpBlock.nextBlock(bffBPData.bp)
}
