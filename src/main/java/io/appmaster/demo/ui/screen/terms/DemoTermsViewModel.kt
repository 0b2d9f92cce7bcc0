/*
 * Lets the terms screen read and save three preview options (cache use, toolbar, logcat) by
 * passing each call straight to the inherited demoInteractor. It keeps no state of its own.
 */
package io.appmaster.demo.ui.screen.terms

import io.appmaster.demo.global.DemoBaseViewModel

class DemoTermsViewModel : DemoBaseViewModel<String>() {

    fun saveIsUseCache(useCache: Boolean) {
        demoInteractor.saveIsUseCache(useCache)
    }

    fun saveIsShowToolbar(showToolbar: Boolean) {
        demoInteractor.saveIsShowToolbar(showToolbar)
    }

    fun saveisShowLogcat(showLogcat: Boolean) {
        demoInteractor.saveisShowLogcat(showLogcat)
    }

    fun isUseCache(): Boolean = demoInteractor.isUseCache
    fun isShowToolbar(): Boolean = demoInteractor.isShowToolbar
    fun isShowLogcat(): Boolean = demoInteractor.isShowLogcat

}
