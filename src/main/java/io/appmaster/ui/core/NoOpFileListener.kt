/*
 * Shared listener that ignores every LocalFile passed to it.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.widget.LocalFile

val NoOpFileListener: (LocalFile) -> Unit = { }
