/*
 * Scope annotation with the same runtime retention and class-only target as ApplicationScope.
 */
package io.appmaster.demo.di.annotation

import javax.inject.Scope

@Scope
@Retention(value = AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ViewModelScope
