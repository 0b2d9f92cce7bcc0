/*
 * When run, delivers the tracker's e value to each listener in list order.
 */
package app.work.constraints

import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker

class ConstraintNotifier<T>(val listenersList: List<ConstraintListener<T>>, val tracker: ConstraintTracker<T>) : Runnable {

    override fun run() {
        for (listener in listenersList) {
            listener.onConstraintChanged(tracker.e)
        }
    }
}
