// Stand-in for the Google Maps SDK's CameraUpdate and CameraUpdateFactory: a camera move that
// GoogleMap applies (unset parts keep the camera's current value).
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class CameraUpdate internal constructor(
    internal val target: LatLng? = null,
    internal val zoom: Float? = null,
    internal val bounds: LatLngBounds? = null,
    internal val padding: Int = 0
)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(target = latLng, zoom = zoom)

    fun zoomTo(zoom: Float) = CameraUpdate(zoom = zoom)

    /** Fits the bounds into the map view, less `padding` pixels on each side. */
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) =
        CameraUpdate(bounds = bounds, padding = padding)
}
