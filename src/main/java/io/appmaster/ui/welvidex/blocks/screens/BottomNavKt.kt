/*
 * Two suspend blocks read and write the properties of a bottom navigation screen that the core
 * application looks up by id. The getter takes the screen only when its state is Ready and holds
 * bottom-nav data. It then copies colours, label flags, the back-button flag, the background, the
 * tabs and the selected tab into output variables, encoding structured values as JSON. The updater
 * decodes input variables into a new screen, merges it into a copy of the current one and stores
 * the result as a new Ready state. Both run their body through tryExecuteOnMain and then return
 * the next block in bp.
 */
package io.appmaster.ui.welvidex.blocks.screens

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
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

suspend fun BffBPData.BlockBottomNavBlockGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // A missing screen_id becomes an empty string, which is then looked up like any other id.
        val screenId = getVarInValue("screen_id") ?: ""
        // If the instance, the screen, a Ready state or bottom-nav data is absent, the lambda
        // returns early and sets no outputs.
        val screen = (CoreApplication.INSTANCE
            ?.getBffScreen(screenId)
            ?.state
            ?.value as? ScreenState.Ready<*>)
            ?.data as? BffBottomNavScreen ?: return@tryExecuteOnMain

        setVarOutValue("active_color", screen.activeColor)
        setVarOutValue("inactive_color", screen.inactiveColor)
        setVarOutValue("show_label", screen.showLabel)
        setVarOutValue("show_active_label", screen.showActiveLabel)
        setVarOutValue("disable_back_button", screen.disableBackButton)
        setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer(), screen.background.toBpsBackground()))
        setVarOutJsonArrayValue("tabs", screen.bffTabs.map { it.toBpsTab() }.map {
            json.encodeToJsonElement(BpsTab.serializer(), it)
        })
        // When selectedTab is null, no selected output is written.
        screen.selectedTab?.let { setVarOutValue("selected", json.encodeToJsonElement(BpsTab.serializer(), it.toBpsTab())) }

        if (CoreApplication.isShowLogcat()) {
            // The helper appends block details and the given suffix to the builder, then returns the shared Json
            val builder = StringBuilder("BottomNavScreen:")
            bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", result=").encodeToString(BffBottomNavScreen.serializer(), screen)).toString())
        }
    }
    // Reached whether the body finished or returned early.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockBottomNavBlockUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val screenId = getVarInValue("screen_id") ?: ""
        val existBffScreen = CoreApplication.INSTANCE?.getBffScreen(screenId) ?: return@tryExecuteOnMain
        val existScreen = (existBffScreen.state.value as? ScreenState.Ready<*>)
            ?.data as? BffBottomNavScreen ?: return@tryExecuteOnMain
        // Colour and label inputs go to the constructor as read, possibly null. The later inputs
        // are applied only when present.
        val screen = BffBottomNavScreen(
            _activeColor = getVarInValue("active_color"),
            _inactiveColor = getVarInValue("inactive_color"),
            _showLabel = getVarInBoolValue("show_label"),
            _showActiveLabel = getVarInBoolValue("show_active_label"),
        ).apply {
            getVarInBoolValue("disable_back_button")?.let {
                disableBackButton = it
            }
            getVarInJsonValue("background")?.let {
                background = json.decodeFromJsonElement(BpsBackground.serializer(), it).toBffBackground()
            }
            getVarInJsonValue("selected")?.let {
                selectedTab = json.decodeFromJsonElement(BpsTab.serializer(), it).toBffBottomNavItem()
            }
            // A given array replaces the whole tab list, with each element decoded separately.
            getVarInJsonArrayValue("tabs")?.map { json.decodeFromJsonElement(BpsTab.serializer(), it).toBffBottomNavItem() }?.let {
                bffTabs = it
            }
        }
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("BottomNavScreen:")
            // This logs the requested update, not the merged result.
            bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", screen=").encodeToString(BffBottomNavScreen.serializer(), screen)).toString())
        }
        // mergeAll runs on a copy of existScreen, and its result becomes the new state value.
        existBffScreen.state.value = ScreenState.Ready(
            existScreen.copy().mergeAll(screen)
        )
    }
    return bpBlock.nextBlock(bp)
}
