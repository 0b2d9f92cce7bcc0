package io.appmaster.ui.di

import javax.inject.Qualifier

/**
 * Id приложения
 */
@Qualifier
annotation class PushAppId
