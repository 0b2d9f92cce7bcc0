/*
 * Holds a single string constant naming a dependency-injection scope.
 */
package io.appmaster.demo.di

object DI {
    const val APP_SCOPE = "app scope"
}
