/*
 * Turns an existing LinearLayout into a factory that ignores the Context and returns that same
 * instance on every call.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.widget.LinearLayout

class LinearLayoutFactory(
    private val layout: LinearLayout
) : (Context) -> LinearLayout {
    override fun invoke(context: Context): LinearLayout {
        return layout
    }

}
