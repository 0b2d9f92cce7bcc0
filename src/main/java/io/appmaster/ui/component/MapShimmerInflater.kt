/*
 * Inflates the shimmer_map layout with no parent, for use as the AndroidView factory.
 */
package io.appmaster.ui.component

import android.content.Context
import android.view.View
import io.appmaster.ui.R

object MapShimmerInflater : (Context) -> View {
    override fun invoke(context: Context): View = View.inflate(context, R.layout.shimmer_map, null)
}
