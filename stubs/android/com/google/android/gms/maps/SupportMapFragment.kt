// Stand-in for the Google Maps SDK's SupportMapFragment: a plain view (no map drawing) whose taps
// and drags go to its GoogleMap stand-in, handed to getMapAsync callers on the main thread.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlin.math.hypot

class SupportMapFragment : Fragment() {

    private var map: GoogleMap? = null
    private val waiting = mutableListOf<OnMapReadyCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = MapView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val googleMap = GoogleMap(view)
        (view as MapView).map = googleMap
        map = googleMap
        waiting.forEach { callback -> mainHandler.post { callback.onMapReady(googleMap) } }
        waiting.clear()
    }

    override fun onDestroyView() {
        map = null
        super.onDestroyView()
    }

    /** The callback gets the map once this fragment's view exists, always from a later main-thread message. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        val googleMap = map
        if (googleMap != null) mainHandler.post { callback.onMapReady(googleMap) } else waiting.add(callback)
    }

    private class MapView(context: Context) : View(context) {
        var map: GoogleMap? = null
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var lastX = 0f
        private var lastY = 0f
        private var dragging = false

        override fun onTouchEvent(event: MotionEvent): Boolean {
            val googleMap = map ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x; downY = event.y; lastX = event.x; lastY = event.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!dragging && hypot(event.x - downX, event.y - downY) > touchSlop) dragging = true
                    if (dragging) {
                        googleMap.drag(event.x - lastX, event.y - lastY, false)
                        lastX = event.x; lastY = event.y
                    }
                }
                MotionEvent.ACTION_UP -> if (dragging) {
                    googleMap.drag(event.x - lastX, event.y - lastY, true)
                } else {
                    performClick()
                    googleMap.tap(event.x, event.y)
                }
            }
            return true
        }

        override fun performClick(): Boolean = super.performClick()
    }
}
