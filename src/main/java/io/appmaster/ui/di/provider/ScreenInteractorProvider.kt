/*
 * Provider that returns the SDK's screen interactor. It calls the SDK getter on every get() and
 * returns the concrete class.
 */
package io.appmaster.ui.di.provider

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.ScreenInteractor
import io.appmaster.sdk.model.interactor.base.IScreenInteractor
import javax.inject.Inject
import javax.inject.Provider

class ScreenInteractorProvider @Inject constructor(
        val sdk: SDK
) : Provider<IScreenInteractor> {

    override fun get(): ScreenInteractor {
        return sdk.getScreenInteractor()
    }
}
