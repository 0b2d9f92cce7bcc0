/*
 * Toothpick module for app-wide services. It binds the error handler and event bus as singletons.
 * It binds four SDK interactor interfaces to providers that fetch each instance from the SDK
 * passed in, so that SDK must exist before the module is built.
 */
package io.appmaster.ui.di.module

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.base.IPreferenceInteractor
import io.appmaster.sdk.model.interactor.base.IScreenInteractor
import io.appmaster.sdk.model.interactor.base.IServerRequestInteractor
import io.appmaster.sdk.model.interactor.base.IUploadFileInteractor
import io.appmaster.ui.app.ErrorHandler
import io.appmaster.ui.di.provider.FormInteractorProvider
import io.appmaster.ui.di.provider.PreferenceInteractorProvider
import io.appmaster.ui.di.provider.ScreenInteractorProvider
import io.appmaster.ui.di.provider.UploadFileInteractorProvider
import io.appmaster.ui.global.EventBus
import toothpick.config.Module

class BaseModule(sdk: SDK) : Module() {
    init {
        bind(ErrorHandler::class.java).singleton()
        bind(EventBus::class.java).singleton()

        // Without providesSingleton, Toothpick calls the provider's get() on every injection, so
        // sharing depends on what the SDK getter returns.
        bind(IScreenInteractor::class.java).toProviderInstance(ScreenInteractorProvider(sdk))
        bind(IPreferenceInteractor::class.java).toProviderInstance(PreferenceInteractorProvider(sdk))
        // The server-request interface is served by the form provider, which calls the SDK's form
        // getter.
        bind(IServerRequestInteractor::class.java).toProviderInstance(FormInteractorProvider(sdk))
        bind(IUploadFileInteractor::class.java).toProviderInstance(UploadFileInteractorProvider(sdk))
    }
}
