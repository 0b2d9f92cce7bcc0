/*
 * Sets the builder's colour from service.foregroundParams.color, or "#777777" when that string is
 * blank.
 */
package io.appmaster.ui.core.background

import android.app.Notification
import android.graphics.Color

class ForegroundColorLambda(val builder: Notification.Builder, val service: CoreService): () -> Unit {
    override fun invoke() {
        builder.setColor(Color.parseColor(service.foregroundParams!!.color.ifBlank {
            "#777777"
        }))
    }
}
