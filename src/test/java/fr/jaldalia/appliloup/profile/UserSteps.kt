package fr.jaldalia.appliloup.profile

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.navigation.NavigationView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.LoginResponse
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.data.networking.datasource.LoginDataSource
import fr.jaldalia.appliloup.data.networking.datasource.RegisterDataSource
import fr.jaldalia.appliloup.data.networking.datasource.SignalDataSource
import fr.jaldalia.appliloup.testing.Backend
import fr.jaldalia.appliloup.ui.activity.LoginActivity
import fr.jaldalia.appliloup.utils.PreferencesUtils
import fr.jaldalia.appliloup.utils.RegistrationValidator
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** The steps a user takes from the app's start, shared by the profile and notification tests. */
object UserSteps {
    const val PASSWORD = "Secret#123"
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Runs the main looper, 100 ms of its clock a step, until [find] gives a value (at most [timeoutMs]). */
    fun <T : Any> waitFor(what: String, timeoutMs: Long = 15_000, find: () -> T?): T {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            find()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Whether the app's preferences hold [password] as it was typed. */
    fun keptInClear(password: String) =
        app.getSharedPreferences(PreferencesUtils.COMMON_PREFERENCE, 0).all.containsValue(password)

    fun <T : View> shown(activity: Activity, id: Int): T =
        waitFor(activity.resources.getResourceEntryName(id)) { activity.findViewById<T>(id)?.takeIf { it.isShown } }

    /** An account registered on the server stand-in with an address in Gap (05); returns its email. */
    fun newAccount(): String = runBlocking {
        Backend.url
        val email = "u${System.nanoTime()}@example.org"
        val user = User(-1, email, RegistrationValidator.generateHashedPassword(PASSWORD), "Martin", "Paul",
            "0102030405", "0607080910", "paulm", "2 rue Haute", "Gap", "05000", "France", "44.56", "6.08",
            false, "01-02-1990", "1")
        check(RegisterDataSource.instance.sendUserRegistration(user).response == "created")
        email
    }

    /** Logs in on the server through the app's data layer, as the login screen sends it. */
    fun serverLogin(email: String, password: String = PASSWORD): LoginResponse = runBlocking {
        LoginDataSource.instance.sendUserLogin(email, RegistrationValidator.generateHashedPassword(password), "test")
    }

    /** Starts the app online, logs in on its login screen and returns the map it opens. */
    fun logIn(email: String, password: String = PASSWORD): Activity {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shown<View>(login, R.id.connectToApp).performClick()
        shown<EditText>(login, R.id.emailLoginEdit).setText(email)
        login.findViewById<EditText>(R.id.passwordLoginEdit).setText(password)
        login.findViewById<View>(R.id.appLogin).performClick()
        return next(login)
    }

    /** The system's permission request, which the map sends on its own; it is not one of the app's screens. */
    const val PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS"

    /** The next activity [from] starts, waited for; the [PERMISSION_REQUEST] is passed over. */
    fun startedActivity(from: Activity): Intent = waitFor("an activity started by ${from.javaClass.simpleName}") {
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.action != PERMISSION_REQUEST }
    }

    /** The activity [from] starts next, built and shown. */
    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): Activity {
        val intent = startedActivity(from)
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Picks a drawer entry and returns the activity it opens. */
    fun drawer(activity: Activity, item: Int): Activity {
        activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item, 0)
        return next(activity)
    }

    /** Another user reports an attack in Gap through the app's data layer (public now, alerting neighbours unless told). */
    fun anotherUserReportsInGap(
        title: String, isPublic: Boolean = true, delayPublic: String = "", alertNeighbors: Boolean = true
    ) = runBlocking {
        val email = newAccount()
        val sid = serverLogin(email).user!!.user.sid
        check(SignalDataSource.instance.sendNewSignal("PHPSESSID=$sid", AddReport("3 place Grenette", "Gap", "05000",
            "44.57", "6.09", "France", isPublic = isPublic, alertNeighbors = alertNeighbors, delayPublic = delayPublic,
            attackDate = "", findingDate = "", observationDate = "", type = 1, status = 1, predator = 1, title = title)) == "created")
    }
}
