/*
 * Reads the bytes behind a picked Uri on the IO dispatcher and turns them into a base64 data URI
 * that starts with the MIME type the content resolver reports. It then switches to the main
 * thread, appends that URI and the file name to the fragment's two lists, and passes the list to
 * the adapter. If the Uri resolves to no path, nothing is added.
 */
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

class SignalerResultFileReader(
    val fileName: String,
    val dataTarget: Parcelable?,
    val fragment: SignalerStepThreeFragment,
) {
    suspend fun invoke() {
        withContext(Dispatchers.IO) {
            val fis: FileInputStream?
            val buf: ByteArray
            var len: Int
            val bos: ByteArrayOutputStream = ByteArrayOutputStream()
            // The cast throws if dataTarget is null or not a Uri.
            val fullPath = getPath(fragment.requireContext(), dataTarget as Uri)
            if (fullPath != null) {
                fis = FileInputStream(File(fullPath))
                buf = ByteArray(4048)
                // The file is closed once read, or when reading fails.
                fis.use { do {
                    // Each read copies at most 4048 bytes, and read returns -1 at end of file to
                    // stop the loop.
                    len = fis.read(buf)
                    if (-1 != len) {
                        bos.write(buf, 0, len)
                    } else {
                        break
                    }
                } while (true) }
                val data = bos.toByteArray()
                val base64 = convertToBase64String(data)
                val dataString = "data:" + fragment.requireContext().contentResolver.getType(dataTarget) + ";base64," + base64
                // Both lists grow together, on the main thread where the adapter reads them, so an
                // index in mediaPick matches its data URI in mediaBase64.
                withContext(Dispatchers.Main) {
                    fragment.mediaBase64.add(dataString)
                    fragment.mediaPick.add(fileName)
                    fragment.mediaPickAdapter.submitList(fragment.mediaPick)
                }
            }
        }
    }
}
