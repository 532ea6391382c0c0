// Stand-in for the Google Maps SDK's VisibleRegion: the area the map view shows.
package com.google.android.gms.maps.model

class VisibleRegion(val latLngBounds: LatLngBounds)
