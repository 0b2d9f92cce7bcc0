package io.appmaster.ui.di

import javax.inject.Qualifier

/**
 * Json-объект со сдвоенными данными экрана
 */
@Qualifier
annotation class ScreenData
