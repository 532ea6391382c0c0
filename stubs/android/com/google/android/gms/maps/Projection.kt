// Stand-in for the Google Maps SDK's Projection: Web Mercator between screen pixels and LatLng for
// a camera and a view size (the world is 256 dp wide at zoom 0, twice as wide at each zoom level).
package com.google.android.gms.maps

import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sinh

class Projection internal constructor(
    private val camera: CameraPosition,
    private val width: Int,
    private val height: Int,
    density: Float
) {
    /** World width in pixels at the camera's zoom. */
    private val scale = worldSize(density, camera.zoom)

    val visibleRegion: VisibleRegion
        get() = VisibleRegion(
            LatLngBounds(fromScreenLocation(Point(0, height)), fromScreenLocation(Point(width, 0)))
        )

    fun toScreenLocation(latLng: LatLng): Point = Point(
        ((x(latLng.longitude) - x(camera.target.longitude)) * scale + width / 2.0).roundToInt(),
        ((y(latLng.latitude) - y(camera.target.latitude)) * scale + height / 2.0).roundToInt()
    )

    fun fromScreenLocation(point: Point): LatLng {
        val wx = x(camera.target.longitude) + (point.x - width / 2.0) / scale
        val wy = y(camera.target.latitude) + (point.y - height / 2.0) / scale
        val lat = Math.toDegrees(atan(sinh(PI * (1 - 2 * wy))))
        val lng = ((wx * 360) % 360 + 360) % 360 - 180
        return LatLng(lat, lng)
    }

    internal companion object {
        const val MAX_LATITUDE = 85.05112878

        fun worldSize(density: Float, zoom: Float) = 256.0 * density * 2.0.pow(zoom.toDouble())

        /** Longitude to 0..1 across the world, west to east. */
        fun x(longitude: Double) = (longitude + 180) / 360

        /** Latitude to 0..1 down the world, north to south. */
        fun y(latitude: Double): Double {
            val s = sin(Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE)))
            return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
        }
    }
}
