/*
 * Opens MapActivity with intent extras or with a typed search, then reads the camera position the
 * map fragment ends up with. Each case expects its own target and zoom level.
 */
package fr.jaldalia.appliloup.map

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.NotificationData
import fr.jaldalia.appliloup.map.MapTestSupport.mapFragment
import fr.jaldalia.appliloup.map.MapTestSupport.openMap
import fr.jaldalia.appliloup.map.MapTestSupport.setOnline
import fr.jaldalia.appliloup.map.MapTestSupport.startWithoutAccount
import fr.jaldalia.appliloup.map.MapTestSupport.waitUntil
import fr.jaldalia.appliloup.testing.Backend
import fr.jaldalia.appliloup.ui.activity.MapActivity
import fr.jaldalia.appliloup.ui.fragment.DetailReportFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.Serializable

/** Job 11: the map opens centred on a report or a notification's place; job 8: a searched place. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapCentreTest {

    /**
     * Builds the intent with the given extras and opens the map online, with Backend set up.
     */
    private fun mapWith(extras: Intent.() -> Unit): MapActivity {
        Backend.url
        setOnline(true)
        return openMap(Intent(RuntimeEnvironment.getApplication(), MapActivity::class.java).apply(extras)).get()
    }

    @Test
    fun aReportsPlaceIsShownAtZoom15() {
        val camera = mapFragment(mapWith {
            putExtra(DetailReportFragment.REPORT_LAT, 45.19)
            putExtra(DetailReportFragment.REPORT_LNG, 5.72)
        }).googleMap.cameraPosition
        // Coordinates are compared within 1e-6 and zoom within 0.01.
        assertEquals(45.19, camera.target.latitude, 1e-6)
        assertEquals(5.72, camera.target.longitude, 1e-6)
        assertEquals(15f, camera.zoom, 0.01f)
    }

    @Test
    fun aNotificationsPlaceIsShownAtZoom10WithItsPin() {
        val map = mapFragment(mapWith {
            // The cast picks putExtra's Serializable overload, under the "Notification" key.
            putExtra("Notification", NotificationData("43.6", "1.44", 3) as Serializable)
        }).googleMap
        val camera = map.cameraPosition
        assertEquals(43.6, camera.target.latitude, 1e-6)
        assertEquals(1.44, camera.target.longitude, 1e-6)
        assertEquals(10f, camera.zoom, 0.01f)
        // The pin is awaited because it may be added after the camera has moved.
        waitUntil("the pin at the notification's place") { map.markers.any { it.position == LatLng(43.6, 1.44) } }
    }

    @Test
    fun aSearchedPlaceIsShownAtZoom13() {
        val map = startWithoutAccount().get()
        val search = mapFragment(map).childFragmentManager.findFragmentById(R.id.autoCompleteFragment) as AutocompleteSupportFragment
        (search.requireView() as EditText).apply { setText("Grenoble") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val camera = mapFragment(map).googleMap.cameraPosition
        // The target must equal these exact coordinates, with no tolerance.
        assertEquals(LatLng(45.17869, 5.71479), camera.target)
        assertEquals(13f, camera.zoom, 0.01f)
    }
}
