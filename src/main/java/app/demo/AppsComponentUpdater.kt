/*
 * Re-invokes DemoAppsComponent with the captured fragment and apps on recomposition. It ignores
 * the incoming flags and reuses the stored ones with the lowest bit set.
 */
package app.demo

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.appmaster.demo.ui.screen.app.DemoAppsFragment
import io.appmaster.sdk.entity.demo.DemoDefaultApp

class AppsComponentUpdater(
    val fragment: DemoAppsFragment,
    val apps: List<DemoDefaultApp>,
    val changed: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, ignoredFlags: Int) {
        DemoAppsFragment.DemoAppsComponent(fragment, apps, composer, updateChangedFlags(changed or 1))
    }
}
