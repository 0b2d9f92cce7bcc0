/*
 * Callable that draws the next id under the key next_alarm_manager_id through nextId. Unlike
 * NextJobIdCallable, it applies no range check.
 */
package app.work.ids

import androidx.work.impl.utils.IdGenerator
import androidx.work.impl.utils.nextId
import java.util.concurrent.Callable

internal class NextAlarmIdCallable(
    private val generator: IdGenerator
) : Callable<Int?> {
    override fun call(): Int? {
        return nextId(
            generator.a,
            "next_alarm_manager_id"
        )
    }
}
