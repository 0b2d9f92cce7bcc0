/*
 * Scope annotation kept at runtime and usable only on classes.
 */
package io.appmaster.demo.di.annotation

import javax.inject.Scope

@Scope
@Retention(value = AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ApplicationScope
