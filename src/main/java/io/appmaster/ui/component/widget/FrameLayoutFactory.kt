/*
 * Serves as a view factory that hands back the same prebuilt FrameLayout for any context.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import android.widget.FrameLayout

internal class FrameLayoutFactory(
    val layout: FrameLayout
) : (Context) -> FrameLayout {
    override fun invoke(context: Context): FrameLayout {
        return layout
    }
}
