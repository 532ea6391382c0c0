package fr.jaldalia.appliloup.ui.fragment

import android.annotation.SuppressLint
import android.content.ClipData
import android.graphics.BitmapFactory
import android.os.Parcelable
import fr.jaldalia.appliloup.extension.convertToBase64String
import fr.jaldalia.appliloup.extension.convertToByteArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("Recycle")
internal suspend fun SignalerStepThreeFragment.decodeBitmapClipItem(
    fileName: String,
    dataTarget: Parcelable,
    index: Int
) {
    val resolver = requireContext().contentResolver
    val bitmap =
        BitmapFactory.decodeStream(resolver.openInputStream((dataTarget as ClipData).getItemAt(index).uri))
    // An undecodable stream gives a null bitmap, so the item is skipped and neither list grows.
    val encodedImage = bitmap?.convertToByteArray()?.convertToBase64String()
    if (encodedImage != null) {
        // Each entry is a data URI, "data:<MIME type>;base64,<payload>", so the MIME type and
        // content travel together.
        mediaBase64.add(
            "data:${
                requireContext().contentResolver.getType(
                    (dataTarget as ClipData).getItemAt(
                        index
                    ).uri
                )
            };base64,$encodedImage"
        )
        // Appended right after mediaBase64 so both lists keep matching indexes per picked file.
        mediaPick.add(fileName)
        // Adapter updates must run on Main, while this function runs on IO.
        withContext(Dispatchers.Main) { submitBitmapMediaList() }
    }
}
