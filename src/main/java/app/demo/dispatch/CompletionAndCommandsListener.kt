/*
 * Serves two callback roles through one object: it reacts to a completed Play services task for a
 * DemoBaseViewModel source, and it delivers available-commands changes to a Media3 player
 * listener. Each method casts source with as, so a source of the wrong type for the method being
 * called throws ClassCastException.
 */
package app.demo.dispatch

import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import androidx.media3.session.f_2
import androidx.media3.session.g
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.appmaster.demo.global.DemoBaseViewModel
import io.appmaster.demo.global.DemoBaseViewModel.SaveFirebaseTokenTask
import io.appmaster.sdk.base.SDK
import kotlinx.coroutines.launch

class CompletionAndCommandsListener(val source: Any, val kind: Int) :
    OnCompleteListener<Any?>, ListenerSet.Event<Player.Listener> {

    override fun onComplete(task: Task<Any?>) {
        val vm = source as DemoBaseViewModel
        // A failed or cancelled task is ignored, and nothing is saved.
        if (task.isSuccessful) {
            SDK.coroutineScope.launch(block = SaveFirebaseTokenTask(task, vm))
        }
    }

    override fun invoke(listener: Player.Listener) {
        // kind selects which kind of source holds the available commands
        when (kind) {
            // Only kind 1 takes this branch; every other value, including 0, goes to the else
            // branch.
            1 -> {
                listener.onAvailableCommandsChanged((source as f_2).v)
            }

            else -> {
                val d = source as g.d_2
                listener.onAvailableCommandsChanged(d.c)
            }
        }
    }
}
