/*
 * Ignores the given Context and returns, on every call, the one FrameLayout passed in at
 * construction.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.widget.FrameLayout

internal class FrameLayoutFactory(
    private val layout: FrameLayout
) : (Context) -> FrameLayout {
    override fun invoke(it: Context): FrameLayout {
        return this.layout
    }
}
