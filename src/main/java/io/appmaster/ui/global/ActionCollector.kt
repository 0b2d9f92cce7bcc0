/*
 * Routes each BffAction collected from a flow to the view model handler chosen by its target type
 * string. While the model reports its fragment as inactive, the action is queued in the model's
 * deferredActions list instead. Target types not listed fall through to the generic handleAction.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.BffAction
import kotlinx.coroutines.flow.FlowCollector

class ActionCollector (private val model: BffViewModel): FlowCollector<BffAction> {
    override suspend fun emit(value: BffAction) {
        // The active check is read again on every emit. Actions that arrive while the fragment is
        // inactive are stored rather than handled, and nothing in this class replays them.
        if (model.isActiveFragment.value){
            // Matching is exact and case-sensitive, and several aliases share one handler. For
            // example, "audio" and "ma-audio-player" both reach handleAudioPlayerAction, and every
            // container type such as "mas-modal" or "tabs" reaches handleScreenAction.
            when(value.targetType){
                "c-app" -> model.handleCoreAppAction(value)
                "c-supervisor" -> model.handleCoreSupervisorAction(value)
                "app-screen" ->  model.handleAppScreenAction(value)
                "bluetooth-manager" -> model.handleBluetoothAction(value)
                "audio", "ma-audio-player" -> model.handleAudioPlayerAction(value)
                "sensor-manager" -> model.handleSensorAction(value)
                "ma-map" -> model.handleMapAction(value)
                "c-module-googleauth" -> model.handleGoogleSignInModuleAction(value)
                "c-module-facebookauth" -> model.handleFacebookSignInModuleAction(value)
                "c-module-linkedinauth" -> model.handleLinkedinSignInModuleAction(value)
                "core-service" -> model.handleCoreServiceAction(value)
                "audio-service" -> model.handleAudioServiceAction(value)
                "mas-map", "mas-google-map", "mas-mapbox-map" -> model.handleMapScreenAction(value)
                "ma-video-player" -> model.handleVideoPlayerAction(value)
                "mas-barcode-scanner" -> model.handleBarcodeScannerScreenAction(value)
                "mas-modal",
                "mas-rightsidesheet",
                "screen",
                "mas-bottomnav",
                "mas-grid",
                "mas-list",
                "mas-tabs",
                "mas-view",
                "mas-leftsidesheet",
                "mas-bottomsheet",
                "view", "modal", "bottomSheet", "sidebar", "tabs", "bottomNav",
                "mas-breadcrumbslist" -> model.handleScreenAction(value)
                else -> model.handleAction(value)
            }
        } else {
            // Deferred actions keep their arrival order in the list.
            model.deferredActions.add(value)
        }
    }
}
