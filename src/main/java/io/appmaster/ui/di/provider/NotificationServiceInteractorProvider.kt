/*
 * Provider that returns the SDK's notification-service interactor. It keeps the SDK private and
 * asks it again on each get(), returning the concrete type.
 */
package io.appmaster.ui.di.provider

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.NotificationServiceInteractor
import io.appmaster.sdk.model.interactor.base.INotificationServiceInteractor
import javax.inject.Inject
import javax.inject.Provider

class NotificationServiceInteractorProvider @Inject constructor(
        private val sdk: SDK
) : Provider<INotificationServiceInteractor> {

    override fun get(): NotificationServiceInteractor {
        return sdk.getNotificationServiceInteractor()
    }
}
