/*
 * Provides a single shared () -> Unit whose invocation has no effect.
 */
package io.appmaster.ui.component.v4

/**
 * 不做任何事的回调。
 */
internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
