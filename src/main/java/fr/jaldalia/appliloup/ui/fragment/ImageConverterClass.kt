package fr.jaldalia.appliloup.ui.fragment

import android.content.Context
import android.net.Uri

/**
 * Reads a picked picture for the report's "files": "data:<MIME type>;base64,<payload>".
 */
class ImageConverterClass(private val context: Context) {

    /**
     * fileName and the flag (false at every call) play no part in the reading. Null when the
     * picture can't be decoded.
     */
    fun readImageAsBase64String(fileName: String, uri: Uri, flag: Boolean): String? =
        decodeBitmapAsDataUri(context, uri)
}
