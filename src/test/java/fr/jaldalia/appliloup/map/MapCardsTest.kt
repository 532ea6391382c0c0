/*
 * Checks that tapping a map pin or a shape lists its reports as cards, and that a card leads to
 * the report's detail. Reports are filed under a random tag so that only this test's folder, shape
 * and titles are matched among whatever else the server holds. The test then logs in, waits for
 * the folder, and drives the map through marker, map and polygon clicks.
 */
package fr.jaldalia.appliloup.map

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.GeoPoints
import fr.jaldalia.appliloup.map.MapTestSupport.boundRows
import fr.jaldalia.appliloup.map.MapTestSupport.fileReport
import fr.jaldalia.appliloup.map.MapTestSupport.logInFromStart
import fr.jaldalia.appliloup.map.MapTestSupport.mapFragment
import fr.jaldalia.appliloup.map.MapTestSupport.newUser
import fr.jaldalia.appliloup.map.MapTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

/** Job 9: a pin or a shape shows its reports as cards; a card opens the report's detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapCardsTest {

    @Test
    fun aPinShowsItsCardsAndACardOpensTheDetail() {
        val user = newUser()
        val tag = UUID.randomUUID().toString()
        fileReport(user, 48.81, 7.80, type = 1, predator = 2, animal = 2, title = "pin $tag", officialNum = tag)
        // This report has the same place and the same official number as the first, so both end up
        // in one folder with two cards.
        fileReport(user, 48.81, 7.80, type = 3, predator = 1, animal = 3, title = "same folder $tag", officialNum = tag)
        val zone = listOf(GeoPoints(48.9, 7.9), GeoPoints(48.95, 7.9), GeoPoints(48.95, 7.95))
        // A report with a polygon is drawn as a shape, not as a pin.
        fileReport(user, 48.9, 7.9, type = 2, title = "zone $tag", polygon = zone)
        val map = logInFromStart(user).get()
        val fragment = mapFragment(map)
        waitUntil("the folder of two reports") { fragment.mapFolders.any { it.officialNum == tag } }
        val folder = fragment.mapFolders.single { it.officialNum == tag }
        // A pin is matched to its folder through its snippet, which holds the folder number.
        val pin = fragment.googleMap.markers.single { it.snippet == folder.folderNum }

        fragment.googleMap.performMarkerClick(pin)
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.markerInfoContainer).visibility)
        // While cards are shown, the button container is hidden.
        assertEquals(View.GONE, map.findViewById<View>(R.id.containerFAB).visibility)
        val cards = map.findViewById<RecyclerView>(R.id.markerInfoRecyclerView)
        assertEquals(2, cards.adapter!!.itemCount)
        val card = cards.boundRows(map).first()
        assertEquals("Observation : attaque", card.findViewById<TextView>(R.id.cardMarkerObservation).text)
        assertEquals("Prédateur : Lynx", card.findViewById<TextView>(R.id.cardMarkerHunter).text)
        assertEquals("Animaux concernés : Caprins", card.findViewById<TextView>(R.id.cardMarkerAnimalsInvolved).text)
        // A card used again for a report without media shows no earlier report's photo.
        val photo = card.findViewById<ImageView>(R.id.photoAdded)
        // A red drawable is loaded into the card's photo so that the next bind has an earlier
        // picture to clear.
        Glide.with(card).load(ColorDrawable(Color.RED)).override(8).into(photo)
        waitUntil("an earlier photo") { photo.drawable != null }
        fragment.googleMap.performMarkerClick(pin)
        // Clicking the pin again rebinds the same row view, which must then have no drawable.
        assertEquals(card, cards.boundRows(map).first())
        assertNull(photo.drawable)

        // A click on an empty part of the map closes the cards.
        fragment.googleMap.performMapClick(LatLng(0.0, 0.0))
        assertEquals(View.GONE, map.findViewById<View>(R.id.markerInfoContainer).visibility)

        // Each polygon's tag holds the id of its shape, which is found here by title.
        val shape = fragment.googleMap.polygons.single { it.tag == fragment.mapShapes.single { s -> s.titleShape == "zone $tag" }.id }
        fragment.googleMap.performPolygonClick(shape)
        val shapeCards = map.findViewById<RecyclerView>(R.id.shapeInfoRecyclerView)
        assertEquals(View.VISIBLE, shapeCards.visibility)
        assertEquals("Observation : territoire d'une meute",
            shapeCards.boundRows(map).single().findViewById<TextView>(R.id.cardMarkerObservation).text)

        fragment.googleMap.performMarkerClick(pin)
        // Tapping the first card navigates inside the map's nav host to the detail screen, which
        // then shows the report's title.
        cards.boundRows(map).first().performClick()
        waitUntil("the detail screen") { map.findNavController(R.id.mapFragmentContainerView).currentDestination?.id == R.id.reportDetailFragment }
        waitUntil("the report shown") { map.findViewById<TextView>(R.id.detailReportTitle)?.text?.contains("pin $tag") == true }
    }
}
