/*
 * Exposes the settings screen's flags as pass-throughs to demoInteractor and opens the terms
 * screen. Nothing is cached here, so each getter reads the interactor on every call and each save
 * writes straight to it. The push notification flag can only be read from here.
 */
package io.appmaster.demo.ui.screen.settings

import io.appmaster.demo.Screens
import io.appmaster.demo.global.DemoBaseViewModel

class DemoSettingsViewModel : DemoBaseViewModel<String>() {

    //  Settings  ------------------------------------------------

    fun isPushNotification(): Boolean {
        return demoInteractor.isPushNotification
    }

    fun isShowToolbar(): Boolean {
        return demoInteractor.isShowToolbar
    }

    fun saveIsShowToolbar(value: Boolean) {
        demoInteractor.saveIsShowToolbar(value)
    }

    fun isUseCache(): Boolean {
        return demoInteractor.isUseCache
    }

    fun isShowLogcat(): Boolean {
        return demoInteractor.isShowLogcat
    }

    fun saveIsUseCache(value: Boolean) {
        demoInteractor.saveIsUseCache(value)
    }

    fun saveisShowLogcat(value: Boolean) {
        demoInteractor.saveisShowLogcat(value)
    }

    /**
     * Opens TermsOfServiceScreen through the router's navigateTo.
     */
    fun showTermsAndPrivacyScreen() {
        router.navigateTo(Screens.TermsOfServiceScreen())
    }

}
