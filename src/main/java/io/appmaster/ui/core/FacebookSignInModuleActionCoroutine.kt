/*
 * Handles a Facebook auth action. If no Facebook sign-in module is registered, the waiting process
 * block resumes at once with an unsuccessful sign-in result. Otherwise the action is stored in the
 * model's Facebook sign-in value. Other action types are ignored.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.bps.params.BpsModSocialSignInParams
import io.appmaster.sdk.entity.module.params.BffModGoogleSignInParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.global.continueExecuteBps

suspend fun facebookSignInModuleActionCoroutine(action: BffAction, model: CoreAppViewModel) {
    when (action.action) {
        BffActionType.FB_AUTH -> {
            val fbSignIn = model.getModule("mod_fb_signin")
            if (fbSignIn == null) {
                // Params are decoded with the Google sign-in params serializer. If params or their
                // block data are absent, nothing resumes.
                val blockData = action.params?.let { model.json.decodeFromJsonElement(BffModGoogleSignInParams.serializer(), it) }?.blockData
                if (blockData != null) {
                    // The block params are replaced with a false result and a message, so the
                    // resumed process sees an unsuccessful sign-in.
                    blockData.params = model.json.encodeToJsonElement(BpsModSocialSignInParams.serializer(), BpsModSocialSignInParams(false, "Requires: client_id"))
                    model.continueExecuteBps(blockData)
                }
            } else {
                model._coreModuleFacebookSignIn.value = action
            }
        }
        else -> {}
    }
}
