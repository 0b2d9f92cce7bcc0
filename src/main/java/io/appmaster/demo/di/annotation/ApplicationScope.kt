package io.appmaster.demo.di.annotation

/**
 * Runtime retention keeps the annotation readable by reflection; classes only.
 */
@Retention(value = AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ApplicationScope
