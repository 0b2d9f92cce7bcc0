/*
 * Configures a signature pad view for a V4 signature widget. It installs a SignedListener and sets
 * the pen colour and minimum width. It clears the pad when the widget's reset flag is raised.
 */
package io.appmaster.ui.component.v4

import android.graphics.Color

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4SignaturePad
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.signaturepad.views.SignaturePad

class SignaturePadConfigurator(
    private val widget: V4SignaturePad,
    private val bffWidget: BffWidget,
    private val data: V4RenderData
) : (SignaturePad) -> Unit {
    override fun invoke(signaturePad: SignaturePad) {
        signaturePad.setOnSignedListener(SignedListener(data, signaturePad, bffWidget))
        // The colour string from colorTools, with accent as fallback, goes to Color.parseColor,
        // which throws on a string it cannot parse.
        signaturePad.setPenColor(
            Color.parseColor(
                data.colorTools.getColor(
                    widget.penColor,
                    ColorTools.FallbackColor.ACCENT
                )
            )
        )
        signaturePad.setMinWidth(widget.penWidth)
        // The flag is lowered right after clearing, so each raised flag wipes the pad once.
        if (bffWidget.reset.value as Boolean) {
            signaturePad.clear()
            bffWidget.reset.value = false
        }
    }
}
