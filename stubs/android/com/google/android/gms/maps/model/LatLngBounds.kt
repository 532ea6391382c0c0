// Stand-in for the Google Maps SDK's LatLngBounds: a latitude/longitude rectangle and its builder.
package com.google.android.gms.maps.model

data class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {

    /** A bounds whose west edge lies east of its east edge crosses the 180th meridian. */
    private val crossesAntimeridian get() = southwest.longitude > northeast.longitude

    val center: LatLng
        get() {
            var lng = (southwest.longitude + northeast.longitude) / 2
            if (crossesAntimeridian) lng = if (lng > 0) lng - 180 else lng + 180
            return LatLng((southwest.latitude + northeast.latitude) / 2, lng)
        }

    fun contains(point: LatLng): Boolean {
        val inLatitude = point.latitude in southwest.latitude..northeast.latitude
        val inLongitude = if (crossesAntimeridian) {
            point.longitude >= southwest.longitude || point.longitude <= northeast.longitude
        } else {
            point.longitude in southwest.longitude..northeast.longitude
        }
        return inLatitude && inLongitude
    }

    class Builder {
        private var south = Double.POSITIVE_INFINITY
        private var north = Double.NEGATIVE_INFINITY
        private var west = Double.POSITIVE_INFINITY
        private var east = Double.NEGATIVE_INFINITY

        fun include(point: LatLng): Builder = apply {
            south = minOf(south, point.latitude)
            north = maxOf(north, point.latitude)
            west = minOf(west, point.longitude)
            east = maxOf(east, point.longitude)
        }

        fun build(): LatLngBounds {
            check(south <= north) { "no included points" }
            return LatLngBounds(LatLng(south, west), LatLng(north, east))
        }
    }
}
