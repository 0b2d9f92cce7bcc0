/*
 * Carries BffAction events through one process-wide shared flow, and maps navigation parameters to
 * fragment screens. Producers call sendAction, which emits into the flow held by the companion
 * object. Consumers either collect events or call subscribe with a target key to receive only the
 * actions addressed to it. Because the flow lives in the companion, every EventBus instance reads
 * and writes the same stream. getScreenByType does not touch the flow: it picks a screen class
 * from the screen type string, using one table for V4 and another for the mas- names.
 */
package io.appmaster.ui.global

import com.github.terrakok.cicerone.androidx.FragmentScreen
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.entity.module.BffModule
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope by delegating to a private scope on the main dispatcher, so coroutines
 * launched on the bus run on the main thread.
 */
class EventBus @Inject constructor() : CoroutineScope {

    private val scope = CoroutineScope(Dispatchers.Main)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Suspends only while the one-slot buffer is full and a collector has not yet taken the
     * earlier event. With no active collectors the action is dropped at once, because the flow
     * keeps no replay.
     */
    suspend fun sendAction(action: BffAction) {
        eventFlow.emit(action)
    }

    companion object {
        /**
         * There is no replay, so late collectors never see earlier actions. The single extra slot
         * lets one emission finish without waiting for slow collectors.
         */
        private val eventFlow = MutableSharedFlow<BffAction>(extraBufferCapacity = 1)

        /**
         * Returns a screen for navigateActionParams.screenType, or null when the type matches no
         * branch. Every screen receives screenParams encoded as a JSON string. module and
         * linkedInClientId are used only for the LinkedIn sign-in screen, and hideNavbar reaches
         * only the constructors that take it. BarcodeScanner, WebView and List screens take
         * screenRootType, hideNavbar and screenName positionally in that order, unlike the rest.
         */
        fun getScreenByType(
            json: Json,
            screenParams: BffAction,
            navigateActionParams: BffNavigateActionParams,
            screenName: String = "",
            screenRootType: BffScreenRootType = BffScreenRootType.NONE,
            hideNavbar: Boolean = false,
            module: BffModule? = null,
            linkedInClientId: String = "",
        ): FragmentScreen? {
            // The isV4 flag selects which name table applies. The V4 table uses plain names such
            // as "view" and "tabs", and the other table uses "mas-" names.
            if (BaseSDK.isV4) {
                when (navigateActionParams.screenType) {
                    "screen", "view" -> return BffScreens.V4ViewScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName,
                        screenRootType,
                        hideNavbar
                    )

                    "tabs" -> return BffScreens.V4TabScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName,
                        screenRootType,
                        hideNavbar
                    )

                    "bottomNav" -> return BffScreens.V4BottomNavScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName,
                        screenRootType
                    )

                    in listOf("modal") + BffTargetType.V4_SHEET_SCREEN_TYPES -> {
                        // Reached for "modal" or any name in BffTargetType.V4_SHEET_SCREEN_TYPES.
                        // when tests its branches in order, so a sheet type equal to an earlier
                        // literal would go to that earlier screen instead.
                        return BffScreens.V4SheetScreen(
                            json.encodeToString(BffAction.serializer(), screenParams),
                            screenName,
                            screenRootType
                        )
                    }
                }
            } else {
                // Here "mas-map" and "mas-google-map" both produce a GoogleMapScreen.
                when (navigateActionParams.screenType) {
                    "mas-view" -> return BffScreens.ViewScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName,
                        screenRootType,
                        hideNavbar
                    )

                    "mas-tabs" -> return BffScreens.TabScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName,
                        screenRootType,
                        hideNavbar
                    )

                    "mas-breadcrumbslist" -> return BffScreens.BreadcrumbsScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName,
                        screenRootType
                    )

                    "mas-bottomnav" -> return BffScreens.BottomNavScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName,
                        screenRootType
                    )

                    "mas-geo-picker" -> return BffScreens.GeoPickerScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName,
                        screenRootType
                    )

                    in listOf("mas-modal") + BffTargetType.SHEET_SCREEN_TYPES -> {
                        // Matches "mas-modal" plus the mas- sheet type list. Sheet screens are
                        // built without hideNavbar.
                        return BffScreens.SheetScreen(
                            json.encodeToString(BffAction.serializer(), screenParams),
                            screenName,
                            screenRootType
                        )
                    }

                    "mas-linkedin-auth" -> {
                        // The module is encoded with a nullable serializer, so a null module is
                        // passed as the JSON literal null instead of failing. clientId falls back
                        // to the empty default when none is given.
                        return BffScreens.LinkedinAuthSignIn(
                            json.encodeToString(BffAction.serializer(), screenParams),
                            screenName,
                            screenRootType,
                            linkedinData = json.encodeToString(
                                BffModule.serializer().nullable,
                                module
                            ),
                            clientId = linkedInClientId
                        )
                    }

                    "mas-signature-pad" -> return BffScreens.SignaturePadScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName,
                        screenRootType
                    )

                    "mas-fullscreen-video" -> return BffScreens.FullScreenVideoFragment(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName,
                        screenRootType
                    )

                    "mas-mod-barcode-scan" -> return BffScreens.ModBarcodeScannerScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName,
                        screenRootType
                    )

                    "mas-map", "mas-google-map" -> return BffScreens.GoogleMapScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName = screenName,
                        screenRootType = screenRootType,
                        hideNavbar = hideNavbar
                    )

                    "mas-mapbox-map" -> return BffScreens.MapboxScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName = screenName,
                        screenRootType = screenRootType,
                        hideNavbar = hideNavbar
                    )

                    "mas-barcode-scanner" -> return BffScreens.BarcodeScannerScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenRootType,
                        hideNavbar,
                        screenName
                    )

                    "mas-webview" -> return BffScreens.WebViewScreen(json.encodeToString(BffAction.serializer(), screenParams), screenRootType, hideNavbar, screenName)
                    "mas-list" -> return BffScreens.ListScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenRootType,
                        hideNavbar,
                        screenName
                    )

                    "mas-grid" -> return BffScreens.GridScreen(
                        json.encodeToString(BffAction.serializer(), screenParams),
                        screenName = screenName,
                        screenRootType = screenRootType,
                        hideNavbar = hideNavbar
                    )
                }
            }
            // Reached when the type matches no branch of the table chosen by isV4, so callers must
            // handle null.
            return null
        }
    }

    /**
     * A read-only view of the companion flow, so collectors cannot emit into it. Every instance
     * exposes the same stream.
     */
    val events: SharedFlow<BffAction> = eventFlow.asSharedFlow()

    /**
     * Each collector receives only actions whose target equals key exactly. Other actions are
     * skipped rather than queued, so an action with a different target is never delivered here
     * later.
     */
    fun subscribe(key: String): Flow<BffAction> = events.filter { action ->
        action.target == key
    }

}
