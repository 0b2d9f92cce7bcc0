/*
 * Binds the SDK's screen merger as a ready instance and WidgetRender as one instance per
 * installing scope.
 */
package io.appmaster.ui.di.module

import io.appmaster.sdk.base.IScreenMerger
import io.appmaster.sdk.base.SDK
import io.appmaster.ui.component.WidgetRender
import toothpick.config.Module

/**
 * Модуль для UI связанных вещей
 */
class UIModule(sdk: SDK) : Module() {
    init {
        bind(IScreenMerger::class.java).toInstance(sdk.screenMerger)
        bind(WidgetRender::class.java).singleton()
    }
}
