// Stand-in for the Google Maps SDK's GoogleMap (the SDK needs Google Play services and draws with
// its own renderer): keeps the camera, what is added and the listeners; the map view it is given
// (see SupportMapFragment) only passes on taps and drags. perform*Click let a test click.
package com.google.android.gms.maps

import android.graphics.Color
import android.graphics.Point
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import kotlin.math.hypot
import kotlin.math.log2

class GoogleMap internal constructor(private val view: View) {

    private val markerList = mutableListOf<Marker>()
    private val polygonList = mutableListOf<Polygon>()
    private val tileOverlayList = mutableListOf<TileOverlay>()

    private var markerClickListener: OnMarkerClickListener? = null
    private var polygonClickListener: OnPolygonClickListener? = null
    private var mapClickListener: OnMapClickListener? = null
    private var cameraMoveListener: OnCameraMoveListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null

    private val density get() = view.resources.displayMetrics.density
    private val widthPx get() = if (view.width > 0) view.width else (360 * density).toInt()
    private val heightPx get() = if (view.height > 0) view.height else (640 * density).toInt()

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM)
        private set

    val projection: Projection get() = Projection(cameraPosition, widthPx, heightPx, density)

    var isMyLocationEnabled = false

    var mapType = MAP_TYPE_NORMAL
        set(value) {
            field = value
            view.setBackgroundColor(
                when (value) {
                    MAP_TYPE_SATELLITE -> Color.rgb(46, 74, 46)
                    MAP_TYPE_HYBRID -> Color.rgb(70, 90, 70)
                    MAP_TYPE_NONE -> Color.WHITE
                    else -> Color.rgb(232, 228, 216)
                }
            )
        }

    /** What is on the map now, newest last (for tests and the screen; the SDK has no getters). */
    val markers: List<Marker> get() = markerList.toList()
    val polygons: List<Polygon> get() = polygonList.toList()
    val tileOverlays: List<TileOverlay> get() = tileOverlayList.toList()

    init {
        mapType = MAP_TYPE_NORMAL
    }

    fun addMarker(options: MarkerOptions): Marker? {
        requireNotNull(options.position) { "no position is set" }
        return Marker(options, markerList).also { markerList.add(it) }
    }

    fun addPolygon(options: PolygonOptions): Polygon =
        Polygon(options, polygonList).also { polygonList.add(it) }

    fun addTileOverlay(options: TileOverlayOptions): TileOverlay =
        TileOverlay(options.tileProvider, tileOverlayList).also { tileOverlayList.add(it) }

    fun clear() {
        markerList.clear()
        polygonList.clear()
        tileOverlayList.clear()
    }

    /** The move applies at once; the move then the idle listener are told. */
    fun moveCamera(update: CameraUpdate) {
        cameraPosition = positionAfter(update)
        cameraMoveListener?.onCameraMove()
        cameraIdleListener?.onCameraIdle()
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        moveCamera(update)
        callback?.onFinish()
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun setOnPolygonClickListener(listener: OnPolygonClickListener?) {
        polygonClickListener = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        cameraMoveListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdleListener = listener
    }

    /**
     * A click on a marker of this map. Unless the listener consumes it, the camera centres on the
     * marker, as the SDK does. Returns whether the listener consumed it.
     */
    fun performMarkerClick(marker: Marker): Boolean {
        if (marker !in markerList) return false
        if (markerClickListener?.onMarkerClick(marker) == true) return true
        moveCamera(CameraUpdate(target = marker.position))
        return false
    }

    /** A click on a polygon of this map; only clickable, visible polygons report it. */
    fun performPolygonClick(polygon: Polygon) {
        if (polygon in polygonList && polygon.isClickable && polygon.isVisible) {
            polygonClickListener?.onPolygonClick(polygon)
        }
    }

    /** A click on the map where there is no marker or polygon. */
    fun performMapClick(latLng: LatLng) {
        mapClickListener?.onMapClick(latLng)
    }

    /** A tap at view pixel (x, y): the nearest marker within 24 dp, else the top polygon, else the map. */
    internal fun tap(x: Float, y: Float) {
        val projection = projection
        val marker = markerList.reversed().map { it to projection.toScreenLocation(it.position) }
            .map { (m, p) -> m to hypot(p.x - x, p.y - y) }
            .filter { it.second <= 24 * density }
            .minByOrNull { it.second }?.first
        if (marker != null) {
            performMarkerClick(marker)
            return
        }
        val latLng = projection.fromScreenLocation(Point(x.toInt(), y.toInt()))
        val polygon = polygonList.lastOrNull { it.isClickable && it.isVisible && it.contains(latLng) }
        if (polygon != null) performPolygonClick(polygon) else performMapClick(latLng)
    }

    /** A finger drag of (dx, dy) pixels moves the map with it; `ended` when the finger lifts. */
    internal fun drag(dx: Float, dy: Float, ended: Boolean) {
        val centre = Point((widthPx / 2 - dx).toInt(), (heightPx / 2 - dy).toInt())
        cameraPosition = cameraPosition.copy(target = projection.fromScreenLocation(centre))
        cameraMoveListener?.onCameraMove()
        if (ended) cameraIdleListener?.onCameraIdle()
    }

    private fun positionAfter(update: CameraUpdate): CameraPosition {
        val bounds = update.bounds
        if (bounds != null) {
            var spanX = Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude)
            if (spanX < 0) spanX += 1
            val spanY = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude)
            val world = Projection.worldSize(density, 0f)
            val fitX = log2((widthPx - 2.0 * update.padding) / (spanX * world))
            val fitY = log2((heightPx - 2.0 * update.padding) / (spanY * world))
            val zoom = minOf(fitX, fitY).toFloat()
            return CameraPosition(bounds.center, (if (zoom.isNaN()) MAX_ZOOM else zoom).coerceIn(MIN_ZOOM, MAX_ZOOM))
        }
        return CameraPosition(
            update.target ?: cameraPosition.target,
            (update.zoom ?: cameraPosition.zoom).coerceIn(MIN_ZOOM, MAX_ZOOM)
        )
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnPolygonClickListener {
        fun onPolygonClick(polygon: Polygon)
    }

    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_HYBRID = 4

        internal const val MIN_ZOOM = 2f
        internal const val MAX_ZOOM = 21f
    }
}
