/*
 * Builds a list-item key from position and widget key joined by a hyphen; index 2 with key "btn"
 * gives "2-btn".
 */
package app.ui.render

import io.appmaster.sdk.entity.widget.BffWidgetWrapper

import kotlin.jvm.internal.Lambda

class KeyFormatLambda(arity: Int) : Lambda<Any?>(arity), (Int, BffWidgetWrapper) -> Any? {

    override fun invoke(index: Int, item: BffWidgetWrapper): Any? {
        return "$index-${item.key}"
    }

    companion object {
        @JvmField
        val KEY_FORMATTER = KeyFormatLambda(2)
    }
}
