/*
 * Runs readFileClipItem on the IO dispatcher so reading and encoding a picked file avoids the main
 * thread.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Parcelable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SignalerStepThreeFragment.processFileClipItem(
    fileName: String,
    clipData: Parcelable,
    index: Int
) = withContext(Dispatchers.IO) { readFileClipItem(fileName, clipData, index) }
