package app.mapping.adapters

import android.service.credentials.BeginGetCredentialOption
import com.google.android.material.color.utilities.MaterialDynamicColors
import java.util.function.Function

// Kind 0 reads a color from the palette; any other kind delegates to the wrapped function.
class InverseSurfaceFunction(@JvmField val target: Any?, @JvmField val kind: Int) : Function<Any?, Any?> {
    override fun apply(input: Any?): Any? {
        return when (kind) {
            0 -> (target as MaterialDynamicColors).inverseSurface()
            else -> {
                // Kind 0 needs a palette target. Other kinds need a function whose non-null result
                // is a BeginGetCredentialOption, or the cast throws.
                @Suppress("UNCHECKED_CAST")
                (target as (Any?) -> Any?).invoke(input) as BeginGetCredentialOption?
            }
        }
    }
}
