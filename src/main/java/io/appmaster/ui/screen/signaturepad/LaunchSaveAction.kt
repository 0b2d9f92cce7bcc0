/*
 * Saves the drawn signature as a PNG file on a background coroutine and hands its bytes to the
 * view model. The view model exits the screen once the file is saved.
 */
package io.appmaster.ui.screen.signaturepad

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.signaturepad.views.SignaturePad
import io.appmaster.ui.util.readBytes
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchSaveAction(private val fragment: SignaturePadFragment, private val signaturePadRef: Ref.ObjectRef<SignaturePad>) : () -> Unit {
    override fun invoke() {
        // Runs on the view model's scope with the IO dispatcher, so rendering the bitmap and
        // reading its bytes stay off the main thread.
        fragment.viewModel.coroutineScope.launch(Dispatchers.IO) {
            try {
                signaturePadRef.element?.let { signaturePad ->
                    val bitmap = signaturePad.getSignatureBitmap()

                    // Nothing is saved when the fragment has no input key, since that key is
                    // passed both as the file's key and as inputKey.
                    fragment.inputKey?.let {
                        fragment.viewModel.onSelectedFiles(
                            file = LocalFile(
                                availableSource = "signature_pad",
                                type = "image",
                                name = "Signature_" + System.currentTimeMillis() + ".png",
                                key = fragment.inputKey ?: ""
                            ),
                            byteArray = bitmap!!.readBytes(),
                            inputKey = it,
                            onSelectedFilesSaved = {
                                fragment.viewModel.exit()
                            }
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
