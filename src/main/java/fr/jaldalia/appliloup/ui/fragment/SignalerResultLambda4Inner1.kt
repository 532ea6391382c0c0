package fr.jaldalia.appliloup.ui.fragment

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Body of SignalerResultLambda4: the picked video (outer.uriToString) is read as a data URI and
 * added to the fragment's lists, which keep matching indexes.
 */
class SignalerResultLambda4Inner1(private val outer: SignalerResultLambda4) {
    suspend fun invoke() {
        val fragment = outer.fragment
        VideoConverterClass(fragment.requireContext())
            .readVideoAsByte64String(outer.fileName, Uri.parse(outer.uriToString), false)?.let {
                withContext(Dispatchers.Main) {
                    fragment.mediaBase64.add(it)
                    fragment.mediaPick.add(outer.fileName)
                    fragment.mediaPickAdapter.submitList(fragment.mediaPick)
                }
            }
    }
}
