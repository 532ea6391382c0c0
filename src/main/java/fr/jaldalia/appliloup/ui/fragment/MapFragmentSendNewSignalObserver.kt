/*
 * Reacts to a String status. When it equals "created", a long snackbar styled with the app's
 * primary and accent colours appears on the given view.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.view.View

import androidx.lifecycle.Observer

import com.google.android.material.snackbar.Snackbar

import fr.jaldalia.appliloup.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MapFragmentSendNewSignalObserver(
    val fragment: MapFragment,
    val view: View
) : Observer<String> {
    override fun onChanged(t: String?) {
        // Only the exact value "created" gives feedback, and null or any other status is ignored.
        if (t == "created") {
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.Main) {
                    Snackbar.make(view, "Signalement effectué", Snackbar.LENGTH_LONG)
                        .setBackgroundTint(
                            fragment.resources.getColor(
                                R.color.colorPrimary,
                                null
                            )
                        )
                        .setActionTextColor(fragment.resources.getColor(R.color.colorAccent, null))
                        .show()
                }

            }
        }
    }

}
