/*
 * Qualifier annotation that separates injections of the same type.
 */
package io.appmaster.ui.di

import javax.inject.Qualifier

@Qualifier
annotation class AppDatabase
