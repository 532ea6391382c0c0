/*
 * Applies a map signal response to the map fragment on the main thread. When the response holds a
 * map structure, the received folders replace the clustered items, and the received shapes replace
 * the drawn shapes. The progress bar is then hidden, any active filter is applied again, and a
 * marker is placed at the notification's coordinates. When the structure is null, a
 * connection-loss snackbar is shown and publications are read from the local database instead.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.widget.ProgressBar
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.MapSignalResponse
import fr.jaldalia.appliloup.extension.hide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapFragment.showMapSignal(response: MapSignalResponse) {
    // The view, the map and the cluster manager are touched here, so the whole body is switched to
    // the main dispatcher whatever thread the caller is on.
    withContext(Dispatchers.Main) {
        if (response.mapStructure != null) {
            response.mapStructure.let { mapStructure ->

                mapStructure.folders?.let {
                    val receivedFolders = mapStructure.folders.toMutableList()
                    // Clearing the map removes every marker and shape drawn so far; shapes appear
                    // again only if this response also carries shapes.
                    googleMap.clear()
                    // Like the shapes below, the folders of an earlier answer are replaced, not kept.
                    mapFolders.clear()
                    mClusterManager.clearItems()
                    mapFolders.addAll(receivedFolders)
                    // When loadSignal equals 1, the folders are kept in mapFolders but not handed
                    // to the cluster manager, so cluster() runs with no items.
                    if (loadSignal != 1) {
                        mClusterManager.addItems(mapFolders)
                    }
                    mClusterManager.cluster()
                }

                mapStructure.shapes?.let {
                    mapShapes.clear()
                    mapShapes.addAll(mapStructure.shapes.toMutableList())
                    displayShapes()
                }
            }
            val progressBar = view!!.findViewById<ProgressBar>(R.id.mapProgressBar)
            progressBar.hide()
            // The filter is applied again only when at least one filter is set, using the stored
            // list and key.
            if (filterList.isNotEmpty()) {
                filterArea(filterList, filterKey)
            }
            notificationData?.let {
                // The marker is only added when the latitude is a non-empty string; the longitude
                // must then be non-null and both must parse as doubles.
                if (it.latitude?.isNotEmpty() == true) {
                    googleMap.addMarker(
                        MarkerOptions().position(
                            LatLng(
                                it.latitude.toDouble(),
                                it.longitude!!.toDouble()
                            )
                        ).title("Marker in Sydney")
                    )
                }
            }
        } else {
            Snackbar.make(
                requireView(),
                "Vous avez perdu la connection. Vérifiez votre réseau et rechargez les données",
                Snackbar.LENGTH_LONG
            ).show()
            //on récupère les publications en base de donnée local
            this@showMapSignal.getPublicationInDB()
        }
    }
}
