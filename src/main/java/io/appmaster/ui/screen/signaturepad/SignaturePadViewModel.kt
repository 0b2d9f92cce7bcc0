/*
 * Screen view model whose loading, ready and error state hooks are all empty, so those transitions
 * change nothing here.
 */
package io.appmaster.ui.screen.signaturepad

import io.appmaster.ui.app.ErrorType
import io.appmaster.ui.global.BffViewModel

class SignaturePadViewModel : BffViewModel() {

    override fun setLoadingScreenState() {
    }

    override suspend fun setReadyScreenState() {

    }

    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {
    }
}
