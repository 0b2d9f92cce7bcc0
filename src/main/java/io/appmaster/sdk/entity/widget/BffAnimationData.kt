/*
 * Pairs a new and an old value of any type.
 */
package io.appmaster.sdk.entity.widget

data class BffAnimationData(
    var new: Any? = null,
    var old: Any? = null
) {

    override fun toString(): String = "BffAnimationData(new=$new, old=$old)"
}
