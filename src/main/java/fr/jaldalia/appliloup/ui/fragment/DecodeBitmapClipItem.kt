package fr.jaldalia.appliloup.ui.fragment

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Parcelable
import fr.jaldalia.appliloup.extension.convertToBase64String
import fr.jaldalia.appliloup.extension.convertToByteArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("Recycle")
internal suspend fun SignalerStepThreeFragment.decodeBitmapClipItem(
    fileName: String,
    clipData: Parcelable,
    index: Int
) {
    val encodedImage = decodeBitmapAsDataUri(requireContext(), (clipData as ClipData).getItemAt(index).uri)
    if (encodedImage != null) {
        // The lists and the adapter are updated on Main, while this function runs on IO. mediaPick is
        // appended right after mediaBase64 so both lists keep matching indexes per picked file.
        withContext(Dispatchers.Main) {
            mediaBase64.add(encodedImage)
            mediaPick.add(fileName)
            submitBitmapMediaList()
        }
    }
}

/**
 * The picture behind uri, decoded and compressed, as a data URI; also read by ImageConverterClass.
 */
@SuppressLint("Recycle")
internal fun decodeBitmapAsDataUri(context: Context, uri: Uri): String? {
    val resolver = context.contentResolver
    // The stream is closed once decoded.
    val bitmap =
        resolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
    // An undecodable stream gives a null bitmap, so the item is skipped and neither list grows.
    val encodedImage = bitmap?.convertToByteArray()?.convertToBase64String()
    // Each entry is a data URI, "data:<MIME type>;base64,<payload>", so the MIME type and
    // content travel together.
    return encodedImage?.let { "data:${resolver.getType(uri)};base64,$it" }
}
