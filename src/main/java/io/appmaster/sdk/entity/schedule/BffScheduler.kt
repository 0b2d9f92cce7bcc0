/*
 * Decodes a scheduler definition from compact JSON keys into nullable backing fields, exposing
 * non-null getters that fill defaults, a per-scheduler worker name and a reduced task view.
 */
package io.appmaster.sdk.entity.schedule

import io.appmaster.sdk.entity.bps.BffBlockVar
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffScheduler(
    @SerialName("id")
    private val _id: Int? = null,
    @SerialName("name")
    private val _name: String? = null,
    @SerialName("ri")
    private val _runInterval: Long? = null,
    @SerialName("active")
    private val _active: Boolean? = null,
    @SerialName("rm")
    private val _runMode: BffSchedulerRunMode? = null,
    @SerialName("f")
    private val _fields: HashMap<String, BffBlockVar>? = null,
    @SerialName("bp")
    private val _bpId: Int? = null,
    @SerialName("enabled")
    private val _enabled: Boolean? = null,
    @SerialName("last_run")
    private val _lastRun: String? = null
) {
    val active: Boolean get() = _active ?: false
    val bpId: Int? get() = _bpId
    /**
     * A missing enabled flag counts as true, unlike a missing active flag, which counts as false.
     */
    val enabled: Boolean get() = _enabled ?: true
    val fields: Map<String, BffBlockVar> get() = _fields ?: mapOf()
    val id: Int get() = _id ?: 0
    val lastRun: String? get() = _lastRun
    val name: String get() = _name ?: ""
    val runInterval: Long get() = _runInterval ?: 0L
    val runMode: BffSchedulerRunMode get() = _runMode ?: BffSchedulerRunMode.DEFAULT
    /**
     * Built from id, so id 7 gives "scheduler_7"; an absent id gives "scheduler_0".
     */
    val workerId: String get() = "scheduler_$id"

    /**
     * Passes the defaulted values, so an absent name becomes an empty string.
     */
    fun toBffSchedulerTask() = BffSchedulerTask(id, name, enabled, lastRun)

}
