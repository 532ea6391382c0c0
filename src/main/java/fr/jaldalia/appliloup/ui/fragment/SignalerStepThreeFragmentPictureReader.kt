package fr.jaldalia.appliloup.ui.fragment

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Parcelable
import android.widget.ProgressBar
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.convertToBase64String
import fr.jaldalia.appliloup.extension.convertToByteArray
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uses coroutines to process a picked picture into a base64 data URI.
 */
private class SignalerStepThreeFragmentPictureReader(
    private val fileName: String,
    private val dataTarget: Parcelable?,
    private val fragment: SignalerStepThreeFragment
): suspend () -> Unit {
    /**
     * dataTarget must be a non-null Uri; the cast throws otherwise.
     */
    override suspend fun invoke() {
        withContext(Dispatchers.IO) {
            val inputStream =
                fragment.requireContext().contentResolver.openInputStream(dataTarget as Uri)
            // decodeStream yields null for content it cannot decode, and then nothing is added to
            // the lists. The stream is closed once read.
            val bmp = inputStream.use { BitmapFactory.decodeStream(it) }
            // View access has to happen on the Main thread, not on IO.
            withContext(Dispatchers.Main) {
                fragment.requireActivity().findViewById<ProgressBar>(R.id.progressBar).show()
            }
            bmp?.convertToByteArray()?.convertToBase64String()?.let {
                val b64EncodedImage =
                    "data:${fragment.requireContext().contentResolver.getType(dataTarget)};base64,$it"
                // mediaBase64 and mediaPick are appended together on the main thread, where the
                // adapter reads them, so their entries stay index-aligned.
                withContext(Dispatchers.Main) {
                    fragment.mediaBase64.add(b64EncodedImage)
                    fragment.mediaPick.add(fileName)
                    fragment.mediaPickAdapter.submitList(fragment.mediaPick)
                }
            }
            // Hidden whether or not the picture could be decoded.
            withContext(Dispatchers.Main) {
                fragment.requireActivity().findViewById<ProgressBar>(R.id.progressBar).hide()
            }
        }
    }

}
