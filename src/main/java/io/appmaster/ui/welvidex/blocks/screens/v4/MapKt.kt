/*
 * Two map-screen block handlers run their work through tryExecuteOnMain and then return the block
 * that nextBlock picks. The getter finds the screen by its screen_id input and, if its state is
 * Ready with a BffMapScreen, copies its properties into output variables. The updater builds a
 * BffMapScreen from input variables and replaces the screen state with the current screen merged
 * with it.
 */
package io.appmaster.ui.welvidex.blocks.screens.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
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
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BlockMapScreenGetPropertiesV4(bpData: BffBPData): BffBPBlock? {
    var bpBlock: BffBPBlock? = null
    tryExecuteOnMain(bpData.bpBlock) {
        val screenID = bpData.getVarInValue("screen_id") ?: ""
        // If the screen is not found, is not Ready, or holds another screen type, no outputs are
        // set and the block still advances.
        val bffScreen = CoreApplication.INSTANCE?.getBffScreen(screenID)
        (bffScreen?.state?.value as? ScreenState.Ready<*>)?.let {
            (it.data as? BffMapScreen)?.let { screen ->
                bpData.setVarOutValue("show_navbar", screen.showNavbar)
                bpData.setVarOutValue("show_header", screen.showHeader)
                bpData.setVarOutValue("show_footer", screen.showFooter)
                bpData.setVarOutValue("initial_position", screen.initialPosition)
                // The position type is written using its toString text.
                bpData.setVarOutValue("initial_position_type", screen.initialPositionType.toString())
                bpData.setVarOutValue("zoom", screen.zoom)

                bpData.setVarOutValue("disable_back_button", screen.disableBackButton)
                // The background is converted to BpsBackground and then encoded as a JSON element,
                // the reverse of the decode in the update handler.
                bpData.setVarOutValue("background", json.encodeToJsonElement(screen.background.toBpsBackground()))
                // Serializes the whole screen only when logcat output is enabled.
                if (CoreApplication.isShowLogcat()) bpData.bpBlock.logcat("LOGS", "MapScreen:${bpData.bpBlock.id}, result=${json.encodeToString(screen)}")
            }
        }
    }
    // Runs after the main-thread step, whatever the lookup found.
    bpBlock = nextBlock(bpData.bpBlock, bpData.bp)
    return bpBlock
}

suspend fun BlockMapScreenUpdatePropertiesV4(bpData: BffBPData): BffBPBlock? {
    var bpBlock: BffBPBlock? = null
    tryExecuteOnMain(bpData.bpBlock) {
        val screenID = bpData.getVarInValue("screen_id") ?: ""
        val bffScreen = CoreApplication.INSTANCE?.getBffScreen(screenID)
        // current values from app
        (bffScreen?.state?.value as? ScreenState.Ready<*>)?.let {
            (it.data as? BffMapScreen)?.let { appScreen ->
                val initialPositionType = bpData.getVarInValue("initial_position_type")
                // Matches the input string against each enum value's jsonName, so a missing or
                // unmatched value gives a null position type.
                val jsonName: (BffMapInitialPositionType) -> Any? = BffMapInitialPositionType::jsonName
                // set props from json
                val jsonScreen = BffMapScreen(
                    _showNavbar = bpData.getVarInBoolValue("show_navbar"),
                    _showHeader = bpData.getVarInBoolValue("show_header"),
                    _showFooter = bpData.getVarInBoolValue("show_footer"),
                    _initialPosition = bpData.getVarInValue("initial_position"),
                    _initialPositionType = BffMapInitialPositionType.values()
                        .firstOrNull { v -> jsonName(v) == initialPositionType },
                    _zoom = bpData.getVarInIntValue("zoom")?.toInt()
                )
                // These two properties are set after construction and only when their inputs are
                // present; otherwise jsonScreen keeps its defaults.
                bpData.getVarInBoolValue("disable_back_button")?.let { disableBackButton -> jsonScreen.disableBackButton = disableBackButton }
                bpData.getVarInJsonValue("background")?.let { background ->
                    jsonScreen.background = json.decodeFromJsonElement<BpsBackground>(background).toBffBackground()
                }
                // Logs the screen built from the inputs, before it is merged.
                if (CoreApplication.isShowLogcat()) bpData.bpBlock.logcat("LOGS", "MapScreen:${bpData.bpBlock.id}, screen=${json.encodeToString(jsonScreen)}")
                // override current values by json
                bffScreen?.state?.value = ScreenState.Ready(appScreen.copy().mergeAll(jsonScreen))
            }
        }
    }
    // As in the getter, the next block is chosen after the main-thread step.
    bpBlock = nextBlock(bpData.bpBlock, bpData.bp)
    return bpBlock
}
