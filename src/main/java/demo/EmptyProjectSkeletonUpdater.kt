/*
 * Wraps the fragment's empty-project skeleton composable in a callable object, so it can be passed
 * on as composable content.
 */
package demo

import androidx.compose.runtime.Composable
import io.appmaster.demo.ui.screen.project.DemoProjectsFragment

class EmptyProjectSkeletonUpdater(
    private val fragment: DemoProjectsFragment,
    private val changed: Int,
) {
  @Composable
  operator fun invoke() {
    // Calls the fragment's skeleton composable.
    fragment.EmptyProjectSkeleton()
  }
}
