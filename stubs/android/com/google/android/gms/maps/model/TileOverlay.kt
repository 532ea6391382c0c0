// Stand-in for the Google Maps SDK's TileOverlay: a tile layer on a GoogleMap stand-in, which holds
// it in `owner` until remove().
package com.google.android.gms.maps.model

class TileOverlay internal constructor(
    val tileProvider: UrlTileProvider?,
    private val owner: MutableList<TileOverlay>
) {
    fun remove() {
        owner.remove(this)
    }
}
