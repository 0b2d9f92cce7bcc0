/*
 * Provider that returns the SDK's app interactor. Each get() call goes back to the SDK, and the
 * concrete return type narrows the interface.
 */
package io.appmaster.ui.di.provider

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.AppInteractor
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import javax.inject.Inject
import javax.inject.Provider

/**
 * Провайдер для AppInteractor
 */
class AppInteractorProvider @Inject constructor(
        val sdk: SDK
) : Provider<IAppInteractor> {

    override fun get(): AppInteractor {
        return sdk.getAppInteractor()
    }
}
