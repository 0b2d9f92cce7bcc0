package io.appmaster.ui.core

import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.ui.app.trycatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

open class CoreApplication() {

    /**
     * Looks up the sheet for params.screen and opens it with its maxOpen, or with fixed values
     * when no sheet is found.
     */
    suspend fun fetchLeftSideSheet(action: BffAction, params: BffNavigateActionParams, tag: String) {
        // Prefer the already loaded screen, otherwise decode it from the cache
        val sheet = INSTANCE?.bffScreens?.get(params.screen)?.state?.value?.let {
            // A screen that is not Ready, or whose data is not a BffSheetScreen, counts as absent,
            // so the cache is tried next.
            if (it is ScreenState.Ready) {
                (it.data as? BffSheetScreen)
            } else {
                null
            }
        } ?: viewModel.getScreenFromCache(params.screen).screenWrapper?.screen?.let {
            viewModel.json.decodeFromJsonElement<BffSheetScreen>(it)
        }

        // Only the open runs on Main; the lookup and decode run on the caller's context.
        withContext(Dispatchers.Main) {
            if (sheet != null) {
                openLeftSideSheet(action, tag, sheet.maxOpen)
            } else {
                // Only the fallback open is wrapped in trycatch.
                trycatch {
                    openLeftSideSheet(action, tag, 30)
                }
            }
        }
    }

    suspend fun fetchRightSideSheet(action: BffAction, params: BffNavigateActionParams, tag: String) {
        // Prefer the already loaded screen, otherwise decode it from the cache
        val sheet = INSTANCE?.bffScreens?.get(params.screen)?.state?.value?.let {
            if (it is ScreenState.Ready) {
                (it.data as? BffSheetScreen)
            } else {
                null
            }
        } ?: viewModel.getScreenFromCache(params.screen).screenWrapper?.screen?.let {
            viewModel.json.decodeFromJsonElement<BffSheetScreen>(it)
        }

        withContext(Dispatchers.Main) {
            if (sheet != null) {
                openRightSideSheet(action, tag, sheet.maxOpen)
            } else {
                trycatch {
                    openRightSideSheet(action, tag, 30)
                }
            }
        }
    }

    suspend fun fetchBottomSheet(action: BffAction, params: BffNavigateActionParams, tag: String) {
        // Prefer the already loaded screen, otherwise decode it from the cache
        val sheet = INSTANCE?.bffScreens?.get(params.screen)?.state?.value?.let {
            if (it is ScreenState.Ready) {
                (it.data as? BffSheetScreen)
            } else {
                null
            }
        } ?: viewModel.getScreenFromCache(params.screen).screenWrapper?.screen?.let {
            viewModel.json.decodeFromJsonElement<BffSheetScreen>(it)
        }

        withContext(Dispatchers.Main) {
            if (sheet != null) {
                openBottomSheet(action, 6, tag, sheet.maxOpen)
            } else {
                trycatch {
                    // The fallback changes both numeric arguments, not only maxOpen.
                    openBottomSheet(action, 50, tag, 4)
                }
            }
        }
    }

}
