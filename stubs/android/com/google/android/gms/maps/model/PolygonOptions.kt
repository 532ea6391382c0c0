// Stand-in for the Google Maps SDK's PolygonOptions: what a polygon is made from.
package com.google.android.gms.maps.model

class PolygonOptions {
    val points: MutableList<LatLng> = mutableListOf()
    var fillColor: Int = 0
        private set
    var clickable: Boolean = false
        private set

    fun add(point: LatLng): PolygonOptions = apply { points.add(point) }
    fun addAll(points: Iterable<LatLng>): PolygonOptions = apply { this.points.addAll(points) }
    fun fillColor(color: Int): PolygonOptions = apply { fillColor = color }
    fun clickable(clickable: Boolean): PolygonOptions = apply { this.clickable = clickable }
}
