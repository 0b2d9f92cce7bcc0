/*
 * Makes a list item key by joining the index and the widget key with a hyphen. For example, 2 and
 * "row" give "2-row".
 */
package app.render.lambda

import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper

class IndexedKeyFormatter : (Int, V4WidgetWrapper) -> Any {
    override fun invoke(idx: Int, widget: V4WidgetWrapper) = "$idx-${widget.key}"

    companion object {
        /**
         * One shared instance is enough because the formatter keeps no state.
         */
        val KEY_FORMATTER = IndexedKeyFormatter()
    }
}
