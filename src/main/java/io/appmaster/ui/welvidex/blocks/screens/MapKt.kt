/*
 * Two blueprint blocks that read and write the properties of a map screen held by a screen
 * controller. The getter copies each property of the controller's ready BffMapScreen into the
 * block's output variables. The setter builds a new BffMapScreen from the input variables and
 * merges it over a copy of the current screen, then stores the result as the controller's new
 * ready state. Both do their work inside tryExecuteOnMain, and both return the next block whether
 * or not a screen was found.
 */
package io.appmaster.ui.welvidex.blocks.screens

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.screen.BffMapInitialPositionType
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication


suspend fun BffBPData.BlockMapScreenGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val screenId = getVarInValue("screen_id") ?: ""
        CoreApplication.INSTANCE?.getBffScreen(screenId)?.let { controller ->
            val screen = (controller.state.value as? ScreenState.Ready<*>)?.data as? BffMapScreen

            screen?.let {
                setVarOutValue("show_navbar", it.showNavbar)
                setVarOutValue("show_header", it.showHeader)
                setVarOutValue("show_footer", it.showFooter)
                setVarOutValue("initial_position", it.initialPosition)
                setVarOutValue("initial_position_type", it.initialPositionType.toString())
                setVarOutValue("zoom", it.zoom)
                setVarOutValue("disable_back_button", it.disableBackButton)
                // The background is converted to BpsBackground and stored as a JSON element, the
                // same form the update block decodes from its background input.
                setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer(),
                    it.background.toBpsBackground()))

                // The log text, including the JSON encoding of the screen, is built only when
                // logcat output is enabled.
                if (CoreApplication.isShowLogcat()) {
                    val builder = StringBuilder("MapScreen:")
                    bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", result=")
                        .encodeToString(BffMapScreen.serializer(), it)).toString())
                }
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMapScreenUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val screenId = getVarInValue("screen_id") ?: ""
        CoreApplication.INSTANCE?.getBffScreen(screenId)?.let { controller ->
            val oldScreen = (controller.state.value as? ScreenState.Ready<*>)?.data as? BffMapScreen
                ?: return@let
            val initialPositionType = getVarInValue("initial_position_type")
            val newScreen = BffMapScreen(
                _showNavbar = getVarInBoolValue("show_navbar"),
                _showHeader = getVarInBoolValue("show_header"),
                _showFooter = getVarInBoolValue("show_footer"),
                _initialPosition = getVarInValue("initial_position"),
                _initialPositionType = BffMapInitialPositionType.values().firstOrNull {
                    it.jsonName == initialPositionType
                },
                _zoom = getVarInIntValue("zoom")?.toInt(),
            )
            // disable_back_button and background are assigned only when those inputs are present,
            // so absent inputs leave the new screen's defaults.
            getVarInBoolValue("disable_back_button")?.let { newScreen.disableBackButton = it }
            getVarInJsonValue("background")?.let {
                newScreen.background = json.decodeFromJsonElement(BpsBackground.serializer(), it)
                    .toBffBackground()
            }
            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("MapScreen:")
                bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", screen=")
                    .encodeToString(BffMapScreen.serializer(), newScreen)).toString())
            }
            // The merge runs on a copy of oldScreen, and a new Ready object is assigned as the
            // state value rather than the current screen being changed in place.
            controller.state.value = ScreenState.Ready(oldScreen.copy().mergeAll(newScreen))
        }
    }
    return bpBlock.nextBlock(bp)
}
