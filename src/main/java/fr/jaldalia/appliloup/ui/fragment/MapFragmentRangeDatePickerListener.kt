/*
 * Runs when a date range is confirmed on the map screen. It clears what the map shows, reads the
 * visible bounds and asks the view model for the markers dated within the range inside those
 * bounds. The result is observed against the fragment's view lifecycle, and each delivery redraws
 * the signals and hides the progress indicator.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.widget.ProgressBar

import androidx.core.util.Pair

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.show
import fr.jaldalia.appliloup.utils.PreferencesUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapFragmentRangeDatePickerListener(val fragment: MapFragment) :
    MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> {
    override fun onPositiveButtonClick(selection: Pair<Long, Long>) {
        fragment.requireActivity().findViewById<ProgressBar>(R.id.mapProgressBar).show()
        // The shape and folder collections are emptied together with the map drawing, so they stay
        // in step with what is displayed.
        fragment.mapShapes.clear()
        fragment.mapFolders.clear()
        fragment.googleMap.clear()
        // Bounds come from the camera as it stands when the button is clicked, and only that
        // rectangle is requested.
        val northEast = fragment.googleMap.projection.visibleRegion.latLngBounds.northeast
        val southwest = fragment.googleMap.projection.visibleRegion.latLngBounds.southwest
        val northEastLatString = northEast.latitude.toString()
        val northEastLngString = northEast.longitude.toString()
        val southWestLatString = southwest.latitude.toString()
        val southWestLngString = southwest.longitude.toString()
        // The selection holds epoch-millisecond Longs from the Material date picker, and the !!
        // throws if either end is null. The with blocks are there because convertToDate is called
        // in the fragment's scope. The cookie falls back to the given default when no userSID is
        // stored.
        fragment.mapViewModel.getAllMarkersFromDate(
            cookie = PreferencesUtils.getString(
                "userSID",
                "",
                fragment.requireContext()
            ),
            dateStart = with(fragment) { selection.first!!.convertToDate() },
            dateEnd = with(fragment) { selection.second!!.convertToDate() },
            neLat = northEastLatString,
            neLng = northEastLngString,
            swLat = southWestLatString,
            swLng = southWestLngString
        ).observe(fragment.viewLifecycleOwner, {
            // Cluster items are cleared before each redraw, so every emission replaces the
            // previous markers.
            fragment.mClusterManager.clearItems()
            CoroutineScope(Dispatchers.Main).launch { fragment.showMapSignal(it) }
            // Tiny zoom change to trigger a camera move
            fragment.googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        fragment.googleMap.cameraPosition.target.latitude,
                        fragment.googleMap.cameraPosition.target.longitude
                    ),
                    fragment.googleMap.cameraPosition.zoom + 0.00001f
                )
            )
            // The progress bar is hidden on every emission, including later ones from the same
            // LiveData.
            fragment.requireActivity().findViewById<ProgressBar>(R.id.mapProgressBar).hide()
        })
    }
}
