package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.ui.app.recordFirebaseException

private suspend fun BffViewModel.logout(action: BffAction) {
    try {
        // A zero endpoint skips the request, so only onFinally is sent.
        if (appInteractor.app.endpointsLogout != 0) {
            serverRequestInteractor.serverRequest(appInteractor.app.endpointsLogout, object : LoadCallback<kotlinx.serialization.json.JsonElement?>() {
                override fun onStart() {}

                override fun onFinish() {}

                override fun onSuccess(data: kotlinx.serialization.json.JsonElement?) {
                    sendAction(action.onSuccess)
                }

                override fun onError(resourceError: io.appmaster.sdk.network.error.ResourceError?) {
                    LoadCallback.printResourceError(resourceError)
                    sendAction(action.onError)
                }
            })
        }
    } catch (e: Exception) {
        // Covers only exceptions thrown before serverRequest returns; request failures arrive
        // through onError instead.
        e.recordFirebaseException()
        sendAction(action.onError)
    } finally {
        // Sent once serverRequest returns, which may come before the callbacks fire.
        sendAction(action.onFinally)
    }
}
