/*
 * Simulates losing and regaining the network while MapActivity runs, then checks the server and
 * the local database. Reports kept offline are inserted straight into the DAO, and the network
 * callbacks are fired by hand. The test waits for the server to list the sent report and for the
 * reference lists to be stored. The second test then goes offline and expects a reload to draw
 * pins from the stored report list.
 */
package fr.jaldalia.appliloup.map

import android.app.Application
import android.net.ConnectivityManager
import android.view.View
import org.robolectric.RuntimeEnvironment
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.local.database.AppDatabase
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.map.MapTestSupport.BLUE
import fr.jaldalia.appliloup.map.MapTestSupport.ORANGE
import fr.jaldalia.appliloup.map.MapTestSupport.colour
import fr.jaldalia.appliloup.map.MapTestSupport.fileReport
import fr.jaldalia.appliloup.map.MapTestSupport.myReports
import fr.jaldalia.appliloup.map.MapTestSupport.logInFromStart
import fr.jaldalia.appliloup.map.MapTestSupport.mapFragment
import fr.jaldalia.appliloup.map.MapTestSupport.newUser
import fr.jaldalia.appliloup.map.MapTestSupport.setOnline
import fr.jaldalia.appliloup.map.MapTestSupport.waitUntil
import fr.jaldalia.appliloup.profile.UserSteps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.UUID

/**
 * Job 17 (second half) and job 10: when the network comes back, MapActivity sends the reports kept
 * offline and stores the report list and reference lists; without a network the map shows them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapNetworkReturnTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the current test's database.
     */
    private val dao get() = AppDatabase.getInstance(app).reportDao()
    /**
     * Runs a DAO call on the IO dispatcher and blocks the test thread until it returns.
     */
    private fun <T> db(query: suspend () -> T): T = runBlocking(Dispatchers.IO) { query() }

    /** The network drops (the shadow only reports a loss to callbacks by hand), then comes back. */
    private fun networkDropsAndReturns() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // The network object is taken while it is still active, so it can be passed to onLost.
        val network = manager.activeNetwork!!
        setOnline(false)
        shadowOf(manager).networkCallbacks.forEach { it.onLost(network) }
        setOnline(true)
    }

    /** A report kept offline, started by city: its coordinates are looked up when it is sent. */
    private fun pending(title: String, type: Int) = SignalTable(
        0, "", "Colmar", "68000", "", "", "France", isAccurate = false, delayPublic = "",
        attackDate = "", findingDate = "", observationDate = "12-05-2024", type = type, status = 1,
        predator = 1, animal = 1, title = title, mediaBase64 = listOf(), links = listOf()
    )

    @Test
    fun pendingReportsAreSentAndMarkedSentOnlyWhenCreated() {
        val user = newUser()
        val tag = UUID.randomUUID().toString()
        val map = logInFromStart(user)
        db { dao.insertSignal(pending("kept $tag", type = 1)) }
        // The test expects the server to refuse type 9, so this report must stay pending.
        db { dao.insertSignal(pending("refused $tag", type = 9)) }

        networkDropsAndReturns()
        val sent = UserSteps.waitFor("the report on the server") { myReports(user).singleOrNull { it.getString("title") == "kept $tag" } }
        // Both pending reports had empty coordinates; the sent one carries coordinates looked up
        // from its city.
        assertEquals(listOf(48.08078, 7.35584), listOf(sent.getDouble("lat"), sent.getDouble("long")))
        // Waits for 8 animals, 7 predators and 9 statuses to be stored after the network returns.
        waitUntil("the reference lists stored") { db { dao.getAnimal().size == 8 && dao.getPredator().size == 7 && dao.getStatus().size == 9 } }
        // Only the refused report is still unsent, so a report is marked sent just when the server
        // created it.
        assertEquals(listOf("refused $tag"), db { dao.getReportNotOnServer() }.map { it.title }.filter { it.endsWith(tag) })
        assertEquals(3, db { dao.getType() }.size)
        // A destroyed map stops listening to the network.
        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        val registered = callbacks.size
        map.destroy()
        // Destroying the map removes exactly one callback.
        assertEquals(registered - 1, callbacks.size)
    }

    @Test
    fun withoutNetworkTheMapShowsTheReportsStoredLocally() {
        val user = newUser()
        val tag = UUID.randomUUID().toString()
        fileReport(user, 48.66, 7.66, type = 1, title = "stored $tag")
        fileReport(user, 48.67, 7.67, type = 3, title = "stored too $tag")
        val map = logInFromStart(user).get()
        // The network's return is what stores the report list locally.
        networkDropsAndReturns()
        waitUntil("the report list stored") { db { dao.getReportInDB() }.any { it.title == "stored $tag" } }

        // Offline, the reload has only the stored list to draw from.
        setOnline(false)
        val fragment = mapFragment(map)
        map.findViewById<View>(R.id.doReload).performClick()
        // Stored reports are drawn with no snippet, unlike folder pins, and are found here by
        // their exact latitude.
        fun storedPin(lat: Double) = fragment.googleMap.markers.firstOrNull { it.position.latitude == lat && it.snippet == null }
        waitUntil("the stored reports on the map") { storedPin(48.66) != null && storedPin(48.67) != null }
        // The two report types give ORANGE and BLUE pins.
        assertEquals(ORANGE, storedPin(48.66)!!.colour())
        assertEquals(BLUE, storedPin(48.67)!!.colour())
        // No folders are built from stored reports.
        assertTrue(fragment.mapFolders.isEmpty())
    }
}
