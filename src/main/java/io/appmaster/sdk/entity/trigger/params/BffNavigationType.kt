/*
 * Maps three navigation modes from their lowercase JSON names to enum constants. isReplace and
 * isRoot each test for one constant, and toBpsNavigationType converts to the matching
 * BpsNavigationType.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.companents.BpsNavigationType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffNavigationType(val jsonName: String) {
    @SerialName("add") ADD("add"),
    @SerialName("replace") REPLACE("replace"),
    @SerialName("root") ROOT("root");

    val isReplace: Boolean
        get() {
            return this == REPLACE
        }

    val isRoot: Boolean
        get() {
            return this == ROOT
        }

    /**
     * The when has no else branch, so any new constant fails to compile until it is given a
     * BpsNavigationType mapping here.
     */
    fun toBpsNavigationType() : BpsNavigationType {
        return when(this) {
            ADD -> BpsNavigationType.ADD
            REPLACE -> BpsNavigationType.REPLACE
            ROOT -> BpsNavigationType.ROOT
        }
    }

    override fun toString(): String = jsonName
}
