package io.appmaster.ui.component.v4

import android.content.Context
import android.widget.TextView

/**
 * Returns the same prebuilt TextView on each call, ignoring the given Context.
 */
class TextViewFactory(private val textView: TextView) : Function1<Context, TextView> {
    override fun invoke(context: Context): TextView {
        return textView
    }
}
