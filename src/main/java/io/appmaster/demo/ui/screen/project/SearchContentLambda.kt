/*
 * Builds the search box for the projects screen and puts the project list content inside it.
 */
package io.appmaster.demo.ui.screen.project

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

class SearchContentLambda(private val fragment: DemoProjectsFragment) {
    @Composable
    operator fun invoke() {
        val vm: DemoProjectsViewModel = fragment.viewModel
        val screenState = vm.screenState

        // Starts true and survives recomposition; the same state object drives the search field's
        // visibility and is handed to ProjectsContentComposable.
        val isOnlyMyProjects = remember { mutableStateOf(true) }

        fragment.SearchBox(showSearchField = isOnlyMyProjects.value,
            { ProjectsContentComposable(screenState, isOnlyMyProjects, fragment)(this) }
        )
    }
}
