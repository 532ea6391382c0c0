// Stand-in for the Google Maps SDK's LatLng (the SDK needs Google Play services): a point in degrees.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)
