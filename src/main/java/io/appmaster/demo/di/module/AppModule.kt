/*
 * Toothpick module that sets up app-wide bindings from the Android context and SDK passed in. All
 * bindings are made in the init block, so the module is complete once it is constructed. Router
 * and NavigatorHolder come from a single Cicerone, so router commands reach whichever navigator is
 * attached to the holder. Interactor interfaces are bound to provider instances that fetch their
 * objects from the SDK.
 */
package io.appmaster.demo.di.module

import android.content.Context
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import io.appmaster.demo.di.provider.DemoInteractorProvider
import io.appmaster.demo.ui.utils.DemoErrorHandler
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.base.IAppModuleInteractor
import io.appmaster.sdk.model.interactor.base.IDemoInteractor
import io.appmaster.sdk.model.interactor.base.INotificationServiceInteractor
import io.appmaster.ui.core.LocalCiceroneHolder
import io.appmaster.ui.di.provider.AppModuleInteractorProvider
import io.appmaster.ui.di.provider.NotificationServiceInteractorProvider
import kotlinx.serialization.json.Json
import toothpick.config.Module

class AppModule(context: Context, sdk: SDK) : Module() {

    init {
        bind(Context::class.java).toInstance(context)
        bind(LocalCiceroneHolder::class.java).singleton()
        // The JSON setup comes from the SDK's companion-level instance, not from the sdk argument.
        bind(Json::class.java).toInstance(SDK.json)
        bind(DemoErrorHandler::class.java).singleton()

        // Only one Cicerone is created, so the router and the navigator holder below stay linked;
        // separate instances would leave the router's commands with no navigator.
        val cicerone = Cicerone.create()

        bind(Router::class.java).toInstance(cicerone.router)
        bind(NavigatorHolder::class.java).toInstance(cicerone.getNavigatorHolder())

        // Each provider holds the given sdk, and the SDK getter it calls decides which interactor
        // object is returned.
        bind(IDemoInteractor::class.java).toProviderInstance(DemoInteractorProvider(sdk))
        bind(INotificationServiceInteractor::class.java).toProviderInstance(NotificationServiceInteractorProvider(sdk))
        bind(IAppModuleInteractor::class.java).toProviderInstance(AppModuleInteractorProvider(sdk))
    }
}
