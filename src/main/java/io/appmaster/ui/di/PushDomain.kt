package io.appmaster.ui.di

import javax.inject.Qualifier

/**
 * Домен сервиса унификации
 */
@Qualifier
annotation class PushDomain
