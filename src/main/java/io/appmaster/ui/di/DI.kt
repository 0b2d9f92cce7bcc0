/*
 * Holds the string names used to open and find injection scopes.
 */
package io.appmaster.ui.di

object DI {
    const val BASE_SCOPE = "base scope"
    const val UI_SCOPE = "ui scope"

    const val СOMMON_SCOPE = "common scope"
}
