/*
 * Exposes the SDK's demo interactor through a javax.inject Provider, so the container can supply
 * IDemoInteractor on demand.
 */
package io.appmaster.demo.di.provider

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.DemoInteractor
import io.appmaster.sdk.model.interactor.base.IDemoInteractor
import javax.inject.Inject
import javax.inject.Provider

class DemoInteractorProvider @Inject constructor(
    private val sdk: SDK
) : Provider<IDemoInteractor> {

    override fun get(): DemoInteractor = sdk.getDemoInteractor()
}
