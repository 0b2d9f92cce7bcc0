/*
 * Provider that returns the SDK's app-module interactor. Each get() asks the SDK it was built
 * with, and returns the concrete class.
 */
package io.appmaster.ui.di.provider

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.AppModuleInteractor
import io.appmaster.sdk.model.interactor.base.IAppModuleInteractor
import javax.inject.Inject
import javax.inject.Provider

class AppModuleInteractorProvider @Inject constructor(
        val sdk: SDK
) : Provider<IAppModuleInteractor> {

    override fun get(): AppModuleInteractor {
        return sdk.getAppModuleInteractor()
    }
}
