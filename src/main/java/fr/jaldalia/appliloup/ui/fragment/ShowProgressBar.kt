/*
 * Shows the host activity's progress bar; requireActivity throws if the fragment is detached.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.widget.ProgressBar
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.show

internal fun SignalerStepThreeFragment.showProgressBar() {
    requireActivity().findViewById<ProgressBar>(R.id.progressBar).show()
}
