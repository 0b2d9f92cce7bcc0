/*
 * Runs a server request action. It decodes the action's params and builds FormData from the
 * optional query params. It then calls the server request interactor with a ServerRequestCallback.
 * Missing params end the task quietly, and exceptions send onError.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.form.FormData
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffServerRequestActionParams
import kotlinx.serialization.json.decodeFromJsonElement

class ServerRequestTask(
    private val action: BffAction,
    private val model: BffViewModel
) {
    @Throws
    suspend fun run() {
        try {
            val params = action.params?.let {
                model.json.decodeFromJsonElement<BffServerRequestActionParams>(
                    it
                )
            } ?: return

            // Absent query params fall back to an empty FormData.
            val form =
                params.queryParams?.let { model.json.decodeFromJsonElement<FormData>(it) } ?: FormData()

            model.serverRequestInteractor.serverRequest(
                params.endpoint,
                form,
                ServerRequestCallback(model, action)
            )
        } catch (e: Exception) {
            model.sendAction(action.onError)
        } finally {
            // Sent on every exit, including the early return for missing params.
            model.sendAction(action.onFinally)
        }
    }
}
