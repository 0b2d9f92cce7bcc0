package io.appmaster.ui.util

import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

/**
 * Collects this flow in the given lifecycle scope while the lifecycle is at least STARTED. The
 * collection starts once and is paused (not restarted) while the owner is stopped, so a state flow
 * does not hand its last value again on each start; it is cancelled when the lifecycle is
 * destroyed.
 */
@Suppress("DEPRECATION")
fun <T> Flow<T>.launchWhenStarted(lifecycleScope: LifecycleCoroutineScope): Job {
    val flow = this
    return lifecycleScope.launchWhenStarted {
        flow.collect()
    }
}
