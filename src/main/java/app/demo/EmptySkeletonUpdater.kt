/*
 * Re-invokes EmptyAppSkeleton for the captured fragment on recomposition, reusing the stored flags
 * with the lowest bit set.
 */
package app.demo

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.appmaster.demo.ui.screen.app.DemoAppsFragment

class EmptySkeletonUpdater(val fragment: DemoAppsFragment, val changed: Int) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, ignoredFlags: Int) {
        DemoAppsFragment.EmptyAppSkeleton(fragment, composer, updateChangedFlags(changed or 1))
    }
}
