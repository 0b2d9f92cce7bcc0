package app.mapping.adapters

import androidx.credentials.provider.AuthenticationAction
import com.google.android.material.color.utilities.MaterialDynamicColors
import java.util.function.Function

// Kind 0 reads a color from the palette; any other kind delegates to the wrapped function.
class SecondaryFixedDimFunction(@JvmField val target: Any?, @JvmField val kind: Int) : Function<Any?, Any?> {
    override fun apply(input: Any?): Any? {
        return when (kind) {
            0 -> (target as MaterialDynamicColors).secondaryFixedDim()
            else -> {
                // The casts need a palette for kind 0 and a one-argument function otherwise. A
                // non-null result must be an AuthenticationAction.
                @Suppress("UNCHECKED_CAST")
                (target as (Any?) -> Any?).invoke(input) as AuthenticationAction?
            }
        }
    }
}
