/*
 * Runs decodeBitmapClipItem on the IO dispatcher so decoding a picked picture stays off the main
 * thread.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Parcelable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SignalerStepThreeFragment.processBitmapClipItem(
    fileName: String,
    clipData: Parcelable,
    index: Int
) = withContext(Dispatchers.IO) { decodeBitmapClipItem(fileName, clipData, index) }
