/*
 * Fills a lazy list with one item per app. Each index gets a key built from IndexLabelFormatter, a
 * content type, and composable content drawn from the same apps list. The content lambda is
 * wrapped by composableLambdaInstance and cast to the four-argument item form that items expects.
 */
package app.demo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import io.appmaster.demo.ui.screen.app.DemoAppsFragment
import io.appmaster.demo.ui.screen.app.IndexedAppContent
import io.appmaster.demo.ui.screen.app.IndexedAppContentType
import io.appmaster.demo.ui.screen.app.IndexedAppKey
import io.appmaster.sdk.entity.demo.DemoDefaultApp

class LazyAppsListBuilder(val apps: List<DemoDefaultApp>, val fragment: DemoAppsFragment) : Function1<LazyListScope, Unit> {

    override fun invoke(scope: LazyListScope) {
        @Suppress("UNCHECKED_CAST")
        scope.items(
            apps.size,
            IndexedAppKey(IndexLabelFormatter, apps),
            IndexedAppContentType(apps),
            composableLambdaInstance(-1091073711, true, IndexedAppContent(apps, apps, fragment))
                as Function4<LazyItemScope, Int, Composer, Int, Unit>
        )
    }
}
