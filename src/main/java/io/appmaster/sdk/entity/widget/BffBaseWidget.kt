/*
 * Abstract base whose subclasses merge style, parameters or all fields from another T, each
 * returning a T.
 */
package io.appmaster.sdk.entity.widget

abstract class BffBaseWidget<T> {

    val emptyIntList: List<Int> = listOf(0, 0, 0, 0)

    abstract fun mergeStyle(widget: T):T
    abstract fun mergeParameters(widget: T):T
    abstract fun mergeAll(widget: T):T

}
