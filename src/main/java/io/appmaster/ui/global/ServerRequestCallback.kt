/*
 * Handles a server reply for one BffAction by turning the status code into follow-up actions sent
 * through the model. Codes 200 and 201 run the action's onSuccess; a login also saves the returned
 * user first and then triggers the app's on-login block. Code 401 triggers an application-level
 * auth-required action and 403 a forbidden action, and every other code runs onError.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import kotlinx.serialization.json.JsonElement

class ServerRequestCallback(
    private val model: BffViewModel,
    private val action: BffAction
) : (JsonElement, Int) -> Unit {
    override fun invoke(element: JsonElement, code: Int) {
        when (code) {
            200,
            201 -> {
                when (action.action) {
                    BffActionType.LOGIN -> {
                        // The user is saved before any action is sent, using the environment's API
                        // url and the app id alongside the response body.
                        model.preferenceInteractor.saveBffUser(
                            element,
                            model.appInteractor.environment.demoAppApiUrl,
                            model.appInteractor.app.appId
                        )
                        // onSuccess is sent before the on-login block, so the login action's own
                        // success steps are queued first.
                        model.sendAction(action.onSuccess)
                        // execute on login commands block
                        model.sendAction(
                            BffAction(
                                _key = "",
                                _target = "core.application",
                                _targetType = "c-app",
                                _action = BffActionType.EXECUTE_ON_LOGIN
                            )
                        )
                    }
                    else -> model.sendAction(action.onSuccess)
                }
            }
            // Unauthorized and forbidden replies skip the action's own onError and ignore the
            // response body. They target c-app, which ActionCollector routes to
            // handleCoreAppAction.
            401 -> {
                model.sendAction(
                    BffAction(
                        _key = "",
                        _target = "core.application",
                        _targetType = "c-app",
                        _action = BffActionType.EXECUTE_ON_AUTH_REQUIRED
                    )
                )
            }
            403 -> {
                model.sendAction(
                    BffAction(
                        _key = "",
                        _target = "core.application",
                        _targetType = "c-app",
                        _action = BffActionType.EXECUTE_ON_FORBIDDEN
                    )
                )
            }
            else -> {
                // Redirects and other non-success codes, such as 204 or 500, all land here.
                model.sendAction(action.onError)
            }
        }
    }
}
