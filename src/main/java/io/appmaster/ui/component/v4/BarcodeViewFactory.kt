/*
 * Inflates the decorated barcode layout with no parent view and is passed to AndroidView as its
 * view factory.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.view.View
import io.appmaster.ui.R

internal object BarcodeViewFactory : (Context) -> View {
    override fun invoke(context: Context): View {
        return View.inflate(context, R.layout.decorated_barcode_view, null)
    }
}
