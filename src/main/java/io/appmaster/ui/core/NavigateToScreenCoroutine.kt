/*
 * Looks up the screen type for screenName through the view model, then navigates with a copy of
 * the action whose params carry that type.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import kotlinx.serialization.json.encodeToJsonElement

class NavigateToScreenCoroutine(private val action: BffAction,
                                private val params: BffNavigateActionParams,
                                private val application: CoreApplication,
                                private val screenName: String,
)
{
    suspend fun run() {
        application.viewModel.getScreenModel(false, false, screenName) { screenType ->
            params.screenType = screenType
            // params is changed before it is encoded, so the JSON attached to the copied action
            // includes the screenType just found.
            val paramsElement = application.json.encodeToJsonElement(params)
            application.navigate(action.copy(_params=paramsElement))
        }
    }
}
