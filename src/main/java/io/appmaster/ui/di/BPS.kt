/*
 * Qualifier annotation, explicitly kept at runtime, that separates same-typed injections.
 */
package io.appmaster.ui.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BPS
