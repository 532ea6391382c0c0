// Stand-in for the Google Maps SDK's Polygon: a polygon on a GoogleMap stand-in, which holds it in
// `owner` until remove().
package com.google.android.gms.maps.model

class Polygon internal constructor(options: PolygonOptions, private val owner: MutableList<Polygon>) {
    var points: MutableList<LatLng> = options.points.toMutableList()
    val fillColor: Int = options.fillColor
    var isClickable: Boolean = options.clickable
    var isVisible: Boolean = true
    var tag: Any? = null

    fun remove() {
        owner.remove(this)
    }

    /** Ray casting in degrees, good for the small shapes drawn on the map. */
    internal fun contains(point: LatLng): Boolean {
        var inside = false
        var j = points.size - 1
        for (i in points.indices) {
            val a = points[i]
            val b = points[j]
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude) &&
                point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) /
                (b.latitude - a.latitude) + a.longitude
            ) inside = !inside
            j = i
        }
        return inside
    }
}
