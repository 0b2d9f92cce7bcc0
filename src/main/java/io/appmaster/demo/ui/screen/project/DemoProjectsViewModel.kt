/*
 * Holds one workspace's demo projects for the projects screen. loadProjects shows the cached list
 * first, then replaces it with the server's list. changeSearchText filters the loaded list
 * locally. Both paths end in updateScreenState, which turns the shown list into an Empty or Ready
 * screen state; getProjectList exposes that state as a flow, paired with the refresh flag.
 */
package io.appmaster.demo.ui.screen.project

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.Flow
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import io.appmaster.demo.Screens
import io.appmaster.demo.global.DemoBaseViewModel
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.Environment
import io.appmaster.sdk.entity.demo.DemoProject
import io.appmaster.sdk.entity.screen.ScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

class DemoProjectsViewModel : DemoBaseViewModel<List<DemoProject>>() {

    /**
     * Full loaded list that searches filter, set from the cache and again at the end of every
     * loadProjects run.
     */
    private var allProjects: MutableList<DemoProject> = mutableListOf()
    /**
     * List currently shown, which may be the same list object as allProjects rather than a copy.
     */
    var pagerProjectsPagination: MutableList<DemoProject> = mutableListOf()

    private val _searchQueryState: MutableState<String> = mutableStateOf("")
    val searchText: MutableState<String> = _searchQueryState

    /**
     * The callback reports whether a cache entry existed; an empty cached list still counts as
     * found.
     */
    suspend fun fetchCachedProjects(workspaceId: Int, callback: (Boolean) -> Unit) {
        val list = demoInteractor.getProjectsCache(workspaceId)?.data
        if (list != null) {
            allProjects = list
            pagerProjectsPagination = allProjects

            updateScreenState(
                true,
            )
        }
        callback(list != null)
    }

    // When called for cached data, an empty list leaves the current screen state untouched.
    private fun updateScreenState(isUpdate: Boolean) {
        if (!(isUpdate && pagerProjectsPagination.isEmpty())) {
            _screenState.value = if (pagerProjectsPagination.isEmpty()) ScreenState.Empty else ScreenState.Ready(pagerProjectsPagination)
        }
    }

    fun changeSearchText(searchText: String) {
        _searchQueryState.value = searchText

        // Case-insensitive substring match over the full list, so an empty query keeps every
        // project and "dem" matches "Demo".
        pagerProjectsPagination = allProjects
            .filter { project ->
                project.name.contains(searchText, true) }
            .toMutableList()
        // With no match this gives the Empty state, since isUpdate is false.
        updateScreenState(false)
    }

    fun loadProjects(
        workspaceId: Int,
        isUpdate: Boolean = false,
        searchText: String = "",
    ) {
        // The refresh flag is raised only when isUpdate is passed, and lowered again in both the
        // success and the failure paths.
        if (isUpdate) _isUpdate.value = true


        SDK.coroutineScope.launch {
            try {
                // Show cached projects first, then replace them with fresh ones.
                fetchCachedProjects(workspaceId = workspaceId) {}
                val projects = demoInteractor.getProjects(
                    workspaceId = workspaceId,
                    searchText = searchText,
                )
                // A null response throws here and is handled by the catch block like a failed
                // request.
                pagerProjectsPagination = projects!!.data

                withContext(Dispatchers.Main) {
                    if (isUpdate) _isUpdate.value = false
                    updateScreenState(false)
                }

            } catch (e: Exception) {
                if (isUpdate) _isUpdate.value = false
                // The cache is shown again and the error handler runs whether or not a cache entry
                // was found, with the workspace id passed as page.
                fetchCachedProjects(workspaceId) {
                    viewModelScope.launch(Dispatchers.Main) {
                        LoadProjectsErrorHandler(
                            viewModel = this@DemoProjectsViewModel,
                            exception = e,
                            page = workspaceId,
                        ).handle()
                    }
                }
            }

            // Runs after either path, so later searches filter the fresh list on success, or
            // whatever list is shown after a failure.
            allProjects = pagerProjectsPagination
        }
    }

    /**
     * The shown projects (empty until the first load) paired with the refresh flag, as a flow that
     * follows the screen state.
     */
    fun getProjectList(): Flow<Pair<List<DemoProject>, Boolean>> = snapshotFlow {
        ((_screenState.value as? ScreenState.Ready)?.data ?: emptyList<DemoProject>()) to _isUpdate.value
    }

    override fun onCleared() {
        super.onCleared()
        pagerProjectsPagination.clear()
    }

    /**
     * Delegates to the base overload with two empty lambdas.
     */
    fun openApp(appId: String, demoAppApiUrl: String, isV4: Boolean = false) =
        openApp(appId, demoAppApiUrl, isV4, {}, {})

    fun openProject(
        appId: Int,
        appName: String,
        defAppId: String,
        defaultEnv: Environment,
        projectVersion: String,
    ) {
        // The default environment is sent as JSON only when its demo app API URL is not blank;
        // otherwise an empty string is sent.
        router.navigateTo(
            Screens.AppsScreen(
                appName = appName,
                appId = appId,
                defAppId = defAppId,
                defaultEnv = if (defaultEnv.demoAppApiUrl.isNotBlank()) json.encodeToString<Environment>(
                    defaultEnv,
                ) else "",
                projectVersion = projectVersion,
            ),
        )
    }

}
