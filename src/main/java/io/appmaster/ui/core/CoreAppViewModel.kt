package io.appmaster.ui.core

import androidx.compose.runtime.mutableStateOf
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.BffBottomNavScreen
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.screen.BffScreen
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.screen.V4BottomNavScreen
import io.appmaster.sdk.entity.v4.screen.V4SheetScreen
import io.appmaster.sdk.entity.v4.screen.V4TabScreen
import io.appmaster.sdk.entity.v4.screen.V4ViewScreen
import io.appmaster.ui.app.tryAsync
import kotlinx.serialization.KSerializer

@Suppress("ktlint")
abstract class CoreAppViewModel : BaseViewModel() {

    private class ScreenLoadLauncher(
        private val wrapper: BffScreenWrapper,
        private val model: CoreAppViewModel,
        private val screenUID: String,
    ) {
        suspend fun launch() {
            tryAsync {
                ScreenDecoder().decode()
            }
        }

        private inner class ScreenDecoder() {
            suspend fun decode() {
                // An unrecognised screenType yields null, so nothing is stored and no action is
                // sent.
                val screen = decodeScreen() ?: return

                val state = mutableStateOf<ScreenState<BffBaseScreen>>(ScreenState.Ready(screen))
                val createdScreen = BffScreen(screenUID, state = state, screen = wrapper)

                // The screen is stored before UPDATE_WIDGETS is sent, so anything reacting to that
                // action reads this new Ready state.
                model.putBffScreen(screenUID, createdScreen)
                model.sendActionToScreen(wrapper.screenType, screenUID, BffActionType.UPDATE_WIDGETS)
            }

            /**
             * A null screen payload throws here, inside the tryAsync block started by launch.
             */
            private inline fun <reified T : Any> decodeWith(deserializer: KSerializer<T>): T =
                model.json.decodeFromJsonElement(deserializer, wrapper.screen!!)

            private fun findSheetScreen() =
                (CoreApplication.instance?.bffScreens?.get(screenUID)?.state?.value as? ScreenState.Ready)?.data as? BffSheetScreen

            private fun decodeScreen(): BffBaseScreen? {
                val type = wrapper.screenType
                return when {
                    type == "mas-view" -> decodeWith(BffViewScreen.serializer())

                    type in BffTargetType.SHEET_SCREEN_TYPES + "mas-modal" -> {
                        // The previous sheet is read before its replacement is stored, so its
                        // maxOpen value carries over when the same screenUID is decoded again.
                        val prevScreen = findSheetScreen()

                        decodeWith(BffSheetScreen.serializer()).apply {
                            if (prevScreen != null) maxOpen = prevScreen.maxOpen
                        }
                    }

                    type == "mas-tabs" -> decodeWith(BffTabScreen.serializer())

                    type == "mas-bottomnav" -> {
                        val prevScreen =
                            (model.screens[screenUID]?.state?.value as? ScreenState.Ready)?.data as? BffBottomNavScreen

                        decodeWith(BffBottomNavScreen.serializer()).apply {
                            // This keeps the selected tab across reloads. With no earlier Ready
                            // bottom-nav screen under this UID, it becomes null.
                            this.selectedTab = prevScreen?.selectedTab
                        }
                    }

                    type == "mas-google-map" || type == "mas-mapbox-map" || type == "mas-map" -> decodeWith(BffMapScreen.serializer())

                    // Unprefixed types decode with V4 serializers and carry no state over from an
                    // earlier screen.
                    type == "view" -> decodeWith(V4ViewScreen.serializer())

                    type == "modal" || type == "bottomSheet" || type == "sidebar" -> decodeWith(
                        V4SheetScreen.serializer()
                    )

                    type == "tabs" -> decodeWith(V4TabScreen.serializer())

                    type == "bottomNav" -> decodeWith(V4BottomNavScreen.serializer())

                    else -> null //Component Type Mismatch
                }
            }
        }
    }
}
