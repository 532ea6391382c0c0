// Stand-in for the Google Maps SDK's UrlTileProvider: names the image URL of each map tile.
package com.google.android.gms.maps.model

import java.net.URL

abstract class UrlTileProvider(val width: Int, val height: Int) {
    abstract fun getTileUrl(x: Int, y: Int, zoom: Int): URL?
}
