/*
 * Sends the logout request only when a logout endpoint is set; an exception is recorded and
 * triggers onError, and onFinally is sent afterwards in every case.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.ui.app.recordFirebaseException

suspend fun BffViewModel.logoutRequest(action: BffAction) {
    try {
        if (appInteractor.app.endpointsLogout != 0) {
            serverRequestInteractor.serverRequest(appInteractor.app.endpointsLogout, LogoutCallback(this, action))
        }
    } catch (e: Exception) {
        e.recordFirebaseException()
        sendAction(action.onError)
    } finally {
        sendAction(action.onFinally)
    }
}
