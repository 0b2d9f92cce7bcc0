/*
 * Reacts to a logout result code. Only for 200 it calls the preference interactor's logout with
 * the environment's API URL and app id. It then sends the action's onSuccess list with an
 * EXECUTE_ON_LOGOUT action appended last.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType

class LogoutCallback(
    private val model: BffViewModel,
    private val action: BffAction
) : (Int) -> Unit {
    override fun invoke(collectionId: Int) {
        if (collectionId == 200) {
            model.preferenceInteractor.logout(
                model.appInteractor.environment.demoAppApiUrl,
                model.appInteractor.app.appId
            )
            val actionList = action.onSuccess + BffAction(
                "",
                "core.application",
                "c-app",
                BffActionType.EXECUTE_ON_LOGOUT
            )
            model.sendAction(actionList)
        }
    }
}
