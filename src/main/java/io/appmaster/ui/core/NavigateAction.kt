/*
 * Publishes a navigation action carrying the target screen's type. NavigateAction looks the type
 * up among loaded screens; local or loaded screens navigate at once, otherwise the screen model is
 * fetched without cache and navigation runs in its callback.
 */
package io.appmaster.ui.core

import android.util.Log
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import kotlinx.serialization.json.encodeToJsonElement

fun navigate(navigateParams: BffNavigateActionParams, model: CoreAppViewModel, action: BffAction, st: String) {
    navigateParams.screenType = st
    Log.d("LOGS12", "CoreAppVM:handleCoreAppAction:NAVIGATE, e navigateParams=${navigateParams}")
    // The action is copied with the params re-encoded so the screen type just set reaches
    // observers of _navigateAction.
    model._navigateAction.value = action.copy(
        _params = model.json.encodeToJsonElement(navigateParams)
    )
}

suspend fun NavigateAction(
    model: CoreAppViewModel,
    navigateParams: BffNavigateActionParams,
    action: BffAction
) {


    val st = model.screens[navigateParams.screen]?.screen?.screenType
    Log.d("LOGS12", "CoreAppVM:handleCoreAppAction:NAVIGATE, st=${st}")
    if (BffTargetType.LOCAL_SCREENS.contains(navigateParams.screen) || st != null) {
        // For a local screen with no loaded type, the type already in the params is kept.
        navigate(navigateParams, model, action, if (st === null) navigateParams.screenType else st)
    } else {

        model.getScreenModel(isUpdate = false, isUseCache = false, screenId = navigateParams.screen)
        {

            navigate(navigateParams, model, action, it)
        }
    }
}
