/*
 * Keeps the full app list and a search-filtered copy, loads them from the cache first and then
 * from the network, and publishes the filtered copy as the screen state. loadApps fills both
 * lists, changeSearchText narrows the copy in memory, and showData turns it into Ready or Empty.
 * If loading fails, the cache is tried again before an error is reported.
 */
package io.appmaster.demo.ui.screen.app

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import io.appmaster.demo.global.DemoBaseViewModel
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.demo.DemoDefaultApp
import io.appmaster.sdk.entity.screen.ScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DemoAppsViewModel : DemoBaseViewModel<List<DemoDefaultApp>>() {

    /**
     * Unfiltered source for search; after a load it is the same list object as appsPagination.
     */
    private var apps: MutableList<DemoDefaultApp> = mutableListOf()
    var appsPagination: MutableList<DemoDefaultApp> = mutableListOf()
    private val searchTextState = mutableStateOf("")
    val searchTextLiveData = searchTextState

    fun changeSearchText(searchText: String) {
        searchTextState.value = searchText

        // Filters the full list case-insensitively into a new list, e.g. Shop and Chat with "sh"
        // leave only Shop; an empty query keeps every app.
        appsPagination = apps
            .filter { it.name.contains(searchText, true) }
            .toMutableList()

        showData()
    }

    private suspend fun loadCachedApps(appId: Int, onResult: (Boolean) -> Unit) {
        val cachedValue = demoInteractor.getAppsCache(appId) ?: return onResult(false)
        appsPagination = cachedValue.data
        apps = appsPagination
        showData(true)
        onResult(true)
    }

    override fun onCleared() {
        super.onCleared()
        searchTextState.value = ""
        // Clears the shared list object, so apps is emptied too when both refer to it.
        appsPagination.clear()
    }

    fun loadApps(
        isUpdate: Boolean = false,
        searchText: String = ""
    ) {
        if (isUpdate) {
            _isUpdate.value = true
        }
        SDK.coroutineScope.launch {
            try {
                val appId = appIdWrapper.value

                // Shows cached apps at once, if any, before the network result arrives; the
                // callback's result is ignored here.
                loadCachedApps(appId) { }

                // A null response throws at !! and is handled by the catch below.
                demoInteractor.getApps(appIdWrapper.value, searchText = searchText)!!.data.also {
                    appsPagination = it
                    apps = appsPagination
                }

                withContext(Dispatchers.Main) {
                    if (isUpdate) _isUpdate.value = false

                    showData()
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) { if (isUpdate) _isUpdate.value = false }
                val appId = appIdWrapper.value

                // Fall back to the cache; the error is shown only when nothing is cached
                loadCachedApps(appId) {
                    if (!it)
                        viewModelScope.launch(Dispatchers.Main) {
                            ProceedErrorSuspend(this@DemoAppsViewModel, e, isUpdate)
                        }
                }
            }
        }
    }

    fun openApp(appId: String, demoAppApiUrl: String, isV4: Boolean = false) {
        openApp(appId, demoAppApiUrl, isV4, {}, {})
    }

    fun showData(isCache: Boolean = false) {
        // A cache with no apps leaves the current state untouched instead of showing Empty.
        if (isCache && appsPagination.isEmpty()) return

        _screenState.value = if (this.appsPagination.isEmpty())
            ScreenState.Empty
        else
            ScreenState.Ready(this.appsPagination)
    }

}
