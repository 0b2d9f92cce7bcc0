/*
 * Handles a Google auth action. If no Google sign-in module is registered, the waiting process
 * block resumes at once with an unsuccessful sign-in result. Otherwise the action is stored in the
 * model's Google sign-in value. Other action types are ignored.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.bps.params.BpsModSocialSignInParams
import io.appmaster.sdk.entity.module.params.BffModGoogleSignInParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.global.continueExecuteBps

suspend fun googleSignInModuleActionCoroutine(action: BffAction, model: CoreAppViewModel) {
    when (action.action) {
        BffActionType.GOOGLE_AUTH -> {
            val googleSignIn = model.getModule("mod_google_signin")
            if (googleSignIn == null) {
                // If params or their block data are absent, no block is resumed and the action is
                // dropped.
                val blockData = action.params?.let { model.json.decodeFromJsonElement(BffModGoogleSignInParams.serializer(), it) }?.blockData
                if (blockData != null) {
                    // The block params are overwritten with a false result and a message before
                    // resuming, so the process sees an unsuccessful sign-in.
                    blockData.params = model.json.encodeToJsonElement(BpsModSocialSignInParams.serializer(), BpsModSocialSignInParams(false, "Requires: client_id"))
                    model.continueExecuteBps(blockData)
                }
            } else {
                model._coreModuleGoogleSignIn.value = action
            }
        }
        else -> {}
    }
}
