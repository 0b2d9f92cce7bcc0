/*
 * Fills a lazy Compose list with one item per environment, passing the shared environment list to
 * separate lambda objects that supply keys, content types and item content. Stable keys are used
 * only when KeyIndexMap.instance is non-null; otherwise the list identifies items by position.
 */
package io.appmaster.demo.ui.screen.environment

import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.lazy.LazyListScope
import io.appmaster.sdk.entity.Environment

class EnvironmentItemsBuilder(
    private val environments: List<Environment>,
    private val fragment: DemoEnvironmentsFragment,
    private val color: Color,
) :
    Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        val count = this.environments.size
        // Read once per call, so a null instance leaves this whole pass without keys.
        val keyIfResolved = KeyIndexMap.instance
        scope.items(
            count = count,
            key = if (keyIfResolved != null) EnvironmentKeyLambda(
                keyFactory = keyIfResolved,
                environments = this.environments
            ) else null,
            contentType = EnvironmentContentTypeLambda(environments = this.environments),
            itemContent = EnvironmentItemLambda(
                environments = this.environments,
                fragment = this.fragment,
                color = this.color
            )
        )
    }
}
