/*
 * Drives the new-report flow on the map with Robolectric, on a fixed screen size and native
 * graphics. The step on screen is the navigation host's primary fragment; reach waits for it, and
 * small helpers type into it and click it. A report goes from the map's button (placed on the map,
 * found by city, or drawn as a polygon) through step two, the details step, the publication step
 * and the display step to the validation screen, with SignalViewModel holding the first step's
 * position. The tests cover a guest being sent to login, the three ways to start, a refused
 * missing type, attachments encoded as data URIs through PickedFiles, a report sent online and
 * read back from the server, and one kept offline in the database.
 */
package fr.jaldalia.appliloup.signal

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.net.ConnectivityManager
import android.os.ParcelFileDescriptor
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.material.navigation.NavigationView
import com.google.android.gms.maps.model.LatLng
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.local.database.AppDatabase
import fr.jaldalia.appliloup.data.model.GeoPoints
import fr.jaldalia.appliloup.data.model.SignalStepOne
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.map.MapTestSupport
import fr.jaldalia.appliloup.map.MapTestSupport.logInFromStart
import fr.jaldalia.appliloup.map.MapTestSupport.mapFragment
import fr.jaldalia.appliloup.map.MapTestSupport.newUser
import fr.jaldalia.appliloup.map.MapTestSupport.openMap
import fr.jaldalia.appliloup.map.MapTestSupport.setOnline
import fr.jaldalia.appliloup.map.MapTestSupport.startWithoutAccount
import fr.jaldalia.appliloup.map.MapTestSupport.waitUntil
import fr.jaldalia.appliloup.profile.UserSteps.startedActivity
import fr.jaldalia.appliloup.ui.activity.LoginActivity
import fr.jaldalia.appliloup.ui.activity.MapActivity
import fr.jaldalia.appliloup.ui.fragment.MapFragment
import fr.jaldalia.appliloup.ui.fragment.SignalerStepFourFragment
import fr.jaldalia.appliloup.ui.fragment.SignalerStepThreeFragment
import fr.jaldalia.appliloup.ui.fragment.SignalerStepTwoBisFragment
import fr.jaldalia.appliloup.ui.fragment.SignalerStepTwoFragment
import fr.jaldalia.appliloup.ui.fragment.ValidationFragment
import fr.jaldalia.appliloup.ui.viewmodel.SignalViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.UUID

/** Jobs 13 to 17: a new report from the map, through its steps, sent or kept offline. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewReportTest {

    /**
     * Robolectric's application, used for system services, strings, permissions and the cache
     * directory.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates one instance per test, so every test gets its own tag, and lookups by title
     * find only the report that test made.
     */
    private val tag = UUID.randomUUID().toString()

    /**
     * The !! throws while the navigation host has no primary fragment.
     */
    private fun shown(map: MapActivity): Fragment =
        (map.supportFragmentManager.findFragmentById(R.id.mapFragmentContainerView) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private inline fun <reified T : Fragment> reach(map: MapActivity): T {
        // Waiting for the view as well lets the helpers call requireView without throwing; reified
        // T makes the is check possible at run time.
        waitUntil("${T::class.simpleName} shown") { shown(map) is T && shown(map).view != null }
        return shown(map) as T
    }

    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)
    private fun Fragment.spinner(id: Int) = requireView().findViewById<Spinner>(id)
    /**
     * Acts on the most recent dialog, so it must run right after the click that opens that dialog.
     */
    private fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /** The map's new-report button, then "by city": step two filled, which opens the details step. */
    private fun startByCity(map: MapActivity): SignalerStepTwoBisFragment {
        // Waits for the map step first, so the new-report button exists before it is clicked.
        reach<MapFragment>(map)
        map.findViewById<View>(R.id.addNewSignal).performClick()
        // cancelAction in the choice dialog picks "by city"; validateAction picks "on the map", as
        // onMapAt does.
        dialogClick(R.id.cancelAction)
        reach<SignalerStepTwoFragment>(map).apply {
            type(R.id.signalStepTwoCityEdit, "Munster")
            type(R.id.signalStepTwoZipEdit, "68140")
            type(R.id.signalStepTwoCountryEdit, "France")
            click(R.id.validateSignalStep)
        }
        // The type argument is inferred from the return type, so this waits for the details step.
        return reach(map)
    }

    /** Details: a title, 2 killed, the second type listed and its first status, a predator. */
    private fun details(map: MapActivity, step: SignalerStepTwoBisFragment, title: String) {
        // Two types listed shows that the reference lists have loaded; without this wait the later
        // selection would find an empty spinner.
        waitUntil("the types listed") { step.spinner(R.id.observationType).adapter?.count == 2 }
        step.type(R.id.titleObservationEdit, title)
        step.click(R.id.observationDateEdit)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months start at 0, so month 4 is May, which the field shows as
            // 12/05/2024.
            updateDate(2024, 4, 12)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitUntil("the date shown") { step.requireView().findViewById<EditText>(R.id.observationDateEdit).text.toString() == "12/05/2024" }
        step.click(R.id.raiseNumberKilled)
        // Two clicks raise the killed count from 0 to 2, as the sent and stored reports later
        // show.
        step.click(R.id.raiseNumberKilled)
        step.spinner(R.id.observationType).setSelection(1)
        // Picking a type reloads the status list, so the test waits for the new first item before
        // going on.
        waitUntil("the statuses of the type") { step.spinner(R.id.reliabilityPicker).adapter?.getItem(0) == "Indice avéré" }
        step.spinner(R.id.involvedPredator).setSelection(1)
        // Waits for the predator selection to register before the step is validated.
        waitUntil("selections made") { step.spinner(R.id.involvedPredator).selectedItemPosition == 1 }
        step.click(R.id.validateSignalStep)
        reach<SignalerStepThreeFragment>(map)
    }

    @Test
    fun withoutAccountANewReportAsksToLogIn() {
        val guest = startWithoutAccount().get()
        guest.findViewById<View>(R.id.addNewSignal).performClick()
        // For a guest, the dialog's cancel button leads to the login screen instead of a report.
        dialogClick(R.id.buttonCancel)
        assertEquals(LoginActivity::class.java.name, startedActivity(guest).component?.className)
    }

    @Test
    fun eachWayStartsAReport() {
        val user = newUser()
        // Files a report nearby on the server, so the map has a folder in this area to load.
        MapTestSupport.fileReport(user, 48.62, 7.71, title = "near $tag")
        // The user has allowed location: the map reopens here while a request left unanswered would
        // get Android's empty answer at once, and the map asks again on every answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val start = logInFromStart(user).get()
        // The drawer's "new report" opens the map with the same choice; "on the map" shows the pointer.
        start.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.makeNewSignal, 0)
        // The drawer entry starts a new map activity; it is built from the intent that the start
        // screen queued.
        val map = openMap(shadowOf(start).nextStartedActivity).get()
        // The area's folders are kept for filters but not drawn as pins while a report is placed.
        val folders = mapFragment(map).mapFolders
        waitUntil("the area's folders") { folders.any { f -> f.reports!!.any { it.title == "near $tag" } } }
        // While a report is placed, no marker's snippet matches a folder number, although the
        // folders were loaded.
        assertTrue(mapFragment(map).googleMap.markers.none { m -> folders.any { it.folderNum == m.snippet } })
        // Scoped to the activity, so this is the same view model the steps write the first step
        // into.
        val step = ViewModelProvider(map, SignalViewModel.Factory)[SignalViewModel::class.java]
        // The pointer stands at the camera's centre, so moving the camera sets the position before
        // it is validated.
        mapFragment(map).googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(44.5, 6.1), 12f))
        dialogClick(R.id.validateAction)
        map.findViewById<View>(R.id.validateSignalPosition).performClick()
        reach<SignalerStepTwoBisFragment>(map)
        // The position is kept as strings, with true meaning it was placed on the map.
        assertEquals(SignalStepOne("44.5", "6.1", true), step.signalStepOne)

        map.onNavigateUp()
        startByCity(map)
        // By city, the coordinates come from the city lookup, and the flag is false.
        assertEquals(SignalStepOne("48.04048", "7.13933", false), step.signalStepOne)

        map.onNavigateUp()
        reach<SignalerStepTwoFragment>(map)
        // Up from step two returns to the map, where polygon drawing starts.
        map.onNavigateUp()
        val fragment = reach<MapFragment>(map)
        map.findViewById<View>(R.id.drawNewPolygon).performClick()
        val corners = listOf(LatLng(44.5, 6.1), LatLng(44.6, 6.1), LatLng(44.6, 6.2))
        corners.forEach {
            // Each corner is added at the camera's centre, so the camera moves before every
            // addPoint.
            fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 12f))
            map.findViewById<View>(R.id.addPoint).performClick()
        }
        // A tap on the polygon being drawn opens no cards.
        fragment.googleMap.performPolygonClick(fragment.googleMap.polygons.last())
        map.findViewById<View>(R.id.validateShape).performClick()
        reach<SignalerStepTwoBisFragment>(map)
        // The polygon keeps the corners in the order they were added.
        assertEquals(corners.map { GeoPoints(it.latitude, it.longitude) }, step.signalStepOne.polygon)
    }

    @Test
    fun detailsStepRefusesAMissingType() {
        val map = logInFromStart(newUser()).get()
        // Offline, and this new session has no stored lists, so the type list stays empty.
        setOnline(false)
        val offline = startByCity(map)
        waitUntil("the lists read") { offline.spinner(R.id.observationType).adapter?.count == 0 }
        // Validating with no type must be refused: an alert opens and the step stays on screen.
        offline.click(R.id.validateSignalStep)
        assertEquals(app.getString(R.string.empty_fields_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertTrue(shown(map) is SignalerStepTwoBisFragment)
    }

    @Test
    fun attachmentsAreEncodedAsDataUris() {
        val map = logInFromStart(newUser()).get()
        details(map, startByCity(map), "with files")
        val step = shown(map) as SignalerStepThreeFragment
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked")
        File(app.cacheDir, "image.png").outputStream().use {
            // A 4×4 bitmap written as a real PNG, so the app can decode it.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        File(app.cacheDir, "doc.pdf").writeText("%PDF-1.4 report")
        listOf("image.png", "doc.pdf").forEach {
            // Calls the fragment's result handler directly, as if a picker had returned each uri.
            step.onActivityResult(SignalerStepThreeFragment.REQUEST_CODE, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked/$it")))
        }
        val rows = step.requireView().findViewById<RecyclerView>(R.id.mediaSelected)
        waitUntil("both files listed") { rows.adapter?.itemCount == 2 }
        // The PDF's payload must match its file bytes encoded without line breaks.
        val pdf = "data:application/pdf;base64," + Base64.encodeToString("%PDF-1.4 report".toByteArray(), Base64.NO_WRAP)
        assertTrue(pdf in step.mediaBase64)
        // The picture is checked only by the start of its data URI, not against the file.
        assertTrue(step.mediaBase64.any { it.startsWith("data:image/png;base64,/9j/") })

        // boundRows is an extension declared in MapTestSupport, hence the with block.
        with(MapTestSupport) { rows.boundRows(map) }
            .first { it.findViewById<TextView>(R.id.mediaName).text.endsWith("image.png") }
            .findViewById<View>(R.id.removeMedia).performClick()
        // Removing the picture's row also removes its data URI, leaving only the PDF.
        assertEquals(listOf(pdf), step.mediaBase64)
        assertEquals(1, rows.adapter?.itemCount)
    }

    @Test
    fun reportSentOnlineReachesTheServer() {
        val user = newUser()
        val map = logInFromStart(user).get()
        // Placed on the map at these coordinates; the city, postal code and country later checked
        // on the server come from this position, not from typing.
        onMapAt(map, LatLng(48.19, 7.32))
        details(map, reach(map), "sent $tag")
        val publication = shown(map) as SignalerStepThreeFragment
        // The switch makes the report public, as the server's "public" field later shows.
        publication.click(R.id.signalSwitchPublicSignal)
        publication.type(R.id.inputLinkEditText, "https://example.org/$tag")
        publication.click(R.id.buttonAddLink)
        publication.click(R.id.validateSignalStep)
        val show = reach<SignalerStepFourFragment>(map)
        // Each switch is toggled once; the server later shows showName as false.
        listOf(R.id.switchShowMyName, R.id.switchShowMyFirstName, R.id.switchShowMyPhoneNumber).forEach { show.click(it) }
        // Only the latest toggle's alert is checked, by the end of its message.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.endsWith("publié : anne"))
        show.click(R.id.validateSignalStep)

        val done = reach<ValidationFragment>(map)
        assertEquals("Votre signalement a bien\n été pris en compte\n", done.requireView().findViewById<TextView>(R.id.validateTextHolder).text)
        // Reads the user's reports from the server and keeps the one with this test's title.
        val report = MapTestSupport.myReports(user).single { it.getString("title") == "sent $tag" }
        // Index 1 in the type spinner and in the predator spinner resolves to these names on the
        // server.
        assertEquals("indice de présence / Indice avéré / Lynx", listOf("type", "status", "predator").joinToString(" / ") { report.getJSONObject(it).getString("name") })
        assertEquals(listOf(2, 48.19, 7.32, true, false), listOf(report.getInt("nbKilled"), report.getDouble("lat"), report.getDouble("long"), report.getBoolean("public"), report.getBoolean("showName")))
        assertEquals(listOf("Ribeauvillé", "68150", "France"), listOf("city", "postalCode", "country").map { report.getString(it) })
        assertEquals("https://example.org/$tag", report.getJSONArray("links").getString(0))
        // Only the date part is compared, since the server returns a full timestamp.
        assertEquals("2024-05-12", report.getJSONObject("observationDate").getString("date").take(10))
        // A report sent online must not stay queued as unsent in the local database.
        assertEquals(listOf<SignalTable>(), db { dao.getReportNotOnServer() }.filter { it.title == "sent $tag" })

        done.click(R.id.goBackActivity)
        val back = reach<MapFragment>(map)
        // Back on the map, the new report must appear in a folder loaded from the server.
        waitUntil("the report on the map") { back.mapFolders.any { f -> f.reports!!.any { it.title == "sent $tag" } } }
    }

    @Test
    fun reportKeptOfflineIsStoredUnsent() {
        val map = logInFromStart(newUser()).get()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // The network drops and returns: MapActivity stores the server's lists.
        shadowOf(manager).networkCallbacks.forEach { it.onLost(manager.activeNetwork!!); it.onAvailable(manager.activeNetwork!!) }
        // Three types and seven predators show that the lists are stored.
        waitUntil("the lists stored") { db { dao.getTypeWithStatus().size == 3 && dao.getPredator().size == 7 } }
        setOnline(false)
        // An emptied count is sent as 0.
        val step = startByCity(map).apply { type(R.id.animalsHarmedEdit, "") }
        details(map, step, "kept $tag")
        (shown(map) as SignalerStepThreeFragment).click(R.id.validateSignalStep)
        reach<SignalerStepFourFragment>(map).click(R.id.validateSignalStep)
        reach<MapFragment>(map)
        waitUntil("the report stored") { db { dao.getReportNotOnServer() }.any { it.title == "kept $tag" } }
        val kept = db { dao.getReportNotOnServer() }.single { it.title == "kept $tag" }
        // Offline the ids come from the stored lists: the second listed type and predator are
        // stored as 3 and 2.
        assertEquals(listOf("Munster", 3, 1, 2, 2, 0), listOf(kept.city, kept.type, kept.status, kept.predator, kept.nbKilled, kept.nbInjured))
    }

    /**
     * Fetched on every use, so it follows the current AppDatabase instance.
     */
    private val dao get() = AppDatabase.getInstance(app).reportDao()
    /**
     * Runs a suspend DAO call on Dispatchers.IO and blocks the test thread until it returns.
     */
    private fun <T> db(query: suspend () -> T): T = runBlocking(Dispatchers.IO) { query() }

    /** The map's new-report button, "on the map": the pointer at [at], validated. */
    private fun onMapAt(map: MapActivity, at: LatLng) {
        // The camera moves before the button is clicked, so the pointer is validated at [at].
        mapFragment(map).googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(at, 12f))
        map.findViewById<View>(R.id.addNewSignal).performClick()
        dialogClick(R.id.validateAction)
        map.findViewById<View>(R.id.validateSignalPosition).performClick()
    }
}

/** Files another app hands over when the user picks them (content:// uris). */
class PickedFiles : ContentProvider() {
    /**
     * Nothing to set up: files are read straight from the cache directory.
     */
    override fun onCreate() = true
    /**
     * The type follows the name: ".pdf" gives a PDF, and any other name is treated as a PNG.
     */
    override fun getType(uri: Uri) = if (uri.path!!.endsWith(".pdf")) "application/pdf" else "image/png"
    /**
     * Opens the cache file named by the uri's last segment, read-only; a missing file makes open
     * throw.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * Only getType and openFile serve picked files; the other operations return null or 0.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}
