package fr.jaldalia.appliloup.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.local.database.AppDatabase
import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.GeoPoints
import fr.jaldalia.appliloup.profile.UserSteps
import fr.jaldalia.appliloup.testing.Backend
import fr.jaldalia.appliloup.ui.activity.LoginActivity
import fr.jaldalia.appliloup.ui.activity.MapActivity
import fr.jaldalia.appliloup.ui.fragment.MapFragment
import fr.jaldalia.appliloup.utils.RegistrationValidator
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID

/** A user of the server stand-in, with a session for filing reports as they would in the app. */
class TestUser(val email: String, val password: String, val sid: String)

/** Shared steps of the map tests: the server stand-in, the network, starting the app. */
object MapTestSupport {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    fun http(method: String, path: String, body: String? = null, sid: String? = null): Pair<Int, String> {
        val connection = URL("${Backend.url}/$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        sid?.let { connection.setRequestProperty("Cookie", "PHPSESSID=$it") }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = connection.responseCode
        val text = (if (code < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
        return code to text
    }

    /** Registers a new user on the server stand-in and logs them in there. */
    fun newUser(): TestUser {
        val email = "map-${UUID.randomUUID()}@example.org"
        val password = "Secret#123"
        val hashed = RegistrationValidator.generateHashedPassword(password)
        val body = JSONObject().put("email", email).put("password", hashed).put("lastName", "Martin")
            .put("firstName", "Anne").put("pseudo", "anne").put("phone", "0102030405").put("mobile", "0602030405")
            .put("birthday", "01-01-1980").put("civility", "2").put("city", "Strasbourg")
            .put("postalCode", "67000").put("country", "France").put("address", "1 rue du Dôme")
        assertEquals(200, http("POST", "api/user/register", body.toString()).first)
        val login = http("GET", "api/user/login?email=${URLEncoder.encode(email, "UTF-8")}&password=$hashed")
        return TestUser(email, password, JSONObject(login.second).getJSONObject("user").getString("sid"))
    }

    /** The user's reports as the server lists them ("my reports"). */
    fun myReports(user: TestUser): List<JSONObject> =
        JSONArray(http("GET", "api/report/list?limit=1000&offset=0", sid = user.sid).second).let { list ->
            (0 until list.length()).map { list.getJSONObject(it) }
        }

    /** Files a public report as the app sends it (AddReport); returns the server's answer. */
    fun fileReport(
        user: TestUser, lat: Double, lng: Double, type: Int = 1, status: Int = 1, predator: Int = 1,
        animal: Int? = 1, title: String = "", observationDate: String = "", officialNum: String = "",
        polygon: List<GeoPoints> = listOf()
    ): String {
        val report = AddReport(
            "", "Strasbourg", "67000", lat.toString(), lng.toString(), "France", isPublic = true, delayPublic = "",
            attackDate = "", findingDate = "", observationDate = observationDate, type = type, status = status,
            predator = predator, animal = animal, title = title, officialNum = officialNum, polygon = polygon
        )
        return http("POST", "api/report/new/", Gson().toJson(report), user.sid).second
    }

    /** The default network comes or goes; ConnectivityManager tells the registered callbacks. */
    fun setOnline(online: Boolean) =
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(online)

    /** Runs the main looper until the condition holds (network calls run on other threads). */
    fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        if (!condition()) UserSteps.waitFor(what, timeoutMs) { true.takeIf { condition() } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The app's start as the user goes through it: splash, "log in", email and password, and the
     * map that the login opens.
     */
    fun logInFromStart(user: TestUser): ActivityController<MapActivity> {
        val login = chooseLoginScreen()
        login.findViewById<Button>(R.id.connectToApp).performClick()
        waitUntil("the login screen") { login.findViewById<View>(R.id.appLogin) != null }
        login.findViewById<EditText>(R.id.emailLoginEdit).setText(user.email)
        login.findViewById<EditText>(R.id.passwordLoginEdit).setText(user.password)
        login.findViewById<Button>(R.id.appLogin).performClick()
        return openStartedMap(login)
    }

    /** The app's start without an account: splash, then "later". */
    fun startWithoutAccount(): ActivityController<MapActivity> {
        val login = chooseLoginScreen()
        login.findViewById<Button>(R.id.laterConnect).performClick()
        return openStartedMap(login)
    }

    private fun chooseLoginScreen(): LoginActivity {
        AppDatabase.instance = null
        Backend.url
        setOnline(true)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil("the choose-login screen") { login.findViewById<View>(R.id.connectToApp)?.isShown == true }
        return login
    }

    /** The MapActivity that [from] started, opened as Android would. */
    fun openStartedMap(from: Activity): ActivityController<MapActivity> {
        var intent: Intent? = null
        waitUntil("the map to be started") {
            intent = shadowOf(from).nextStartedActivity
            intent != null
        }
        assertEquals(MapActivity::class.java.name, intent!!.component?.className)
        return openMap(intent!!)
    }

    fun openMap(intent: Intent = Intent(context, MapActivity::class.java)): ActivityController<MapActivity> =
        Robolectric.buildActivity(MapActivity::class.java, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    fun mapFragment(activity: MapActivity): MapFragment =
        activity.supportFragmentManager.findFragmentById(R.id.mapFragmentContainerView)!!
            .childFragmentManager.fragments.first { it is MapFragment } as MapFragment

    const val ORANGE = 0xFFFF8C00.toInt()
    const val GREEN = 0xFF2E7D32.toInt()
    const val BLUE = 0xFF1565C0.toInt()

    /** The colour at the middle of a drawn pin (drawn at 1/1.75 of its size, top left); needs native graphics. */
    fun Marker.colour(): Int = icon!!.bitmap.let { it.getPixel((it.width / 3.5).toInt(), (it.height / 3.5).toInt()) }

    fun layOut(activity: Activity) {
        val decor = activity.window.decorView
        decor.measure(
            View.MeasureSpec.makeMeasureSpec(decor.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(decor.height, View.MeasureSpec.EXACTLY)
        )
        decor.layout(0, 0, decor.width, decor.height)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun RecyclerView.boundRows(activity: Activity): List<View> {
        layOut(activity)
        return (0 until childCount).map { getChildAt(it) }
    }
}
