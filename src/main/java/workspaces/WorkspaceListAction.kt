/*
 * Runs one of two list actions chosen by kind, casting target and extra to the types that action
 * expects. Kind 0 reloads the workspaces through the fragment's view model and returns Unit. Any
 * other kind scrolls a grid back to the top.
 */
package workspaces

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import scroll.ScrollToTopAction

class WorkspaceListAction(val kind: Int, val target: Any, val extra: Any) : Function0<Any> {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                (target as DemoWorkspacesFragment).viewModel.loadWorkspaces(true,
                    DemoWorkspacesFragment.demoWorkspacesComponentLambda3(extra as MutableState<Boolean>)
                )
                return Unit
            }
            else -> {
                val listState = target as LazyGridState
                var scrolled = listState.canScrollBackward
                // A scroll is launched in the given scope only if the grid can scroll backward.
                // The returned Boolean tells whether a scroll was started.
                if (scrolled != false) {
                    (extra as CoroutineScope).launch(block = ScrollToTopAction(listState, null) as suspend CoroutineScope.() -> Unit)
                } else scrolled = false
                return scrolled as Any
            }
        }
    }

}
