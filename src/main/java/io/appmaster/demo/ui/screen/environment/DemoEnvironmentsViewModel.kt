/*
 * Keeps a demo app's environment list and publishes it as screen state. A load first shows any
 * cached list, then fetches fresh data on the SDK scope and posts the result on the main thread. A
 * full load starts in Loading, while an update raises the update flag instead, and both paths
 * clear that flag when the work ends.
 */
package io.appmaster.demo.ui.screen.environment

import androidx.lifecycle.viewModelScope
import io.appmaster.demo.global.DemoBaseViewModel
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.Environment
import io.appmaster.sdk.entity.screen.ScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DemoEnvironmentsViewModel : DemoBaseViewModel<List<Environment>>() {
    var environments: MutableList<Environment> = mutableListOf()

    /** Shows the cached environments, if any, and tells [callback] whether a cache was found. */
    suspend fun fetchEnvironmentsCache(defAppId: String, callback: (Boolean) -> Unit) {
        val result = demoInteractor.getEnvironmentsCache(defAppId)
        if (result != null) {
            environments = result.data
            updateScreenState(true)
        }
        callback(result != null)
    }

    fun updateScreenState(skipIfEmpty: Boolean) {
        // With skipIfEmpty true an empty list leaves the state as it was, so an empty cache does
        // not turn Loading into Empty.
        if (!skipIfEmpty || environments.isNotEmpty()) {
            _screenState.value = if (environments.isEmpty()) ScreenState.Empty else ScreenState.Ready(environments)
        }
    }

    fun loadEnvironments(defAppId: String, isUpdate: Boolean = false) {
        if (!isUpdate) {
            _screenState.value = ScreenState.Loading
        } else {
            _isUpdate.value = true
        }
        SDK.coroutineScope.launch {
            try {
                // The cached list is shown while the network fetch runs, and the cache result is
                // ignored here.
                fetchEnvironmentsCache(defAppId) { }
                val environmentsPagination = demoInteractor.getEnvironments(defAppId, appIdWrapper.value.toInt())
                // A null pagination throws here and is handled by the catch branch.
                environments = environmentsPagination!!.data
                withContext(Dispatchers.Main) {
                    if (isUpdate) {
                        _isUpdate.value = false
                    }
                    updateScreenState(false)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    if (isUpdate) {
                        _isUpdate.value = false
                    }
                    updateScreenState(false)
                }
                // Fall back to the cache; report the error only when there is none
                fetchEnvironmentsCache(defAppId) { result ->
                    if (!result) {
                        // The callback runs in the SDK scope coroutine, so error handling moves to
                        // the main thread, and a retry reuses the same isUpdate mode.
                        viewModelScope.launch(Dispatchers.Main) {
                            handleError(e) { loadEnvironments(defAppId, isUpdate) }
                        }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        environments.clear()
    }

    fun openApp(appId: String, demoAppApiUrl: String, isV4: Boolean = false) {
        openApp(appId, demoAppApiUrl, isV4, { }, { })
    }
}
