/*
 * Provider that serves the server-request interface by calling the SDK's form interactor getter on
 * every get(), returning the concrete class.
 */
package io.appmaster.ui.di.provider

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.ServerRequestInteractor
import io.appmaster.sdk.model.interactor.base.IServerRequestInteractor
import javax.inject.Inject
import javax.inject.Provider

class FormInteractorProvider @Inject constructor(
        val sdk: SDK
) : Provider<IServerRequestInteractor> {

    override fun get(): ServerRequestInteractor {
        return sdk.getFormInteractor()
    }
}
