/*
 * Persists the BffScheduler tasks as one JSON array string under a key suffixed with SDK.hash(),
 * encoded and decoded with SDK.json. Each mutating method follows the same cycle: getTasks decodes
 * the whole list, the method edits it in memory by id, and saveTasks rewrites the full string.
 * clear() uses the realm-wide clear helper rather than removing only this key.
 */
package io.appmaster.sdk.model.data.storage

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.schedule.BffScheduler
import io.appmaster.sdk.util.clear
import io.appmaster.sdk.util.getString
import io.appmaster.sdk.util.putString
import io.realm.Realm
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class SchedulerPrefs(val realm: Realm) {
    val json: Json = SDK.json

    fun clear() {
        realm.clear(true)
    }

    fun getTasksValue(): String {
        // Same key expression as in saveTasks; the two must stay identical or reads and writes
        // address different entries.
        val key = "scheduler_tasks_${SDK.hash()}"
        return realm.getString(key, "[]")
    }

    fun saveTasks(tasks: List<BffScheduler>) {
        val key = "scheduler_tasks_${SDK.hash()}"
        realm.putString(key, json.encodeToString(tasks))
    }

    /**
     * Upsert by id: an id already stored goes to updateTask, which decodes the list again;
     * otherwise the task is appended.
     */
    fun addTask(task: BffScheduler) {
        val tasks = getTasks()
        val currentTask = tasks.find { it.id == task.id }
        if (currentTask != null) {
            this.updateTask(task)
        } else {
            tasks.add(task)
            saveTasks(tasks)
        }
    }

    fun updateTask(task: BffScheduler) {
        val tasks = getTasks()
        val currentTask = tasks.find { it.id == task.id }
        if (currentTask != null) {
            val index = tasks.indexOf(currentTask)
            // Replaced in place, so the task keeps its position in the stored order.
            tasks[index] = task
            saveTasks(tasks)
        }
    }

    fun getTasks(): MutableList<BffScheduler> {
        var tasks: MutableList<BffScheduler>
        try {
            tasks = json.decodeFromString(getTasksValue())
        } catch (ex: Exception) {
            // A stored value that can't be parsed yields an empty list
            tasks = arrayListOf()
        }
        return tasks
    }

    fun getTasksByID(id: Int): BffScheduler? {
        // Decodes without the try/catch that getTasks has, so an unparsable stored value throws
        // here instead of returning null.
        var tasks: List<BffScheduler> = json.decodeFromString(getTasksValue())
        return tasks.find { it.id == id }
    }

    // Drops stored tasks that are missing from newTasks and appends the ones not stored yet
    fun removeDiffSaveNew(newTasks: List<BffScheduler>) {
        val tasks = getTasks()
        val oldTasksIds = tasks.map { it.id }
        val newTasksIds = newTasks.map { it.id }

        // Example: stored ids [1,2,3], new ids [2,3,4]: id 1 is removed, leaving [2,3], then 4 is
        // appended, giving [2,3,4]; stored tasks 2 and 3 keep their old content, not the versions
        // in newTasks.
        val existId = oldTasksIds - newTasksIds.toSet()
        existId.forEach { id -> tasks.find { it.id == id }?.let { tasks.remove(it) } }

        // Computed against the already trimmed list, so only ids still absent from it are taken
        // from newTasks.
        val addIds = newTasks.map { it.id } - tasks.map { it.id }.toSet()
        addIds.forEach { id -> newTasks.find { it.id == id }?.let { tasks.add(it) } }

        saveTasks(tasks)
    }

    /**
     * A task whose id isn't stored is ignored and nothing is rewritten.
     */
    fun removeTask(task: BffScheduler) {
        val tasks = getTasks()
        val currentTask = tasks.find { it.id == task.id }
        if (currentTask != null) {
            tasks.remove(currentTask)
            saveTasks(tasks)
        }
    }
}
