/*
 * Adapts a stored target to java.util.function.Function, with kind choosing between
 * MaterialDynamicColors lookups and calling a wrapped Kotlin function.
 */
package app.mapping.adapters

import androidx.credentials.provider.CredentialEntry
import com.google.android.material.color.utilities.MaterialDynamicColors
import com.google.android.material.color.utilities.ToneDeltaPair
import com.google.android.material.color.utilities.TonePolarity
import java.util.function.Function

// Kinds 0 and 1 read from the palette; any other kind delegates to the wrapped function.
class ColorOrCredentialFunction(@JvmField val target: Any?, @JvmField val kind: Int) : Function<Any?, Any?> {
    override fun apply(input: Any?): Any? {
        return when (kind) {
            0 -> (target as MaterialDynamicColors).secondaryFixed()
            1 -> {
                val colors = target as MaterialDynamicColors
                // Pairs tertiaryFixed with tertiaryFixedDim, delta 10.0, LIGHTER polarity, final
                // flag true; input is ignored.
                ToneDeltaPair(colors.tertiaryFixed(), colors.tertiaryFixedDim(), 10.0, TonePolarity.LIGHTER, true)
            }
            else -> {
                // A delegate result that is neither a CredentialEntry nor null throws
                // ClassCastException.
                @Suppress("UNCHECKED_CAST")
                (target as (Any?) -> Any?).invoke(input) as CredentialEntry?
            }
        }
    }
}
