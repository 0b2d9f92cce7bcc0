/*
 * Holds the workspace list for a screen, first filling it from the interactor's cache and then
 * from a fetch launched on SDK.coroutineScope. Both sources overwrite pagerWrokspacesPagination,
 * which updateScreenState turns into Ready or Empty. Opening a workspace saves it as the default
 * before replacing the screen.
 */
package io.appmaster.demo.ui.screen.workspace

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import io.appmaster.demo.Screens
import io.appmaster.demo.global.DemoBaseViewModel
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.demo.DemoWorkspace
import io.appmaster.sdk.entity.screen.ScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DemoWorkspacesViewModel : DemoBaseViewModel<List<DemoWorkspace>>() {

    var pagerWrokspacesPagination = mutableListOf<DemoWorkspace>()
    val searchText = mutableStateOf("")

    fun changeSearchText(searchText: String) {
        this.searchText.value = searchText
    }

    /**
     * Calls callback(true) only when the cache is non-null; updateScreenState(true) then leaves
     * the state alone if that cached list is empty.
     */
    private suspend fun loadCachedWorkspaces(callback: (Boolean) -> Unit) {
        demoInteractor.getWorkspacesCache()?.let {
            pagerWrokspacesPagination = it.data
            updateScreenState(true)
            callback(true)
        } ?: callback(false)
    }

    private fun updateScreenState(isLoading: Boolean) {
        // An empty cache must not replace the current state
        if (isLoading && pagerWrokspacesPagination.isEmpty()) return
        // Three workspaces give Ready with that list; an empty fetched list gives Empty.
        _screenState.value = pagerWrokspacesPagination.takeIf { it.isNotEmpty() }?.let {
            ScreenState.Ready(it)
        } ?: ScreenState.Empty
    }

    fun loadWorkspaces(pullToRefresh: Boolean = false, searchText: String = "") {
        if (pullToRefresh) _isUpdate.value = true
        SDK.coroutineScope.launch {
            try {
                // Cached data is shown before the fetch; its result is ignored here.
                loadCachedWorkspaces {}
                val myAppsPagination = demoInteractor.getWorkspaces()
                // A null result throws here and goes to the catch path.
                pagerWrokspacesPagination = myAppsPagination!!.data

                // The refresh flag and screen state are set on the main thread.
                withContext(Dispatchers.Main) {
                    if (pullToRefresh) _isUpdate.value = false
                    updateScreenState(false)
                }

            } catch (e: Exception) {
                if (pullToRefresh) _isUpdate.value = false
                // On failure the cache is tried again, and the error is reported only when no
                // cache exists.
                loadCachedWorkspaces { wasLoadCache ->
                    if (!wasLoadCache) {
                        viewModelScope.launch(Dispatchers.Main) {
                            handleError(e)
                        }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        pagerWrokspacesPagination.clear()
    }

    fun openWorkspace(workspace: DemoWorkspace) {
        SDK.coroutineScope.launch {
            saveDefaultWorkspace(workspace)
            router.replaceScreen(Screens.ProjectsScreen())
        }
    }
}
