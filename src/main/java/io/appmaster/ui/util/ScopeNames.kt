package io.appmaster.ui.util

/**
 * A Toothpick scope name unique to this object: its class name and identity hash, for example
 * "CoreService@1b6d3586".
 */
fun objectScopeName(obj: Any): String = "${obj.javaClass.name}@${Integer.toHexString(System.identityHashCode(obj))}"
