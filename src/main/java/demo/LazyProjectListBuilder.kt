/*
 * Fills a lazy list scope with one header item followed by one item per project. Keys, content
 * types and item content are each built from the same project list.
 */
package demo

import androidx.compose.foundation.lazy.LazyListScope
import io.appmaster.demo.ui.screen.project.DemoProjectsContentType
import io.appmaster.demo.ui.screen.project.DemoProjectsFragment
import io.appmaster.demo.ui.screen.project.DemoProjectsItemContent
import io.appmaster.demo.ui.screen.project.DemoProjectsItemKey
import io.appmaster.sdk.entity.demo.DemoProject
import ui.ProjectsHeaderContent

class LazyProjectListBuilder(
    private val projects: List<DemoProject>,
    private val fragment: DemoProjectsFragment,
) : (LazyListScope) -> Unit {
  override fun invoke(scope: LazyListScope) {
    // The header is added first, so it sits above every project row.
    scope.item(content = ProjectsHeaderContent(fragment, 1))
    // The item count is the list size, so an empty list renders only the header.
    projects.let { list ->
      scope.items(
          count = list.size,
          key = IndexKeyProvider.let { p -> DemoProjectsItemKey(p, list) },
          contentType = DemoProjectsContentType(list),
          itemContent = DemoProjectsItemContent(list, fragment),
      )
    }
  }
}
