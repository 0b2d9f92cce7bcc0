/*
 * Inflates the signature_pad layout without a parent, producing the view that SignaturePadBinder
 * searches for the pad.
 */
package io.appmaster.ui.screen.signaturepad

import android.content.Context
import android.view.View
import io.appmaster.ui.R

class SignaturePadInflater : (Context) -> View {
	override fun invoke(context: Context): View {
		return View.inflate(context, R.layout.signature_pad, null)
	}
}
