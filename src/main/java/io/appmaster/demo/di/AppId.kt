/*
 * Qualifier annotation for telling apart injected values of the same type.
 */
package io.appmaster.demo.di

import javax.inject.Qualifier

@Qualifier
annotation class AppId
