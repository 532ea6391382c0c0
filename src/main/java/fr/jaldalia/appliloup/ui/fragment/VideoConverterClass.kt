package fr.jaldalia.appliloup.ui.fragment

import android.content.Context
import android.net.Uri

/**
 * Reads a picked video (or any other non-image file of a multiple pick) for the report's "files":
 * "data:<MIME type>;base64,<payload>".
 */
class VideoConverterClass(private val context: Context) {

    /**
     * fileName and the flag (false at every call) play no part in the reading. Null when the file
     * can't be opened.
     */
    fun readVideoAsBase64String(fileName: String, uri: Uri, flag: Boolean): String? =
        readFileAsDataUri(context, uri)
}
