package fr.jaldalia.appliloup.ui.fragment

import com.google.android.gms.maps.model.TileOverlay

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Mutable property reference to the fragment's tileOverlay. get and set go straight through.
 */
internal class MapFragmentOnPlanTileOverlay(fragment : MapFragment) :
    MutablePropertyReference0Impl(fragment, MapFragment::class.java, "tileOverlay", "getTileOverlay()Lcom/google/android/gms/maps/model/TileOverlay;", 0) {
    override fun get(): Any? {
        return (this.receiver as MapFragment).tileOverlay
    }

    override fun set(value: Any?) {
        (this.receiver as MapFragment).tileOverlay = value as TileOverlay
    }
}
