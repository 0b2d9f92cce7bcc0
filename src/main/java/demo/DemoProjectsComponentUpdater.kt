package demo

import androidx.compose.runtime.Composable
import io.appmaster.demo.ui.screen.project.DemoProjectsFragment
import io.appmaster.sdk.entity.demo.DemoProject

class DemoProjectsComponentUpdater(
    private val fragment: DemoProjectsFragment,
    private val projects: List<DemoProject>,
    private val changed: Int,
) {
  @Composable
  operator fun invoke() {
    // Delegates to the fragment's composable, passing the stored projects through.
    fragment.DemoProjectsComponent(projects)
  }
}
