/*
 * Adapts the fragment's BottomNavScreenStateComponent into a (Composer, Int) function; it ignores
 * the incoming changed mask and reuses the captured flags with the lowest bit set.
 */
package bottomnav

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.appmaster.ui.screen.v4.bottomnav.V4BottomNavScreenFragment

class BottomNavStateContent(private val fragment: V4BottomNavScreenFragment, private val flags: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        fragment.BottomNavScreenStateComponent(composer, updateChangedFlags(flags or 1))
    }
}
