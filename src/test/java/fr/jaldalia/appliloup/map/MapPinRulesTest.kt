/*
 * Files reports at a random spot on the backend, opens the map centred there and checks what it
 * draws. A folder's pin colour follows the types of its reports, and it is read from pixels of the
 * drawn icon, so native graphics mode is required. Folders crowded at one point stay separate pins
 * up to 30 and become one counted bubble at 31. Markers are tied back to folders through a snippet
 * equal to the folder number, and each test polls until they appear.
 */
package fr.jaldalia.appliloup.map

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import fr.jaldalia.appliloup.map.MapTestSupport.BLUE
import fr.jaldalia.appliloup.map.MapTestSupport.GREEN
import fr.jaldalia.appliloup.map.MapTestSupport.ORANGE
import fr.jaldalia.appliloup.map.MapTestSupport.colour
import fr.jaldalia.appliloup.map.MapTestSupport.fileReport
import fr.jaldalia.appliloup.map.MapTestSupport.mapFragment
import fr.jaldalia.appliloup.map.MapTestSupport.newUser
import fr.jaldalia.appliloup.map.MapTestSupport.openMap
import fr.jaldalia.appliloup.map.MapTestSupport.setOnline
import fr.jaldalia.appliloup.map.MapTestSupport.waitUntil
import fr.jaldalia.appliloup.testing.Backend
import fr.jaldalia.appliloup.ui.activity.MapActivity
import fr.jaldalia.appliloup.ui.fragment.DetailReportFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.UUID
import kotlin.random.Random

/** The rules the map's pins rest on: a folder's pin colour by its reports' types, and when pins become a bubble. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapPinRulesTest {

    /**
     * Each test gets a random spot between 44° and 45° N and 2° and 3° E, so pins left by earlier
     * runs on the same backend don't share its coordinates.
     */
    private val lat = 44.0 + Random.nextDouble()
    private val lng = 2.0 + Random.nextDouble()

    private fun openMapOnTheSpot(): MapActivity {
        // The value is not used; the read only touches Backend before the network goes online and
        // the map starts.
        Backend.url
        setOnline(true)
        // The REPORT_LAT and REPORT_LNG extras open the map on the spot, so the reports filed
        // around it fall inside the loaded area.
        return openMap(
            Intent(RuntimeEnvironment.getApplication(), MapActivity::class.java)
                .putExtra(DetailReportFragment.REPORT_LAT, lat).putExtra(DetailReportFragment.REPORT_LNG, lng)
        ).get()
    }

    @Test
    fun anAttackMakesTheFolderPinOrangeThenPackTerritoryGreenElseBlue() {
        val user = newUser()
        val folder = UUID.randomUUID().toString()
        // Folders a and b get two reports each and c gets one, 0.005° of longitude apart so they
        // stay separate pins. Folder a mixes types 2 and 1 and must be orange, b mixes 3 and 2 and
        // must be green, and c has only type 3 and must be blue.
        fileReport(user, lat - 0.006, lng - 0.005, type = 2, officialNum = "$folder-a")
        fileReport(user, lat - 0.006, lng - 0.005, type = 1, officialNum = "$folder-a")
        fileReport(user, lat - 0.006, lng, type = 3, officialNum = "$folder-b")
        fileReport(user, lat - 0.006, lng, type = 2, officialNum = "$folder-b")
        fileReport(user, lat - 0.006, lng + 0.005, type = 3, officialNum = "$folder-c")

        val fragment = mapFragment(openMapOnTheSpot())
        // Returns null until both the folder with that officialNum and its marker, matched by
        // snippet, have been drawn.
        fun pinOf(officialNum: String) = fragment.mapFolders.firstOrNull { it.officialNum == officialNum }
            ?.let { f -> fragment.googleMap.markers.firstOrNull { it.snippet == f.folderNum } }
        waitUntil("the three pins") { listOf("a", "b", "c").all { pinOf("$folder-$it") != null } }

        assertEquals(ORANGE, pinOf("$folder-a")!!.colour())
        assertEquals(GREEN, pinOf("$folder-b")!!.colour())
        assertEquals(BLUE, pinOf("$folder-c")!!.colour())
    }

    @Test
    fun thirtyFoldersTogetherStayPinsAndThirtyOneBecomeOneBubbleThatZoomsIn() {
        val user = newUser()
        // None of these reports has an officialNum, and each becomes its own folder, as the 30
        // distinct snippets below show. 31 at one point and 30 at the other sit on either side of
        // the bubble threshold.
        repeat(31) { fileReport(user, lat + 0.004, lng - 0.003) }
        repeat(30) { fileReport(user, lat + 0.004, lng + 0.003) }

        val fragment = mapFragment(openMapOnTheSpot())
        fun markersAt(dLng: Double) = fragment.googleMap.markers
            .filter { Math.abs(it.position.latitude - lat - 0.004) < 1e-6 && Math.abs(it.position.longitude - lng - dLng) < 1e-6 }
        waitUntil("the bubble and the pins") { markersAt(-0.003).isNotEmpty() && markersAt(0.003).size == 30 }

        assertEquals(listOf("31"), markersAt(-0.003).map { it.title })
        assertEquals(30, markersAt(0.003).map { it.snippet }.distinct().size)

        // A tap on the bubble zooms in one level on it.
        val zoom = fragment.googleMap.cameraPosition.zoom
        fragment.googleMap.performMarkerClick(markersAt(-0.003).single())
        // The new zoom is the next whole level: 12.4 gives 13.0, and 12.0 also gives 13.0.
        assertEquals(Math.floor(zoom + 1.0).toFloat(), fragment.googleMap.cameraPosition.zoom)
        assertEquals(lng - 0.003, fragment.googleMap.cameraPosition.target.longitude, 1e-6)
    }
}
