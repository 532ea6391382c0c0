package fr.jaldalia.appliloup.ui.fragment

import android.content.ClipData
import android.content.Context
import android.net.Uri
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
    clipData: Parcelable,
    index: Int
) {
    try {
        val encodedFile = readFileAsDataUri(requireContext(), (clipData as ClipData).getItemAt(index).uri)
        if (encodedFile != null) {
            // Appended together with mediaPick, on the main thread where the adapter reads them, to
            // keep indexes aligned.
            withContext(Dispatchers.Main) {
                mediaBase64.add(encodedFile)
                mediaPick.add(fileName)
                submitFileMediaList()
            }
        }
    } catch (err: OutOfMemoryError) {
        // Files too large to encode are skipped
        err.message
    }
}

/**
 * The raw bytes behind uri as a data URI; also read by VideoConverterClass and FileConverterClass.
 * The file is read from its path, or through the content resolver when the uri has none (a
 * picked document); null when neither gives it.
 */
internal fun readFileAsDataUri(context: Context, uri: Uri): String? {
    val arrayBOS = ByteArrayOutputStream()
    val path = getPath(context, uri)
    val fis = if (path != null) FileInputStream(File(path)) else context.contentResolver.openInputStream(uri)
    if (fis == null) return null
    fis.use { input ->
        // Copies the file in 4048-byte chunks until read returns -1 at end of file.
        val b = ByteArray(4048)
        var n: Int
        while (-1 != input.read(b).also { n = it }) {
            arrayBOS.write(b, 0, n)
        }
    }
    // The raw file bytes are encoded without decoding, so any file type is accepted.
    val encodedFile = arrayBOS.toByteArray().convertToBase64String()
    // Same data URI format as bitmap items.
    return "data:${context.contentResolver.getType(uri)};base64,$encodedFile"
}
