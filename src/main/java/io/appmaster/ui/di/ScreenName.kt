package io.appmaster.ui.di

import javax.inject.Qualifier

/**
 * Код внешнего экрана (по которому он запоминается)
 */
@Qualifier
annotation class ScreenName
