/*
 * Provider that returns the SDK's preference interactor. Each get() calls the SDK it was
 * constructed with and returns the concrete class.
 */
package io.appmaster.ui.di.provider

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.PreferenceInteractor
import io.appmaster.sdk.model.interactor.base.IPreferenceInteractor
import javax.inject.Inject
import javax.inject.Provider

class PreferenceInteractorProvider @Inject constructor(
        val sdk: SDK
) : Provider<IPreferenceInteractor> {

    override fun get(): PreferenceInteractor {
        return sdk.getPreferenceInteractor()
    }
}
