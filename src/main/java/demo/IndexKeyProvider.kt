/*
 * Gives a list item key made only from its index. The project argument is ignored.
 */
package demo

import io.appmaster.sdk.entity.demo.DemoProject

object IndexKeyProvider : (Int, DemoProject) -> String {
  override fun invoke(
      index: Int,
      p: DemoProject,
  ): String = index.toString()
}
