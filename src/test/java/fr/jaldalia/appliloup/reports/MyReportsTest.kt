/*
 * Runs the "My reports" screens from the app's start: each test registers a new account, sends its
 * reports with SignalDataSource, logs in on the login screen and opens the list from the drawer
 * entry. Rows are matched by their number label, "Signalement " plus the title. Because lists and
 * details fill asynchronously, every read goes through waitFor, which runs the main looper until a
 * value appears. The tests cover the list read from the server or from the local database, the
 * detail fields and media, the intents started for PDFs, links and the map, the status editor, and
 * deletion.
 */
package fr.jaldalia.appliloup.reports

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.local.database.AppDatabase
import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.data.networking.datasource.MapDataSource
import fr.jaldalia.appliloup.data.networking.datasource.SignalDataSource
import fr.jaldalia.appliloup.profile.UserSteps.app
import fr.jaldalia.appliloup.profile.UserSteps.drawer
import fr.jaldalia.appliloup.profile.UserSteps.logIn
import fr.jaldalia.appliloup.profile.UserSteps.newAccount
import fr.jaldalia.appliloup.profile.UserSteps.serverLogin
import fr.jaldalia.appliloup.profile.UserSteps.shown
import fr.jaldalia.appliloup.profile.UserSteps.startedActivity
import fr.jaldalia.appliloup.profile.UserSteps.waitFor
import fr.jaldalia.appliloup.testing.Backend
import fr.jaldalia.appliloup.ui.activity.MapActivity
import fr.jaldalia.appliloup.ui.activity.MyReportsActivity
import fr.jaldalia.appliloup.utils.PreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.util.Base64

/** Jobs 18–24: "My reports" reached from the app's start (log in, drawer), on reports the app filed. */
@RunWith(RobolectricTestRunner::class)
class MyReportsTest {

    /**
     * Media are sent as data URIs, and the app sorts them by MIME prefix; userWithReports sends
     * this PNG and the PDF by default, so each detail lists one picture and one PDF.
     */
    private val png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    /**
     * The PDF body is only a header line and an end marker, Base64-encoded with the JDK encoder;
     * only its type matters to the tests.
     */
    private val pdf = "data:application/pdf;base64," + Base64.getEncoder().encodeToString("%PDF-1.4\n%%EOF".toByteArray())
    /**
     * Sent as each report's only link; pdfAndLinkOpenInAnotherAppTest compares it with the data of
     * the intent that the link row starts.
     */
    private val link = "https://example.org/loup"
    /**
     * Encoded the same way as the PDF; videoPlaysInTheCarouselTest sends it alone, so the
     * carousel's first item is a video.
     */
    private val mp4 = "data:video/mp4;base64," + Base64.getEncoder().encodeToString("....ftypmp42".toByteArray())

    /**
     * Logs in on the server on every call and builds the session cookie from the returned sid; the
     * !! throws when the response has no user.
     */
    private fun cookie(email: String) = "PHPSESSID=" + serverLogin(email).user!!.user.sid

    /** A new user whose reports were sent by the app's sending code (as the new-report screens do). */
    private fun userWithReports(vararg titles: String, media: List<String> = listOf(png, pdf)): String {
        // Clears the AppDatabase instance that an earlier test may have left set, before this
        // user's screens open.
        AppDatabase.instance = null
        // The email holds System.nanoTime, so each account is new and its list holds only the
        // reports sent below.
        val email = newAccount()
        titles.forEach {
            // Every title gets the same place, 2 killed, 1 injured, observation date 12-05-2024,
            // visible name and phone, and the same media; the texts expected in
            // detailShowsTheReportTest come from these values.
            val report = AddReport("3 place Grenette", "Gap", "05000", "44.57", "6.09", "France", showName = true,
                showFirstName = true, showPhone = true, comment = "Traces fraîches", freeComment = "Vu à l'aube",
                delayPublic = "", attackDate = "", findingDate = "", observationDate = "12-05-2024", type = 1, status = 1,
                predator = 1, animal = 1, title = it, nbKilled = 2, nbInjured = 1, mediaBase64 = media, links = listOf(link))
            // check stops the setup unless the server answers "created"; runBlocking waits for the
            // suspend call.
            check(runBlocking { SignalDataSource.instance.sendNewSignal(cookie(email), report) } == "created")
        }
        return email
    }

    /**
     * Chains a new user with these reports, a login on the login screen, and the drawer's
     * goToMySignals entry; returns the activity that the entry opens.
     */
    private fun myReports(vararg titles: String) = drawer(logIn(userWithReports(*titles)), R.id.goToMySignals)

    /** The row of [list] whose number label reads [label]. */
    private fun row(activity: Activity, list: Int, label: String): View = waitFor("the row $label") {
        // Returns null while the list is missing or no row carries the label, which keeps waitFor
        // polling; only children currently attached to the RecyclerView are searched.
        val rows = activity.findViewById<RecyclerView>(list) ?: return@waitFor null
        (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.reportNumber).text == label }
    }

    /**
     * The label joins the type and status names with " - ", for example "attaque - Attaque avérée"
     * for type 1, status 1.
     */
    private fun status(row: View) = row.findViewById<TextView>(R.id.statusLabel).text.toString()

    /**
     * Waits until the view is shown, so a field that is filled after loading is not read while
     * still empty.
     */
    private fun text(activity: Activity, id: Int) = shown<TextView>(activity, id).text.toString()

    /**
     * Clicks the row of the first title; the detail opens inside the same MyReportsActivity, which
     * is why the list activity is returned and later searched for detail views.
     */
    private fun detail(title: String, vararg others: String): Activity =
        myReports(title, *others).also { row(it, R.id.reportsRecyclerView, "Signalement $title").performClick() }

    @Test
    fun listFromServerTest() {
        // Both reports come from the server; the second is only located, which proves that it is
        // listed.
        val list = myReports("Brebis attaquées", "Veau blessé")
        assertEquals("attaque - Attaque avérée", status(row(list, R.id.reportsRecyclerView, "Signalement Brebis attaquées")))
        row(list, R.id.reportsRecyclerView, "Signalement Veau blessé")
        // The screen stops listening to the network once destroyed.
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // A second MyReportsActivity is built only to count its network callback: once it is set
        // up it has registered one.
        val screen = Robolectric.buildActivity(MyReportsActivity::class.java).setup()
        val registered = shadowOf(manager).networkCallbacks.size
        screen.destroy()
        // Destroying it must unregister exactly that one callback, so the count drops by one.
        assertEquals(registered - 1, shadowOf(manager).networkCallbacks.size)
    }

    @Test
    fun listFromDatabaseWithPendingRowsTest() {
        // A login lands on the map, hence the cast that lets the test call MapActivity's storage
        // methods.
        val map = logIn(userWithReports("Chèvres attaquées")) as MapActivity
        // What the map stores when the network comes back: the user's reports and the reference lists.
        map.storeReportInDB()
        map.synchronizeDynamicListInDB()
        val dao = AppDatabase.getInstance(app).reportDao()
        // takeIf yields null until at least one report is stored as well as the status name for id
        // 1, so the wait covers both writes.
        waitFor("the stored report and names") { runBlocking(Dispatchers.IO) { dao.getStatusName(1)?.takeIf { dao.getReportInDB().isNotEmpty() } } }
        // The pending row has an empty title, so the list labels it with the id that insertSignal
        // returns.
        val pendingId = runBlocking(Dispatchers.IO) {
            dao.insertSignal(SignalTable(0, "", "Gap", "05000", "44.5", "6.1", "France", delayPublic = "", attackDate = "",
                findingDate = "", observationDate = "", type = 1, status = 1, predator = 1, mediaBase64 = listOf(), links = listOf()))
        }
        // With no active network, the screen falls back to the database instead of the server.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).apply { setDefaultNetworkActive(false); setActiveNetworkInfo(null) }
        val list = drawer(map, R.id.goToMySignals)
        assertEquals("attaque - Attaque avérée", status(row(list, R.id.reportsRecyclerView, "Signalement Chèvres attaquées")))
        // Exactly one server report: the pending row goes only to the second list.
        assertEquals(1, list.findViewById<RecyclerView>(R.id.reportsRecyclerView).adapter!!.itemCount)
        // The pending row shows its type and status numbers, "1 - 1", instead of names.
        assertEquals("1 - 1", status(row(list, R.id.pendingRecyclerView, "Signalement $pendingId")))
        assertFalse(list.findViewById<View>(R.id.mySignalsProgressBar).isShown)
        // The stored report opens too, its media paths still parted into pictures and PDFs, and back
        // on the list it is not shown twice.
        row(list, R.id.reportsRecyclerView, "Signalement Chèvres attaquées").performClick()
        // "PDF 1" labels the first PDF, which shows that the stored media were split by type.
        waitFor("the stored PDF") { list.findViewById<TextView>(R.id.pdfFile)?.takeIf { it.text == "PDF 1" } }
        // Back returns from the detail to the list within the same activity.
        list.onBackPressed()
        row(list, R.id.reportsRecyclerView, "Signalement Chèvres attaquées")
        // The count is still 1 after returning, so the report was not added a second time.
        assertEquals(1, list.findViewById<RecyclerView>(R.id.reportsRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun detailShowsTheReportTest() {
        val detail = detail("Loup vu")
        assertEquals("Titre : Loup vu", text(detail, R.id.detailReportTitle))
        // Sent as 12-05-2024 and shown reordered as year-month-day, with a trailing space.
        assertEquals("2024-05-12 ", text(detail, R.id.detailDateObs))
        assertEquals("Martin Paul", text(detail, R.id.detailNameAndSurname))
        // The phone shown is the account's second number, because showPhone was sent as true.
        assertEquals("Tél. : 0607080910", text(detail, R.id.detailPhoneNumber))
        assertEquals("attaque - Attaque avérée", text(detail, R.id.detailStatus))
        assertEquals("Critères : Traces fraîches", text(detail, R.id.detailCriteria))
        assertEquals("Prédateur : Loup", text(detail, R.id.detailPredator))
        assertEquals("Animal : Ovins", text(detail, R.id.detailAnimal))
        assertEquals("Animaux blessés : 1", text(detail, R.id.detailAnimalHarmed))
        assertEquals("Animaux tués : 2", text(detail, R.id.detailAnimalKilled))
        assertEquals("Vu à l'aube", text(detail, R.id.detailCommentary))
        // One item in each list, from the PNG, the PDF and the single link that were sent.
        for (list in listOf(R.id.mediaReportRecyclerView, R.id.pdfReportRecyclerView, R.id.linkSentRecyclerView)) {
            assertEquals(1, detail.findViewById<RecyclerView>(list).adapter!!.itemCount)
        }
    }

    @Test
    fun pictureOpensFullScreenTest() {
        val detail = detail("Photo")
        // The first bound child of the media list is the PNG, the only picture sent.
        waitFor("the picture") { detail.findViewById<RecyclerView>(R.id.mediaReportRecyclerView).getChildAt(0) }.performClick()
        shown<View>(detail, R.id.pictureClicked)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.videoClicked).visibility)
        // The click switches the window to full screen: the FLAG_FULLSCREEN bit must be set.
        assertTrue(detail.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
    }

    @Test
    fun videoPlaysInTheCarouselTest() {
        // Only the MP4 is sent, so the carousel's first child must be a video.
        val detail = drawer(logIn(userWithReports("Vidéo", media = listOf(mp4))), R.id.goToMySignals)
        row(detail, R.id.reportsRecyclerView, "Signalement Vidéo").performClick()
        val video = waitFor("the video") { detail.findViewById<RecyclerView>(R.id.mediaReportRecyclerView).getChildAt(0) }
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.videoReport).visibility)
        assertEquals(View.GONE, video.findViewById<View>(R.id.picturesReport).visibility)
    }

    @Test
    fun pdfAndLinkOpenInAnotherAppTest() {
        val detail = detail("Document")
        waitFor("the PDF row") { detail.findViewById<TextView>(R.id.pdfFile)?.takeIf { it.text == "PDF 1" } }.performClick()
        // startedActivity waits for the next intent the detail starts and skips permission
        // requests.
        val pdfView = startedActivity(detail)
        assertEquals(Intent.ACTION_VIEW, pdfView.action)
        // The PDF is served from the backend's media path under a numeric name; the URL itself is
        // the failure message.
        assertTrue(pdfView.dataString!!, pdfView.dataString!!.matches(Regex("${Backend.url}/media/\\d+\\.pdf")))
        waitFor("the link row") { detail.findViewById<View>(R.id.textLink) }.performClick()
        assertEquals(link, startedActivity(detail).dataString)
        // With no app to open it, the link opens nothing and the detail stays.
        shadowOf(app).checkActivities(true)
        detail.findViewById<View>(R.id.textLink).performClick()
        shown<View>(detail, R.id.detailReportTitle)
    }

    @Test
    fun seeOnMapTest() {
        val detail = detail("Sur la carte")
        shown<View>(detail, R.id.seeReportOnMap).performClick()
        // The intent names MapActivity and carries the report's coordinates, sent as "44.57" and
        // "6.09", as double extras.
        val map = startedActivity(detail)
        assertEquals(MapActivity::class.java.name, map.component!!.className)
        assertEquals(44.57, map.getDoubleExtra("lat", 0.0), 1e-9)
        assertEquals(6.09, map.getDoubleExtra("lng", 0.0), 1e-9)
    }

    @Test
    fun statusScreenTest() {
        val detail = detail("Statut")
        // The modify button opens the status editor within the detail.
        shown<View>(detail, R.id.modifyReport).performClick()
        val type = shown<SmartMaterialSpinner<*>>(detail, R.id.observationType)
        // Three types are offered; picking index 2 must load that type's reliabilities.
        assertEquals(3, type.adapter.count)
        type.setSelection(2)
        val reliability = detail.findViewById<SmartMaterialSpinner<*>>(R.id.reliabilityPicker)
        // The reliability list refills asynchronously, so the test waits for its first item
        // instead of reading it at once.
        waitFor("the presence reliabilities") { reliability.adapter.getItem(0).takeIf { it == "Indice avéré" } }
    }

    @Test
    fun deleteReportTest() {
        val detail = detail("À supprimer", "À garder")
        shown<View>(detail, R.id.detailReportTitle)
        // Delete is an options-menu item, and it asks for confirmation in a custom dialog.
        shadowOf(detail).clickMenuItem(R.id.deleteSignal)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.validateAction).performClick()
        // The user reads the confirmation while the request is answered, then presses OK.
        val cookie = PreferencesUtils.getString("userSID", "", detail)
        // Polls the server until one report remains, before the OK of the result alert is pressed.
        waitFor("the server to delete it") { runBlocking { MapDataSource.instance.getMyReports(cookie).reports }?.takeIf { it.size == 1 } }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        row(detail, R.id.reportsRecyclerView, "Signalement À garder")
        // Only the kept report stays in the list after OK.
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.reportsRecyclerView).adapter!!.itemCount)
    }
}
