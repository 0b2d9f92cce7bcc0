@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.ui.geometry.Offset
import java.lang.reflect.Constructor

// Mode 0 forwards a drag start to the observer; any other mode builds a Throwable via the wrapped constructor.
internal class DispatchLambda(
    private val observer: Any,
    private val dispatcher: Int,
) : (Any?) -> Any? {

    override operator fun invoke(offset: Any?): Any =
        if (dispatcher == 0) {
            // Mode 0 needs an Offset argument and a TextDragObserver as observer, or the cast
            // throws.
            val event = offset as Offset
            (observer as TextDragObserver).onStart(event)
            // Unit keeps both branches within the Any result.
            Unit
        } else {
            val exception = offset as Throwable
            (observer as Constructor<*>).newInstance(exception) as Throwable
        }
}
