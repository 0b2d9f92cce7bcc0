/*
 * Resolves the typeface for one request. It tries the font-list adapter first, then the platform
 * adapter, and throws IllegalStateException "Could not load font" if both return null. The
 * callback p1 is passed to whichever adapter runs.
 */
package app.ui.text

import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest

import kotlin.jvm.internal.Lambda

class FontLoadLambda(
    private val fontFamilyResolver: FontFamilyResolverImpl,
    private val typefaceRequest: TypefaceRequest
) : Lambda<Any?>(1),
    (Function1<Any?, Unit>) -> Any? {

    override fun invoke(p1: Function1<Any?, Unit>): Any? {
        return fontFamilyResolver.run {
            val result = fontListFontFamilyTypefaceAdapter.resolve(
                typefaceRequest, platformFontLoader, p1,
                createDefaultTypeface
            )
                ?: platformFamilyTypefaceAdapter.resolve(
                    typefaceRequest, platformFontLoader, p1,
                    createDefaultTypeface
                )
                ?: error("Could not load font")

            result
        }
    }
}
