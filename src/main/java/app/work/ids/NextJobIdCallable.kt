/*
 * Callable that draws the next job-scheduler id through nextId and keeps it within minId..maxId
 * inclusive.
 */
package app.work.ids

import androidx.work.impl.utils.IdGenerator
import androidx.work.impl.utils.nextId
import androidx.work.impl.utils.updatePreference
import java.util.concurrent.Callable

internal class NextJobIdCallable(
    private val generator: IdGenerator,
    private val minId: Int,
    private val maxId: Int
) : Callable<Int?> {

    override fun call(): Int? {
        var nextId: Int = nextId(
            generator.a,
            "next_job_scheduler_id"
        )
        // Outside the allowed range: restart from the minimum.
        if (minId > nextId || nextId > maxId) {
            // minId + 1 is stored so the next call continues after the minId returned now. For
            // example, with minId 0, maxId 100 and a drawn 101, it stores 1 and returns 0.
            updatePreference(
                generator.a,
                "next_job_scheduler_id",
                minId + 1
            )
            nextId = minId
        }
        return nextId
    }
}
