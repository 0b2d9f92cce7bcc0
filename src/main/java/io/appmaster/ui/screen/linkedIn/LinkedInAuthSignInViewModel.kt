/*
 * Holds the Compose state for the LinkedIn sign-in screen: a screen state that starts at
 * ScreenState.Init and a page-loading flag that starts false. The base-class hooks for errors and
 * loading write into the screen state, and setLoadingPage writes the flag. The public getters
 * return the same MutableState objects, so composables that hold them observe every write.
 */
package io.appmaster.ui.screen.linkedIn

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.model.interactor.base.IAppModuleInteractor
import io.appmaster.ui.global.BffViewModel

class LinkedInAuthSignInViewModel : BffViewModel() {
    /***
     * ********************************************************************
     * Dependencies
     */
    private val appModuleInteractor: IAppModuleInteractor by toothpick.ktp.delegate.inject()

    /***
     * ********************************************************************
     * States
     */
    val _screenStateLiveData: MutableState<ScreenState<String>> =
        mutableStateOf(ScreenState.Init)
    /**
     * Returns the backing instance itself, so readers and writers share one state object.
     */
    val screenStateLiveData: MutableState<ScreenState<String>>
        get() = _screenStateLiveData
    val _isLoading: MutableState<Boolean> = mutableStateOf(false)
    val isLoading: MutableState<Boolean>
        get() = _isLoading

    /***
     * ********************************************************************
     * Public methods
     */
    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {
        // Replacing the value recomposes every composable that reads this state.
        _screenStateLiveData.value = ScreenState.Error(errorMessage, errorType, retryAction)
    }

    override fun setLoadingScreenState() {
        _screenStateLiveData.value = ScreenState.Loading
    }

    /**
     * Left empty, so no ready state is written here and the screen keeps its previous value.
     */
    override suspend fun setReadyScreenState() {}

    fun setLoadingPage(isLoading: Boolean) {
        // Called on WebView page start (true) and finish (false).
        _isLoading.value =  isLoading
    }
}
