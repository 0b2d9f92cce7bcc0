/*
 * Returns the same prebuilt TextView for every context it is given, ignoring the context.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import android.widget.TextView

private class TextViewProvider(private val textView: TextView) : Function1<Context, TextView> {

    override fun invoke(context: Context): TextView {
        return this.textView
    }
}
