// Stand-in for the Google Maps SDK's CameraPosition: where the camera looks and at which zoom.
package com.google.android.gms.maps.model

data class CameraPosition(val target: LatLng, val zoom: Float)
