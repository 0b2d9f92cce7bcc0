/*
 * Four blueprint block handlers for locales. Each is an extension on BffBPData that does its work
 * inside bpBlock.tryExecute, writes results through setVarOut calls, and returns
 * bpBlock.nextBlock(bp) so the flow goes on past the block. The available locales are the keys of
 * the i18n map in CoreApplication.INSTANCE's app settings. The current locale is stored in
 * AppPrefs over SDK.appRealm() and is read and written on SDK.dispatcher. Logging happens only
 * when CoreApplication.isShowLogcat() is true.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// ----------------------------------------------------------------------------------------------------
internal suspend fun BffBPData.BlockGetAvailableLocales(): BffBPBlock? {

    bpBlock.tryExecute {
        // List of supported locales
        val locales: List<String> = (CoreApplication.INSTANCE?.appSettings?.getI18n()?.keys?.toList()
            ?: emptyList()).sorted()
        // The keys are sorted so the output order is stable, for example keys {"ru","en"} give
        // ["en","ru"]. A missing instance, settings or i18n map gives an empty list instead of
        // failing.
        setVarOutStringArrayValue("locales", locales)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, locales=${locales}")
        }
    }
    // The next block is resolved outside tryExecute, once the block's work has finished.
    return bpBlock.nextBlock(bp)
}

// ----------------------------------------------------------------------------------------------------
internal suspend fun BffBPData.BlockGetCurrentLocale(): BffBPBlock? {
    bpBlock.tryExecute {

        coroutineScope {
            // Calling async and then await at once makes the read sequential, so "locale" is set
            // before nextBlock runs.
            async {
                withContext(SDK.dispatcher) {
                    // The prefs are opened on SDK.dispatcher, not on the caller's context.
                    val prefs = AppPrefs(SDK.appRealm())
                    val currentLocale = prefs.locale
                    setVarOutValue("locale", currentLocale)

                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, locale=${prefs.locale}")
                    }
                }
            }.await()
        }
    }
    return bpBlock.nextBlock(bp)
}


// ----------------------------------------------------------------------------------------------------
internal suspend fun BffBPData.BlockGetLocalizedLable(): BffBPBlock? {
    bpBlock.tryExecute {
        var success = false
        var error: String? = null
        var string: String? = null

        // Arguments
        val label = getVarInValue("label")
        val locale = getVarInValue("locale")

        // Locales available in the app settings
        val locales: Set<String> = CoreApplication.INSTANCE?.appSettings?.getI18n()?.keys
            ?: HashSet()

        // Check if argument is present and not empty
        if (locale.isNullOrBlank() || label.isNullOrBlank()) {
            // Both flags are reported so the caller can see which argument was missing; a string
            // of only spaces counts as missing.
            error = "label.isNullOrBlank=${label.isNullOrBlank()}, locale.isNullOrBlank=${locale.isNullOrBlank()}"
        }
        // Check if the locale is in the list
        else if (locales.contains(locale)) {
            // The lookup is i18n[locale][label]. A known locale without that label yields null,
            // which falls through to the elvis branch below.
            CoreApplication.INSTANCE?.appSettings?.getI18n()?.get(locale)?.get(label)?.let {
                success = true
                string = it
                // The "string" output is written only when the label was found.
                setVarOutValue("string", string)
            } ?: label.let {
                success = false
                error = "Label '$label' not found in locale list '$locale'."
            }
        } else {
            error = "The locale '$locale' is not in the list of available locales."
        }

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, label=${label}, locale=${locale}, Result: string=$string, success=$success, error=$error"
            )
        }

        // "success" is always written, but "error" is written only when one was recorded, so a
        // successful call sets no "error" output.
        setVarOutValue("success", success)
        error?.let { setVarOutValue("error", it) }
    }

    return bpBlock.nextBlock(bp)
}

// ----------------------------------------------------------------------------------------------------
internal suspend fun BffBPData.BlockSetLocale(): BffBPBlock? {
    bpBlock.tryExecute {
        var success = false
        var error: String? = null

        // Arguments
        val locale = getVarInValue("locale")

        // Locales available in the app settings
        val locales: Set<String> = CoreApplication.INSTANCE?.appSettings?.getI18n()?.keys
            ?: HashSet()

        // Check if argument is present and not empty
        if (locale.isNullOrBlank()) {
            error = "locale is null or blank"
        }
        // Check if the locale is in the list
        else if (locales.contains(locale)) {

            coroutineScope {
                async {
                    withContext(SDK.dispatcher) {
                        val prefs = AppPrefs(SDK.appRealm())
                        // The write completes on SDK.dispatcher before APP_LOCALE_CHANGED is sent
                        // below.
                        prefs.locale = locale
                    }
                }.await()

                sendActionToCoreApp(BffActionType.APP_LOCALE_CHANGED)
            }
            // This is reached only if the write and the action send returned without throwing.
            success = true

        } else {
            // A non-blank but unknown locale, such as "xx" when only "en" exists, leaves the
            // stored prefs unchanged.
            error = "The locale '$locale' is not in the list of available locales."
        }

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, locale=${locale}, success=$success, error=$error")
        }

        setVarOutValue("success", success)
        error?.let { setVarOutValue("error", it) }
    }

    return bpBlock.nextBlock(bp)
}
