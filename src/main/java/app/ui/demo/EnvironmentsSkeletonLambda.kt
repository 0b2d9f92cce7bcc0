/*
 * Function object that re-runs the fragment's EnvironmentsSkeleton with the stored flags. It
 * ignores the incoming changed value and sets the lowest bit, which Compose reads as forcing
 * recomposition.
 */
package app.ui.demo

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.appmaster.demo.ui.screen.environment.DemoEnvironmentsFragment

internal class EnvironmentsSkeletonLambda(
    private val fragment: DemoEnvironmentsFragment,
    private val flags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        fragment.EnvironmentsSkeleton(composer, updateChangedFlags(flags or 1))
    }
}
