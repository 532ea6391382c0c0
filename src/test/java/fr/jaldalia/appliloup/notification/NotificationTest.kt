/*
 * Drives the notification screens of a logged-in account against the backend. The alert parameters
 * are read from the server, edited and saved, and the list shows alerts raised by another user's
 * reports near Gap. A tap on a row or on a posted push opens the map with the place as a
 * NotificationData extra. Another test checks which reports other users' maps and alerts leave
 * out. Screens are reached through the drawer, and UI state is polled with waitFor because network
 * answers arrive on other threads.
 */
package fr.jaldalia.appliloup.notification

import android.app.Activity
import android.app.NotificationManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.app.NotificationCompat
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.messaging.RemoteMessage
import com.ramotion.fluidslider.FluidSlider
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Department
import fr.jaldalia.appliloup.data.model.NotificationData
import fr.jaldalia.appliloup.data.networking.datasource.NotificationDataSource
import fr.jaldalia.appliloup.extension.distinctByCode
import fr.jaldalia.appliloup.map.MapTestSupport.mapFragment
import fr.jaldalia.appliloup.profile.UserSteps.anotherUserReportsInGap
import fr.jaldalia.appliloup.profile.UserSteps.app
import fr.jaldalia.appliloup.profile.UserSteps.drawer
import fr.jaldalia.appliloup.profile.UserSteps.logIn
import fr.jaldalia.appliloup.profile.UserSteps.newAccount
import fr.jaldalia.appliloup.profile.UserSteps.shown
import fr.jaldalia.appliloup.profile.UserSteps.startedActivity
import fr.jaldalia.appliloup.profile.UserSteps.waitFor
import fr.jaldalia.appliloup.ui.activity.MapActivity
import fr.jaldalia.appliloup.utils.MyFirebaseMessagingService
import fr.jaldalia.appliloup.utils.PreferencesUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    /**
     * Returns only the rows the RecyclerView has bound as child views, not every adapter item; the
     * list is empty until rows are laid out.
     */
    private fun rows(activity: Activity, list: Int): List<View> =
        activity.findViewById<RecyclerView>(list).let { recycler -> (0 until recycler.childCount).map { recycler.getChildAt(it) } }

    /**
     * Polls until the list has bound at least one row.
     */
    private fun firstRow(activity: Activity, list: Int): View = waitFor("a row") { rows(activity, list).firstOrNull() }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun alertParametersLoadedThenSaved() {
        val parameters = drawer(logIn(newAccount()), R.id.goToParameters)
        // The server's defaults: push and e-mail on, SMS off, 20 km.
        waitFor("the saved switches") { shown<CheckBox>(parameters, R.id.mobileCB).takeIf { it.isChecked } }
        assertTrue(parameters.findViewById<CheckBox>(R.id.emailCB).isChecked)
        assertFalse(parameters.findViewById<CheckBox>(R.id.smsCB).isChecked)
        // The slider position is a fraction of 100 km: 0.2 is the 20 km default, and the 0.5 set
        // below is saved as a radius of 50.
        assertEquals(0.2f, parameters.findViewById<FluidSlider>(R.id.selectActionRadius).position, 0.001f)

        val search = parameters.findViewById<SearchView>(R.id.searchDepartment)
        val row = waitFor("the departments found") {
            // Clearing the query first makes every poll run the search again instead of
            // resubmitting unchanged text.
            search.setQuery("", false)
            search.setQuery("hautes-al", false)
            rows(parameters, R.id.recyclerviewDepartment).singleOrNull()
        }
        assertEquals("Hautes-Alpes", text(row, R.id.departmentName))
        assertFalse(row.findViewById<View>(R.id.checkDepartment).isShown)
        row.performClick()
        waitFor("the check mark") { rows(parameters, R.id.recyclerviewDepartment).singleOrNull()?.findViewById<View>(R.id.checkDepartment)?.takeIf { it.isShown } }
        // Tapping the SMS row turns SMS on and tapping the e-mail box turns e-mail off. With push
        // left on, the saved values are radius 50, SMS on, push on and e-mail off.
        parameters.findViewById<View>(R.id.smsNotification).performClick()
        parameters.findViewById<View>(R.id.emailCB).performClick()
        parameters.findViewById<FluidSlider>(R.id.selectActionRadius).position = 0.5f
        waitFor("SMS on") { parameters.findViewById<CheckBox>(R.id.smsCB).takeIf { it.isChecked } }
        parameters.findViewById<View>(R.id.validateNotification).performClick()
        assertEquals("Les Notifications ont bien été enregistrées", shown<TextView>(parameters, R.id.validateTextHolder).text)

        // Reads the parameters back from the server with the session id the app stored, so the
        // check does not rest on what the screen shows.
        val saved = runBlocking { NotificationDataSource.instance.getAlertParam(PreferencesUtils.getString("userSID", "", app)) }
        assertEquals(listOf(50, true, true, false), listOf(saved.radius, saved.sms, saved.push, saved.email))
        assertEquals(listOf("05"), saved.departmentsCode.map { it.code })

        // Back on the parameters from another screen, the saved department is listed once.
        parameters.findViewById<View>(R.id.goBackActivity).performClick()
        waitFor("the saved department") { rows(parameters, R.id.recyclerviewDepartment).takeIf { it.isNotEmpty() } }
        waitFor("the saved switches") { parameters.findViewById<CheckBox>(R.id.mobileCB).takeIf { it.isChecked } }
        // Leaving for the notification list and popping back rebuilds the parameters screen, which
        // must reload the department without adding it twice. The itemCount check counts every
        // adapter item, not only bound rows.
        val navigation = parameters.findNavController(R.id.notificationFragmentContainer)
        navigation.navigate(R.id.action_notificationFragment_to_notificationsListFragment)
        waitFor("the other screen") { true.takeIf { parameters.findViewById<View>(R.id.recyclerviewDepartment) == null } }
        navigation.popBackStack()
        val departments = waitFor("the saved department again") { rows(parameters, R.id.recyclerviewDepartment).takeIf { it.isNotEmpty() } }
        assertEquals("Hautes-Alpes", text(departments.first(), R.id.departmentName))
        assertEquals(1, parameters.findViewById<RecyclerView>(R.id.recyclerviewDepartment).adapter!!.itemCount)
    }

    @Test
    fun aDepartmentFoundTwiceIsListedOnceAndTheListGivenIsKept() {
        // The first two entries share code 05 and only the first is checked. distinctByCode keeps
        // the first occurrence, so 05 stays checked, and the input list still holds three entries
        // afterwards.
        val found = listOf(Department(5, "Hautes-Alpes", "05", true), Department(5, "Hautes-Alpes", "05"), Department(38, "Isère", "38"))
        assertEquals(listOf("05" to true, "38" to false), found.distinctByCode().map { it.code to it.checked })
        assertEquals(3, found.size)
    }

    @Test
    fun listShowsTheServerNotificationsElseItsEmptyState() {
        val map = logIn(newAccount())
        val empty = drawer(map, R.id.goToNotifications)
        // A new account has no notifications yet, so the empty-state view must be shown.
        shown<View>(empty, R.id.noNotifications)

        anotherUserReportsInGap("Brebis tuées")
        val list = drawer(map, R.id.goToNotifications)
        val row = firstRow(list, R.id.recyclerviewNotifications)
        assertEquals("Nouveau signalement : Attaque", text(row, R.id.notificationTitle))
        assertEquals("Brebis tuées, 05000 Gap", text(row, R.id.notificationBody))
        // Only the length of the date text is checked, 11 characters, not its value.
        assertEquals(11, text(row, R.id.notificationDate).length)
        assertFalse(list.findViewById<View>(R.id.noNotifications).isShown)
    }

    @Test
    fun othersMapsLeaveOutPrivateAndLaterReportsAndRadiusAlertsNeedAlertNeighbours() {
        val map = logIn(newAccount()) as MapActivity
        // The nanoTime tag makes the four titles unique on the shared backend.
        val tag = System.nanoTime()
        // A publication date three days ahead, written as dd-MM-yyyy, keeps that report off
        // others' maps until then.
        val later = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3) }
        anotherUserReportsInGap("private $tag", isPublic = false)
        anotherUserReportsInGap("later $tag", delayPublic = SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE).format(later.time))
        // This report is filed without neighbour alerts, so it must show on the map but raise no
        // notification.
        anotherUserReportsInGap("quiet $tag", alertNeighbors = false)
        anotherUserReportsInGap("public $tag")

        val fragment = mapFragment(map)
        // Centres the map at 44.57, 6.09 at zoom 10, the place these reports' notifications carry,
        // then reloads so the area's folders are fetched.
        fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(44.57, 6.09), 10f))
        map.findViewById<View>(R.id.doReload).performClick()
        // Both public titles are awaited first, so the load has finished and a missing private or
        // later report is not just late.
        val titles = waitFor("the public reports on the map") {
            fragment.mapFolders.flatMap { it.reports.orEmpty() }.map { it.title }.takeIf { "public $tag" in it && "quiet $tag" in it }
        }
        assertFalse("private $tag" in titles || "later $tag" in titles)

        val list = drawer(map, R.id.goToNotifications)
        firstRow(list, R.id.recyclerviewNotifications)
        val bodies = rows(list, R.id.recyclerviewNotifications).map { text(it, R.id.notificationBody) }
        assertTrue("public $tag, 05000 Gap" in bodies)
        assertFalse("quiet $tag, 05000 Gap" in bodies)
    }

    @Test
    fun notificationRowOpensTheMapOnItsPlace() {
        val map = logIn(newAccount())
        anotherUserReportsInGap("Chien errant")
        val list = drawer(map, R.id.goToNotifications)
        firstRow(list, R.id.recyclerviewNotifications).performClick()
        val intent = startedActivity(list)
        assertEquals(MapActivity::class.java.name, intent.component!!.className)
        // The row passes its place to the map as a serializable NotificationData extra under the
        // key Notification, with the coordinates as strings.
        val place = intent.getSerializableExtra("Notification") as NotificationData
        assertEquals("44.57" to "6.09", place.latitude to place.longitude)
    }

    @Test
    fun pushMessagePostsANotificationOpeningTheMapOnItsLatestPlace() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A new token is stored as the app's identifier in preferences.
        service.onNewToken("token-2")
        assertEquals("token-2", PreferencesUtils.getIdentifier(app))

        fun push(lat: String) = service.onMessageReceived(RemoteMessage(mapOf("lat" to lat, "lng" to "6.09", "folder" to "4"),
            RemoteMessage.Notification("Nouveau signalement", "Attaque à Gap", null)))
        // Two pushes leave a single posted notification, and its content intent carries the second
        // latitude, 45.10.
        push("44.57")
        push("45.10")
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("firebaseEvent", posted.channelId)
        assertEquals("Attaque à Gap", posted.extras.getString(NotificationCompat.EXTRA_TEXT))
        val intent = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MapActivity::class.java.name, intent.component!!.className)
        // The folder string "4" in the push data arrives as the integer 4 in NotificationData.
        assertEquals(NotificationData("45.10", "6.09", 4), intent.getSerializableExtra("Notification"))
    }
}
