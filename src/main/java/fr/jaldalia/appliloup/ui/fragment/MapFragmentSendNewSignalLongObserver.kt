/*
 * A single shared Long observer: every change, including null, launches a coroutine on the main
 * dispatcher, and the received value is never read.
 */
package fr.jaldalia.appliloup.ui.fragment

import androidx.lifecycle.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MapFragmentSendNewSignalLongObserver :
    Observer<Long> {
    override fun onChanged(t: Long?) {
        CoroutineScope(Dispatchers.Main).launch {
            // Switches to the main thread without doing any work
            withContext(Dispatchers.Main) {
            }
        }
    }

}
