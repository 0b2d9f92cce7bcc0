/*
 * Factory function that inflates the decorated_barcode_view layout into a parentless View for a
 * given Context.
 */
package io.appmaster.demo.ui.screen.auth

import android.content.Context
import android.view.View
import io.appmaster.demo.R

object BarcodeViewFactory : (Context) -> View {
    override fun invoke(context: Context): View {
        return View.inflate(context, R.layout.decorated_barcode_view, null)
    }
}
