/*
 * A composed modifier identified by a name and one value. Two instances are equal exactly when
 * both match, and the hash is built from the same pair.
 */
package app.ui.modifier

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.ComposedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectorInfo

@Stable
class SingleValueModifier(
    val name: String,
    val value: Any?,
    inspectorInfo: InspectorInfo.() -> Unit,
    factory: @Composable Modifier.() -> Modifier
) : ComposedModifier(inspectorInfo, factory) {

    override fun equals(other: Any?): Boolean {
        if (other is SingleValueModifier
            && other.name == name
            && other.value == value
        ) {
            return true
        }

        return false
    }

    override fun hashCode(): Int {
        // A null value contributes 0, so name "x" with value null hashes to "x".hashCode() * 31.
        return name.hashCode() * 31 + value.hashCode()
    }
}
