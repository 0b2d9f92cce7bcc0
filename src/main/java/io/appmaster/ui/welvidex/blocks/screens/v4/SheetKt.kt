/*
 * Two suspend blueprint blocks read and write the properties of a sheet screen found by its
 * "screen_id" input. Both run inside tryExecuteOnMain and act only when the screen's state is
 * Ready and holds a BffSheetScreen. The getter copies header, footer, max-open, back-button and
 * background values into outputs. The updater builds a sheet from the inputs, merges it into a
 * copy of the current one and publishes the result as a new Ready state.
 */
package io.appmaster.ui.welvidex.blocks.screens.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.BlockSheetScreenGetPropertiesV4(): BffBPBlock? {

    tryExecuteOnMain(bpBlock) {
        val screenId = getVarInValue("screen_id") ?: ""
        CoreApplication.INSTANCE?.let { core ->
            core.getBffScreen(screenId)?.let { screen ->
                ((screen.state.value as? ScreenState.Ready)?.data as? BffSheetScreen)?.let { screen ->

                    setVarOutValue("show_header", screen.showHeader)
                    setVarOutValue("show_footer", screen.showFooter)
                    setVarOutValue("max_open", screen.maxOpen)
                    setVarOutValue("disable_back_button", screen.disableBackButton)

                    // The background is converted to BpsBackground and encoded, so this output
                    // holds a JSON element rather than the object.
                    setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer(), screen.background.toBpsBackground()))
                    if(CoreApplication.isShowLogcat()) {
                        // The whole sheet is serialized for logging only when isShowLogcat is on.
                        bpBlock.logcat("LOGS", "SheetScreen:$screenId, result=${json.encodeToString(BffSheetScreen.serializer(), screen)}")
                    }
                }
            }
        }
    }


    // The next block is returned even when the screen is missing or not Ready, so the flow goes on
    // either way.
    return bpBlock.nextBlock(bp)


}

suspend fun BffBPData.BlockSheetScreenUpdatePropertiesV4(): BffBPBlock? {

    tryExecuteOnMain(bpBlock) {
        val screenId = getVarInValue("screen_id") ?: ""
        CoreApplication.INSTANCE?.let { core ->
            core.getBffScreen(screenId)?.let { screen ->
                ((screen.state.value as? ScreenState.Ready)?.data as? BffSheetScreen)?.let { currentScreen ->

                    val maxOpen = getVarInIntValue("max_open")?.toInt()
                    val sheetScreen = BffSheetScreen(
                        _showHeader = getVarInBoolValue("show_header"),
                        _showFooter = getVarInBoolValue("show_footer"),
                        _maxOpen = maxOpen
                    )

                    // Set only when the input is present.
                    getVarInBoolValue("disable_back_button")?.let { sheetScreen.disableBackButton = it }

                    // The background input is decoded from JSON as BpsBackground, then converted
                    // to the Bff form.
                    getVarInJsonValue("background")?.let { sheetScreen.background = json.decodeFromJsonElement(BpsBackground.serializer(), it).toBffBackground() }

                    if(CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS", "SheetScreen:$screenId, screen=${json.encodeToString(BffSheetScreen.serializer(), sheetScreen)}")
                    }

                    // mergeAll runs on a copy, not on the object held by the old state, and the
                    // result replaces the state value.
                    screen.state.value = ScreenState.Ready(currentScreen.copy().mergeAll(sheetScreen))
                    maxOpen?.let { CoreApplication.INSTANCE?.updateMaxOpen(screenId, it) }

                }
            }
        }
    }

    return bpBlock.nextBlock(bp)

}
