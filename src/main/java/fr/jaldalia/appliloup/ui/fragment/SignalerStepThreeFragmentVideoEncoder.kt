/*
 * Streams state.fis chunk by chunk into base64OutputStream. It then turns state.baos into a base64
 * data URI carrying the content's MIME type on a background dispatcher, and hands that URI to the
 * fragment's media lists on the main thread.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.net.Uri
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.convertToBase64String
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies state.fis through base64OutputStream, then adds the result as a data URI to the
 * fragment's media lists.
 */
private class SignalerStepThreeFragmentVideoEncoder(
    private val state: SignalerStepThreeFragmentVideoEncodingState
) : suspend () -> Unit {
    override suspend fun invoke() {
        // read returns -1 at end of stream, and n keeps each count so only the filled part of buf
        // is written; for example, a final 300-byte read writes just 300 bytes.
        while (-1 != state.fis.element.read(state.buf.element).also { state.n.element = it }) {
            state.base64OutputStream.element.write(state.buf.element, 0, state.n.element)
        }
        try {
            state.base64OutputStream.element.flush()
            state.base64OutputStream.element.close() // Calls flush
            withContext(Dispatchers.Default) {
                val byteArray: ByteArray = state.baos.element.toByteArray() // Heavy work
                val stringBase64: String = byteArray.convertToBase64String() // Heavy work
                state.test.element.length
                val b64EncodedVideo =
                    "data:${
                        state.fragment.requireContext().contentResolver.getType(state.dataTarget as Uri)
                    };base64,$stringBase64"
                // Both lists grow in one main-thread block, which keeps their entries
                // index-aligned for the adapter.
                withContext(Dispatchers.Main) {
                    state.fragment.mediaBase64.add(b64EncodedVideo)
                    state.fragment.mediaPick.add(state.fileName)
                    state.fragment.mediaPickAdapter.submitList(state.fragment.mediaPick)
                }
            }
        } catch (oom: OutOfMemoryError) {
            // An OutOfMemoryError from flushing or encoding skips the list updates and builds the
            // too-large-video dialog instead.
            HandleErrorDialog
                .createAlertDialogWithTitleAndBody(
                    R.string.too_large_video_title,
                    R.string.too_large_video_body,
                    state.fragment.requireContext()
                )
        }
    }
}
