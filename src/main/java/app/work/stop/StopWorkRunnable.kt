/*
 * When run, calls stopWork with token and the fixed value 3 on the time limiter's b member.
 */
package app.work.stop

import androidx.work.impl.StartStopToken
import androidx.work.impl.background.greedy.TimeLimiter

class StopWorkRunnable(
    val timeLimiter: TimeLimiter,
    val token: StartStopToken,
) : Runnable {
    override fun run() {
        timeLimiter.b.stopWork(token, 3)
    }
}
