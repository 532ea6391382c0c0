/*
 * A suspending extension that animates the map camera onto a notification's coordinates, switching
 * to the main dispatcher because map calls must run on the UI thread.
 */
package fr.jaldalia.appliloup.ui.fragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

import fr.jaldalia.appliloup.data.model.NotificationData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapFragment.zoomToNotification(
    notification: NotificationData,
    fragment: MapFragment,
    googleMap: GoogleMap
)  = withContext(Dispatchers.Main) {
    // Zoom 20 frames the point closely, and a null latitude or longitude makes the !! throw before
    // the camera moves.
    fragment.googleMap.animateCamera(
        CameraUpdateFactory.newLatLngZoom(
            LatLng(
                notification.latitude!!.toDouble(),
                notification.longitude!!.toDouble()
            ), 20f
        )
    )

}
