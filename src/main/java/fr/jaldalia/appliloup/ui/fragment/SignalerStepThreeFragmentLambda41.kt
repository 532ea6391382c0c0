package fr.jaldalia.appliloup.ui.fragment

import android.net.Uri
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.convertToBase64String
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies outer.fis through base64OutputStream, then adds the result as a data URI to the
 * fragment's media lists.
 */
private class SignalerStepThreeFragmentLambda41(private val outer: SignalerStepThreeFragmentLambda4) :
    suspend () -> Unit {
    override suspend fun invoke() {
        // read gives -1 at end of stream; only the n bytes just read are written, as the last
        // chunk may not fill buf.
        while (-1 != outer.fis.element.read(outer.buf.element).also { outer.n.element = it }) {
            outer.base64OutputStream.element.write(outer.buf.element, 0, outer.n.element)
        }
        try {
            outer.base64OutputStream.element.flush()
            outer.base64OutputStream.element.close() // Calls flush
            withContext(Dispatchers.Default) {
                val byteArray: ByteArray = outer.baos.element.toByteArray() // Heavy work
                val stringBase64: String = byteArray.convertToBase64String() // Heavy work
                outer.test.element.length
                val b64EncodedVideo =
                    "data:${
                        outer.fragment.requireContext().contentResolver.getType(outer.dataTarget as Uri)
                    };base64,$stringBase64"
                withContext(Dispatchers.Main) {
                    outer.fragment.mediaBase64.add(b64EncodedVideo)
                    outer.fragment.mediaPick.add(outer.fileName)
                    outer.fragment.mediaPickAdapter.submitList(outer.fragment.mediaPick)
                }
            }
        } catch (oom: OutOfMemoryError) {
            // An OutOfMemoryError from building the array or string shows a too-large-video dialog
            // instead of crashing.
            HandleErrorDialog.Builder
                .createAlertDialogWithTitleAndBody(
                    R.string.too_large_video_title,
                    R.string.too_large_video_body,
                    outer.fragment.requireContext()
                )
        }
    }
}
