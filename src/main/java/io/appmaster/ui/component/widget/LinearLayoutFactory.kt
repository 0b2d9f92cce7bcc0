/*
 * Serves as a view factory that hands back the same prebuilt LinearLayout for any context.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import android.widget.LinearLayout

internal class LinearLayoutFactory(
    val layout: LinearLayout
) : (Context) -> LinearLayout {
    override fun invoke(context: Context): LinearLayout {
        return layout
    }
}
