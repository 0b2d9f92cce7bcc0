/*
 * Names the source used to resolve query parameters, with four JSON names that toString also
 * returns.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffResolveQueryParams(val jsonName: String) {
    @SerialName("chainstarter") CHAINSTARTER("chainstarter"),
    @SerialName("executor") EXECUTOR("executor"),
    @SerialName("target") TARGET("target"),
    @SerialName("none") NONE("none");

    /**
     * Each flag checks one constant, and none of them covers NONE, so all three are false for it.
     */
    val isChainStarter: Boolean get() = this == CHAINSTARTER
    val isExecutor: Boolean get() = this == EXECUTOR
    val isTarget: Boolean get() = this == TARGET

    override fun toString(): String = jsonName
}
