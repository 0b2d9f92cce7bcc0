/*
 * Inflates the decorated barcode layout with no parent view, serving as the AndroidView factory
 * for the scanner.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

import android.content.Context
import android.view.View
import io.appmaster.ui.R

object DecoratedBarcodeViewFactory : Function1<Context, View> {

    override fun invoke(ctx: Context): View {
        return View.inflate(ctx, R.layout.decorated_barcode_view, null)
    }
}
