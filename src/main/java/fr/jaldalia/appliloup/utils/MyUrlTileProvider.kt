/*
 * Supplies map tile URLs by filling the {z}, {x} and {y} placeholders of a base template with the
 * tile's zoom and coordinates; a malformed result gives null, meaning no tile.
 */
package fr.jaldalia.appliloup.utils

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.MalformedURLException
import java.net.URL

class  MyUrlTileProvider(width: Int, height: Int,private val baseUrl: String) :
    UrlTileProvider(width, height) {
    override fun getTileUrl(x: Int, y: Int, z: Int): URL? {
        return try {
            URL(baseUrl.replace("{z}",""+z).replace("{x}",""+x).replace("{y}",""+y))
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            null
        }
    }
}
