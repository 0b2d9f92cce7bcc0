/*
 * Binds the SDK's color tools as a fixed instance. It binds the app interactor to a provider that
 * asks the SDK on each injection.
 */
package io.appmaster.ui.di.module

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import io.appmaster.ui.di.provider.AppInteractorProvider
import toothpick.config.Module

class CommonModule(sdk: SDK) : Module() {
    init {
        bind(ColorTools::class.java).toInstance(sdk.colorTools)
        bind(IAppInteractor::class.java).toProviderInstance(AppInteractorProvider(sdk))
    }
}
