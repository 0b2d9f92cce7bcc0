/*
 * A composed modifier that compares equal to another only when the name and both values are equal.
 * equals and hashCode are built from the same three fields, so equal instances hash alike.
 */
package app.ui.modifier

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.ComposedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectorInfo

@Stable
class DoubleValueModifier(
    val name: String,
    val first: Any?,
    val second: Any?,
    inspectorInfo: InspectorInfo.() -> Unit,
    factory: @Composable Modifier.() -> Modifier
) : ComposedModifier(inspectorInfo, factory) {

    override fun equals(other: Any?): Boolean {
        if (other is DoubleValueModifier
            && other.name == name
            && other.first == first
            && other.second == second
        ) {
            return true
        }

        return false
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for null. For example, first = null and second = 4
        // give (name.hashCode() * 31 + 0) * 31 + 4.
        return (name.hashCode() * 31 + first.hashCode()) * 31 + second.hashCode()
    }
}
