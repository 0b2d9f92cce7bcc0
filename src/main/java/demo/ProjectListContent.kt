/*
 * Renders the projects as a full-size lazy column. The list's header and rows are filled by
 * LazyProjectListBuilder.
 */
package demo

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.demo.ui.screen.project.DemoProjectsFragment
import io.appmaster.sdk.entity.demo.DemoProject

class ProjectListContent(
    private val projects: List<DemoProject>,
    private val fragment: DemoProjectsFragment,
) {
  @Composable
  operator fun invoke() {
    // The projects and fragment are passed straight through to the builder that fills the column.
    LazyColumn(modifier = Modifier.fillMaxSize(), content = LazyProjectListBuilder(projects, fragment))
  }
}
