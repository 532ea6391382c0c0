package fr.jaldalia.appliloup.ui.fragment

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Body of SignalerResultVideoReader: the picked video (outer.videoUriString) is read as a data
 * URI and added to the fragment's lists, which keep matching indexes.
 */
class SignalerResultVideoReaderBody(private val outer: SignalerResultVideoReader) {
    suspend fun invoke() {
        val fragment = outer.fragment
        VideoConverterClass(fragment.requireContext())
            .readVideoAsBase64String(outer.fileName, Uri.parse(outer.videoUriString), false)?.let {
                withContext(Dispatchers.Main) {
                    fragment.mediaBase64.add(it)
                    fragment.mediaPick.add(outer.fileName)
                    fragment.mediaPickAdapter.submitList(fragment.mediaPick)
                }
            }
    }
}
