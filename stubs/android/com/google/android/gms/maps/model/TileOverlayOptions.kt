// Stand-in for the Google Maps SDK's TileOverlayOptions: what a tile overlay is made from.
package com.google.android.gms.maps.model

class TileOverlayOptions {
    var tileProvider: UrlTileProvider? = null
        private set

    fun tileProvider(tileProvider: UrlTileProvider): TileOverlayOptions =
        apply { this.tileProvider = tileProvider }
}
