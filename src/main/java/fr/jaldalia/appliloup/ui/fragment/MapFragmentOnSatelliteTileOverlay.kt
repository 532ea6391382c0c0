package fr.jaldalia.appliloup.ui.fragment

import com.google.android.gms.maps.model.TileOverlay

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Targets the same tileOverlay property as MapFragmentOnPlanTileOverlay. Assigning through it
 * replaces whichever overlay was stored.
 */
internal class MapFragmentOnSatelliteTileOverlay(fragment : MapFragment) :
    MutablePropertyReference0Impl(fragment, MapFragment::class.java, "tileOverlay", "getTileOverlay()Lcom/google/android/gms/maps/model/TileOverlay;", 0) {
    override fun get(): Any? {
        return (this.receiver as MapFragment).tileOverlay
    }

    override fun set(value: Any?) {
        (this.receiver as MapFragment).tileOverlay = value as TileOverlay
    }
}
