/*
 * A composed modifier identified by a name and three values. equals compares all four fields, and
 * hashCode folds the same four with multiplier 31, keeping equal instances in the same hash
 * bucket.
 */
package app.ui.modifier

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.ComposedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectorInfo

@Stable
class TripleValueModifier(
    val name: String,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    inspectorInfo: InspectorInfo.() -> Unit,
    factory: @Composable Modifier.() -> Modifier
) : ComposedModifier(inspectorInfo, factory) {

    override fun equals(other: Any?): Boolean {
        if (other is TripleValueModifier
            && other.name == name
            && other.first == first
            && other.second == second
            && other.third == third
        ) {
            return true
        }

        return false
    }

    override fun hashCode(): Int {
        // Null values each contribute 0. For example, values (null, 1, null) give ((h * 31 + 0) *
        // 31 + 1) * 31 + 0, where h is the name's hash.
        return ((name.hashCode() * 31 + first.hashCode()) * 31 + second.hashCode()) * 31 + third.hashCode()
    }
}
