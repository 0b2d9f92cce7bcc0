/*
 * A composed modifier whose equality uses its name and the contents of its value array rather than
 * the array's identity. As a result, modifiers rebuilt with arrays of equal elements compare
 * equal.
 */
package app.ui.modifier

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.ComposedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectorInfo

@Stable
class ArrayValueModifier(
    val name: String,
    val values: Array<Any>,
    inspectorInfo: InspectorInfo.() -> Unit,
    factory: @Composable Modifier.() -> Modifier
) : ComposedModifier(inspectorInfo, factory) {

    override fun equals(other: Any?): Boolean {
        if (other is ArrayValueModifier
            && other.name == name
            && values.contentEquals(other.values)
        ) {
            return true
        }

        return false
    }

    override fun hashCode(): Int {
        // Uses contentHashCode to match contentEquals in equals. Both are shallow, so a nested
        // array element still counts by identity.
        return (name.hashCode() * 31 + values.contentHashCode())
    }
}
