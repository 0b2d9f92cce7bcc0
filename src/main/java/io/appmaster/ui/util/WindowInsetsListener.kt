/*
 * Adapts a function to OnApplyWindowInsetsListener: each insets dispatch calls the block with the
 * view, the insets and the fixed initialPadding, and returns the block's result.
 */
package io.appmaster.ui.util

import android.graphics.Rect
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class WindowInsetsListener(
    val block: (View, WindowInsetsCompat, Rect) -> WindowInsetsCompat,
    val initialPadding: Rect
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        return block(view, insets, initialPadding)
    }
}
