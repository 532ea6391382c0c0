/*
 * Same submission as submitBitmapMediaList, called from readFileClipItem on the main thread.
 */
package fr.jaldalia.appliloup.ui.fragment

internal fun SignalerStepThreeFragment.submitFileMediaList() {
    mediaPickAdapter.submitList(mediaPick)
}
