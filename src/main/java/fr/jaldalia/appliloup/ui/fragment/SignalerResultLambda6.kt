package fr.jaldalia.appliloup.ui.fragment

import android.net.Uri
import android.os.Parcelable
import fr.jaldalia.appliloup.extension.convertToBase64String
import fr.jaldalia.appliloup.extension.getPath
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SignalerResultLambda6(
    val fileName: String,
    val dataTarget: Parcelable?,
    val fragment: SignalerStepThreeFragment,
) {
    public suspend fun invoke() {
        withContext(Dispatchers.IO, {
            val fis: FileInputStream?
            val buf: ByteArray
            var len: Int
            val bos: ByteArrayOutputStream = ByteArrayOutputStream()
            // The cast fails for a null or non-Uri dataTarget.
            val fullPath = getPath(fragment.requireContext(), dataTarget as Uri)
            if (fullPath != null) {
                fis = FileInputStream(File(fullPath))
                buf = ByteArray(4048)
                // The file is closed once read, or when reading fails.
                fis.use { do {
                    len = fis.read(buf)
                    // Only the len bytes just read are copied; -1 marks end of file.
                    if (-1 != len) {
                        bos.write(buf, 0, len)
                    } else {
                        break
                    }
                } while (true) }
                val data = bos.toByteArray()
                val base64 = convertToBase64String(data)
                // Yields a data URI of the form data:<MIME type>;base64,<payload>.
                val dataString = "data:" + fragment.requireContext().contentResolver.getType(dataTarget) + ";base64," + base64
                // Paired adds keep mediaBase64 and mediaPick index-aligned. The lists and the
                // adapter are only touched on the main thread.
                withContext(Dispatchers.Main, {
                    fragment.mediaBase64.add(dataString)
                    fragment.mediaPick.add(fileName)
                    fragment.mediaPickAdapter.submitList(fragment.mediaPick)
                })
            }
        })
    }
}
