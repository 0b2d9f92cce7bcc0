/*
 * Defines push-token handling over the app, environment and user preference stores: a Firebase
 * token is saved and read locally, and setFirebaseToken registers it with the BFF.
 */
package io.appmaster.sdk.model.interactor.base

import io.appmaster.sdk.entity.data.BffPushToken
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.data.storage.UserPrefs

abstract class INotificationServiceInteractor {
    abstract val app: AppPrefs
    abstract val environment: EnvironmentPrefs
    abstract val user: UserPrefs

    abstract val bffAppFTokens: String
    abstract val isReceivePushNotifications: Boolean
    abstract fun saveFirebaseToken(token: String)

    abstract val firebaseToken: String

    /**
     * Only token and domain are required; appVersion and _authToken default to empty strings.
     */
    abstract suspend fun setFirebaseToken(
            token: String,
            appVersion: String = "",
            domain: String,
            _authToken: String = ""
    ): BffPushToken?
}
