/*
 * Two blueprint blocks read and write the properties of a sheet screen looked up by its
 * "screen_id" input. Each runs its work through tryExecuteOnMain and ends early, silently, when
 * the app instance or a Ready sheet state is missing. The getter copies the sheet's flags,
 * max_open and JSON-encoded background into output variables. The updater builds a partial sheet
 * from inputs, merges it over a copy of the current one and publishes the result. Both always
 * return nextBlock, so the flow continues either way.
 */
package io.appmaster.ui.welvidex.blocks.screens

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.getJson
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.BlockSheetScreenGetProperties(): BffBPBlock? {
    val data = this;
    tryExecuteOnMain(bpBlock) {
        val screenId: String = getVarInValue("screen_id") ?: "";
        val app: CoreApplication = CoreApplication.INSTANCE ?: return@tryExecuteOnMain;
        // Only a Ready state whose data is a BffSheetScreen qualifies; any other state or screen
        // type ends the block with no outputs set.
        val screen: BffSheetScreen = (app.getBffScreen(screenId)?.state?.value as? ScreenState.Ready<*>)?.data as? BffSheetScreen ?: return@tryExecuteOnMain;

        setVarOutValue("show_header", screen.showHeader);
        setVarOutValue("show_footer", screen.showFooter);
        setVarOutValue("max_open", screen.maxOpen);
        setVarOutValue("disable_back_button", screen.disableBackButton);

        val json = getJson();
        // The background is converted to the blueprint-side type before being encoded.
        val background = screen.background.toBpsBackground();
        // Stores the background as the "background" output variable
        data.setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer(), background));

        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("SheetScreen:");
            bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(data, builder, ", result=").encodeToString(BffSheetScreen.serializer(), screen)).toString());
        }

    }
    return nextBlock(bpBlock, bp)
}

suspend fun BffBPData.BlockSheetScreenUpdateProperties(): BffBPBlock? {
    val data = this;
    tryExecuteOnMain(bpBlock) {
        val screenId: String = getVarInValue("screen_id") ?: "";
        val app: CoreApplication = CoreApplication.INSTANCE ?: return@tryExecuteOnMain;
        val bffScreen = app.getBffScreen(screenId) ?: return@tryExecuteOnMain;
        val oldScreen: BffSheetScreen = (bffScreen.state.value as? ScreenState.Ready<*>)?.data as? BffSheetScreen ?: return@tryExecuteOnMain;
        // max_open stays null when the input is absent, which also skips the updateMaxOpen call
        // below.
        val maxOpen = getVarInIntValue("max_open")?.toInt();
        val newScreen = BffSheetScreen(
            _showHeader = getVarInBoolValue("show_header"),
            _showFooter = getVarInBoolValue("show_footer"),
            _maxOpen = maxOpen,
        );
        // disable_back_button and background are assigned only when the inputs are given.
        getVarInBoolValue("disable_back_button")?.let { newScreen.disableBackButton = it; }

        getVarInJsonValue("background")?.let { bgJson ->
            newScreen.background = getJson().decodeFromJsonElement(BpsBackground.serializer(), bgJson).toBffBackground();
        }


        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("SheetScreen:");
            bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(data, builder, ", screen=").encodeToString(BffSheetScreen.serializer(), newScreen)).toString());
        }

        // mergeAll runs on a copy rather than on oldScreen itself, and assigning a new Ready state
        // publishes the merged sheet.
        bffScreen.state.value = ScreenState.Ready(oldScreen.copy().mergeAll(newScreen));
        maxOpen?.let { CoreApplication.INSTANCE?.updateMaxOpen(screenId, it); }
    }
    return nextBlock(bpBlock, bp)
}
