/*
 * Logs in through the app's start screens and checks that the map loads the folders of the visible
 * area from the backend. It checks that each folder is drawn as a pin, that a report with a zone
 * is drawn as a polygon and that a far report is left out. It also checks that the zoom buttons
 * move one level and that a reload shows a newly filed report. Reports are found by unique titles,
 * and pins by a snippet equal to the folder number.
 */
package fr.jaldalia.appliloup.map

import android.view.View
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.GeoPoints
import fr.jaldalia.appliloup.map.MapTestSupport.fileReport
import fr.jaldalia.appliloup.map.MapTestSupport.logInFromStart
import fr.jaldalia.appliloup.map.MapTestSupport.mapFragment
import fr.jaldalia.appliloup.map.MapTestSupport.newUser
import fr.jaldalia.appliloup.map.MapTestSupport.waitUntil
import fr.jaldalia.appliloup.ui.fragment.MapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

/** Job 5: after logging in, the map shows the reports of the visible area as pins and shapes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapReportsTest {

    /**
     * Returns the folder holding a report with this title, or null while it is not loaded. A
     * folder's report list may be null, hence orEmpty.
     */
    private fun MapFragment.folderOf(title: String) = mapFolders.firstOrNull { f -> f.reports.orEmpty().any { it.title == title } }

    @Test
    fun visibleReportsShowAsPinsAndShapesAndReloadAndZoomWork() {
        val user = newUser()
        // A fresh tag in every title keeps reports left on the shared backend by other runs from
        // matching.
        val tag = UUID.randomUUID().toString()
        fileReport(user, 48.62, 7.71, type = 1, title = "attack $tag")
        val zone = listOf(GeoPoints(48.30, 7.30), GeoPoints(48.35, 7.30), GeoPoints(48.35, 7.36))
        fileReport(user, 48.30, 7.30, type = 2, status = 1, title = "pack $tag", polygon = zone)
        // This report lies far outside the area the map opens on, so it must not be loaded.
        fileReport(user, -33.9, 151.2, type = 1, title = "far $tag")

        val map = logInFromStart(user).get()
        val fragment = mapFragment(map)
        waitUntil("the reports of the area") { fragment.folderOf("attack $tag") != null && fragment.folderOf("pack $tag") != null }
        assertEquals(null, fragment.folderOf("far $tag"))
        assertEquals(View.GONE, map.findViewById<View>(R.id.mapProgressBar).visibility)

        val folders = listOf(fragment.folderOf("attack $tag")!!, fragment.folderOf("pack $tag")!!)
        val pins = fragment.googleMap.markers.filter { m -> folders.any { it.folderNum == m.snippet } }
        assertEquals(2, pins.size)
        // A drawn polygon carries its shape's id as its tag, and its points must match the filed
        // zone in the same order.
        val shape = fragment.googleMap.polygons.single { it.tag == fragment.mapShapes.single { s -> s.titleShape == "pack $tag" }.id }
        assertEquals(zone.map { it.lat to it.lng }, shape.points.map { it.latitude to it.longitude })

        val zoom = fragment.googleMap.cameraPosition.zoom
        map.findViewById<View>(R.id.doZoomIn).performClick()
        // Each button moves the zoom by exactly one level; the tolerance only absorbs float
        // rounding.
        assertEquals(zoom + 1, fragment.googleMap.cameraPosition.zoom, 0.001f)
        map.findViewById<View>(R.id.doZoomOut).performClick()
        assertEquals(zoom, fragment.googleMap.cameraPosition.zoom, 0.001f)

        fileReport(user, 48.50, 7.50, type = 3, title = "new $tag")
        map.findViewById<View>(R.id.doReload).performClick()
        waitUntil("the reloaded area") { fragment.folderOf("new $tag") != null }
        assertTrue(fragment.googleMap.markers.any { it.snippet == fragment.folderOf("new $tag")!!.folderNum })
    }
}
