package io.appmaster.ui.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.CallSuper

/**
 * An [ActivityResultContract] to [Intent.ACTION_PICK] activity for the given MIME type,
 * returning the picked [Uri] or null.
 *
 * @see ActivityResultContract
 **/
class TakePictureFromGallery : ActivityResultContract<String?, Uri?>() {
    @CallSuper
    override fun createIntent(context: Context, input: String?): Intent {
        return Intent(Intent.ACTION_PICK).setType(input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // A cancelled pick, or one that returns no intent, yields null.
        return if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
    }

    override fun getSynchronousResult(
        context: Context,
        input: String?
    ): ActivityResultContract.SynchronousResult<Uri?>? {
        // Returning null means the picker activity is always launched.
        return null
    }
}
