/*
 * Sets or clears the keep-screen-on flag on the window of the activity behind the given
 * CoreApplication, depending on the constructor's boolean.
 */
package io.appmaster.ui.core

import android.view.WindowManager

class KeepScreenOnCoroutine(private val fragment: CoreApplication,
                            private val keepScreenOn: Boolean,
)
{
    suspend fun run() {
        if (keepScreenOn) {
            fragment.requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            fragment.requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
