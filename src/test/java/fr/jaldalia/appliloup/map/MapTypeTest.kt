/*
 * Starts the app without an account and picks each entry of the map-type dialog in turn, checking
 * the Google map type it sets. The OpenStreetMap entry turns the base map off and adds one tile
 * overlay, which choosing plan removes again.
 */
package fr.jaldalia.appliloup.map

import android.view.View
import com.google.android.gms.maps.GoogleMap
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.map.MapTestSupport.mapFragment
import fr.jaldalia.appliloup.map.MapTestSupport.startWithoutAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job 7: the map-type button offers plan, hybrid, satellite and OpenStreetMap tiles. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapTypeTest {

    @Test
    fun eachChoiceSetsTheMapTypeAndOsmAddsItsTiles() {
        val map = startWithoutAccount().get()
        val googleMap = mapFragment(map).googleMap
        // Opens the dialog, taps one entry and checks that the tap also closes the dialog.
        fun choose(id: Int) {
            map.findViewById<View>(R.id.chooseMapType).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(id).performClick()
            assertTrue(!dialog.isShowing)
        }

        choose(R.id.satellite)
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, googleMap.mapType)
        choose(R.id.hybrid)
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.mapType)
        choose(R.id.osm)
        assertEquals(GoogleMap.MAP_TYPE_NONE, googleMap.mapType)
        // The overlay builds its URLs as zoom/x/y, so x 33 and y 22 at zoom 6 give the path below.
        assertEquals(
            "http://a.tile.opencyclemap.org/cycle/6/33/22.png",
            googleMap.tileOverlays.single().tileProvider!!.getTileUrl(33, 22, 6).toString()
        )
        choose(R.id.plan)
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.mapType)
        assertEquals(0, googleMap.tileOverlays.size)
    }
}
