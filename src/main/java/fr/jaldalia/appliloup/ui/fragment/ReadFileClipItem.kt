package fr.jaldalia.appliloup.ui.fragment

import android.content.ClipData
import android.os.Parcelable
import fr.jaldalia.appliloup.extension.convertToBase64String
import fr.jaldalia.appliloup.extension.getPath
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SignalerStepThreeFragment.readFileClipItem(
    fileName: String,
    dataTarget: Parcelable,
    index: Int
) {
    val arrayBOS = ByteArrayOutputStream()
    val path = getPath(requireContext(), (dataTarget as ClipData).getItemAt(index).uri)
    // A URI with no resolvable file path is skipped without error.
    if (path != null) {
        try {
            val fis = FileInputStream(File(path))
            // Copies the file in 4048-byte chunks until read returns -1 at end of file.
            val b = ByteArray(4048)
            var n: Int
            while (-1 != fis.read(b).also { n = it }) {
                arrayBOS.write(b, 0, n)
            }
            // The raw file bytes are encoded without decoding, so any file type is accepted.
            val encodedImage = arrayBOS.toByteArray().convertToBase64String()
            // Same data URI format as bitmap items; appended together with mediaPick to keep
            // indexes aligned.
            mediaBase64.add(
                "data:${
                    requireContext().contentResolver.getType(
                        (dataTarget as ClipData).getItemAt(
                            index
                        ).uri
                    )
                };base64,$encodedImage"
            )
            mediaPick.add(fileName)
            withContext(Dispatchers.Main) { submitFileMediaList() }
        } catch (err: OutOfMemoryError) {
            // Files too large to encode are skipped
            err.message
        }
    }
}
