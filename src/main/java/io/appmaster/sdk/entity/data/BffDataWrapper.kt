/*
 * Holds a deserialized title, action list, header and object list, each optional in the input; the
 * getters turn absence into empty values so callers never handle null.
 */
package io.appmaster.sdk.entity.data

import io.appmaster.sdk.entity.trigger.BffAction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffDataWrapper(
    @SerialName("title")
    private val _title: String? = null,
    @SerialName("actions")
    private val _actions: List<BffAction>? = null,
    @SerialName("header")
    private val _header: BffDataObject? = null,
    @SerialName("objects")
    private val _objects: List<BffDataObject>? = null,
    ){
    fun getTitle() = _title ?: ""
    fun getActions() = _actions ?: emptyList()
    /**
     * A missing header yields a newly built BffDataObject on every call, not one shared instance.
     */
    fun getHeader() = _header ?: BffDataObject()
    fun getObjects() = _objects ?: emptyList()
}
