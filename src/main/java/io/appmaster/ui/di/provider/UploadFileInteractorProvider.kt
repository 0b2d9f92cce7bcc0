/*
 * Provider that returns the SDK's upload-file interactor. Each get() goes to the SDK given at
 * construction and returns the concrete class.
 */
package io.appmaster.ui.di.provider

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.UploadFileInteractor
import io.appmaster.sdk.model.interactor.base.IUploadFileInteractor
import javax.inject.Inject
import javax.inject.Provider

class UploadFileInteractorProvider @Inject constructor(
        val sdk: SDK
) : Provider<IUploadFileInteractor> {

    override fun get(): UploadFileInteractor {
        return sdk.getUploadFileInteractor()
    }
}
