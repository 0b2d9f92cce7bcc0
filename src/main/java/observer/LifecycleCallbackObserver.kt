package observer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Forwards the owner's stop and start (and pause, resume and destroy) to the given callbacks.
 */
class LifecycleCallbackObserver(
    private val onStopCallback: () -> Unit,
    private val onStartCallback: () -> Unit,
    private val onPauseCallback: () -> Unit = {},
    private val onResumeCallback: () -> Unit = {},
    private val onDestroyCallback: () -> Unit = {}
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        onStartCallback()
    }

    override fun onStop(owner: LifecycleOwner) {
        onStopCallback()
    }

    override fun onPause(owner: LifecycleOwner) {
        onPauseCallback()
    }

    override fun onResume(owner: LifecycleOwner) {
        onResumeCallback()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        onDestroyCallback()
    }
}
