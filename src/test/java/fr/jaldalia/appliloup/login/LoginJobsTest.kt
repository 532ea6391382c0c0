/*
 * Drives LoginActivity under Robolectric through the app's first jobs: the start screen, going on
 * as a guest, logging in and registering, with Backend answering the requests. Each test writes or
 * reads the PreferencesUtils values that the start path uses, then checks where navigation led and
 * what was stored. Navigation, requests and dialogs finish asynchronously, so each check goes
 * through UserSteps.waitFor with a 10,000 limit, polling a lambda until it returns non-null.
 * Opened screens are read from the shadow's queue of started intents, and each read consumes one.
 */
package fr.jaldalia.appliloup.login

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputEditText
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.isSamePassword
import fr.jaldalia.appliloup.extension.isValidEmail
import fr.jaldalia.appliloup.extension.isValidName
import fr.jaldalia.appliloup.extension.isValidPassword
import fr.jaldalia.appliloup.extension.isValidPhone
import fr.jaldalia.appliloup.extension.toMD5
import fr.jaldalia.appliloup.profile.UserSteps
import fr.jaldalia.appliloup.testing.Backend
import fr.jaldalia.appliloup.ui.activity.LoginActivity
import fr.jaldalia.appliloup.ui.activity.MapActivity
import fr.jaldalia.appliloup.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Jobs 1–4 from the app's start (LoginActivity), against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginJobsTest {
    /**
     * A getter, so each access reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Accounts made by UserSteps.newAccount accept this password, which the login test relies on.
     */
    private val password = UserSteps.PASSWORD

    @Before
    fun server() {
        Backend.url
    }

    private fun <T : Any> waitFor(what: String, find: () -> T?): T = UserSteps.waitFor(what, 10_000, find)

    private fun start(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Polls the nav host's current destination and keeps waiting while it differs from the one
     * asked for.
     */
    private fun LoginActivity.at(destination: Int) = waitFor("destination") {
        (supportFragmentManager.findFragmentById(R.id.loginFragmentContainerView) as NavHostFragment)
            .navController.currentDestination?.id?.takeIf { it == destination }
    }

    /**
     * Waits until the view is found and shown on screen, so a view still hidden during a
     * transition is never clicked.
     */
    private fun Activity.click(id: Int) = waitFor("view") { findViewById<View>(id)?.takeIf { it.isShown } }.performClick()

    /**
     * Only the field's presence is awaited here, not its visibility.
     */
    private fun Activity.type(id: Int, text: String) = waitFor("field") { findViewById<EditText>(id) }.setText(text)

    /**
     * nextStartedActivity removes the intent it returns, so a second call in the same test sees
     * the next intent or null.
     */
    private fun Activity.openedMap() =
        assertEquals(MapActivity::class.java.name, waitFor("map") { shadowOf(this).nextStartedActivity }.component?.className)

    /**
     * Matching on the title means a dialog left over from an earlier step, with another title,
     * does not satisfy the wait.
     */
    private fun dialogTitle(title: Int) = waitFor("dialog") {
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && shadowOf(it).title == app.getString(title) }
    }

    private fun chooseLogin() = start().apply { at(R.id.chooseLoginFragment) }

    // Job 1

    @Test
    fun startShowsTheSplashThenChooseLogin() {
        val activity = start()
        activity.at(R.id.splashFragment)
        activity.at(R.id.chooseLoginFragment)
        // Nothing is stored, so the app stays on choose-login and starts no other screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun storedCredentialsLogInAndOpenTheMap() {
        // These three values mimic an earlier session, with the password stored in its MD5 form as
        // after a real login.
        PreferencesUtils.setIdentifier("token-of-an-earlier-run", app)
        PreferencesUtils.saveString("userEmail", UserSteps.newAccount(), app)
        PreferencesUtils.saveString("userPassword", password.toMD5(), app)
        start().openedMap()
        // After the automatic login, a fresh session is saved in cookie form.
        assertTrue(PreferencesUtils.getString("userSID", "", app).startsWith("PHPSESSID="))
    }

    @Test
    fun offlineWithStoredSessionOpensTheMapDisconnected() {
        PreferencesUtils.saveString("userSID", "PHPSESSID=old", app)
        // With no active default network but a stored session, the map still opens.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        start().openedMap()
        // Because the default is true, a false result can only come from a value the app wrote.
        assertEquals(false, PreferencesUtils.getBoolean("userConnected", true, app))
    }

    // Job 2

    @Test
    fun laterOpensTheMapAsGuest() {
        val activity = chooseLogin()
        activity.click(R.id.laterConnect)
        activity.openedMap()
        assertEquals(false, PreferencesUtils.getBoolean("userConnected", true, app))
    }

    // Job 3

    @Test
    fun logInOpensTheMapAndStoresTheSession() {
        val email = UserSteps.newAccount()
        val activity = chooseLogin()
        activity.click(R.id.connectToApp)
        activity.type(R.id.emailLoginEdit, email)
        activity.type(R.id.passwordLoginEdit, password)
        activity.click(R.id.appLogin)
        activity.openedMap()
        assertEquals(email, PreferencesUtils.getString("userEmail", "", app))
        // Only the hashed password is stored.
        assertEquals(password.toMD5(), PreferencesUtils.getString("userPassword", "", app))
        assertFalse(UserSteps.keptInClear(password))
        assertEquals(true, PreferencesUtils.getBoolean("userConnected", false, app))
    }

    @Test
    fun wrongPasswordAndEmptyFieldsShowTheirDialogs() {
        val email = UserSteps.newAccount()
        val activity = chooseLogin()
        activity.click(R.id.connectToApp)
        activity.type(R.id.emailLoginEdit, email)
        // The password field is still empty here, so this click must raise the empty-fields
        // dialog. Dismissing it lets the next wait find the wrong-password one.
        activity.click(R.id.appLogin)
        dialogTitle(R.string.empty_fields_title).dismiss()
        activity.type(R.id.passwordLoginEdit, "Wrong#1234")
        activity.click(R.id.appLogin)
        dialogTitle(R.string.wrong_password_email_title)
        // A refused login opens no screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    // Job 4

    @Test
    fun leavingAndComingBackKeepsTheRegistrationScreenAndItsText() {
        // The controller is kept so the lifecycle can be driven by hand below.
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen.get().apply { at(R.id.chooseLoginFragment) }
        activity.click(R.id.register)
        activity.at(R.id.registerStepOneFragment)
        activity.type(R.id.registerEmailEdit, "marie@example.org")
        // The same activity instance goes from pause back to resume without being recreated, and
        // both the nav stack and the typed text are expected to survive.
        screen.pause().stop().restart().start().resume()
        activity.at(R.id.registerStepOneFragment)
        assertEquals("marie@example.org", activity.findViewById<EditText>(R.id.registerEmailEdit).text.toString())
    }

    @Test
    fun fieldChecksAnswerForTheTextAlreadyTyped() {
        val activity = start()
        // Fields are built on the activity's context and filled before each check, so the
        // extensions judge text that is already there.
        fun field(text: String) = TextInputEditText(activity).apply { setText(text) }
        assertEquals(listOf(true, false), listOf(field("Joe"), field("Jo")).map { it.isValidName() })
        assertEquals(listOf(true, false), listOf(field("marie@example.org"), field("marie@")).map { it.isValidEmail() })
        assertEquals(listOf(true, false), listOf(field("0607080910"), field("06-x")).map { it.isValidPhone() })
        assertEquals(listOf(true, false), listOf(field(password), field("password")).map { it.isValidPassword() })
        assertEquals(listOf(true, false), listOf(field(password), field("Other#123")).map { it.isSamePassword(field(password)) })
    }

    /** Opens registration from choose-login and fills the form, born [yearsAgo] years ago. */
    private fun register(email: String, yearsAgo: Int): LoginActivity {
        val activity = chooseLogin()
        activity.click(R.id.register)
        activity.at(R.id.registerStepOneFragment)
        mapOf(
            R.id.registerEmailEdit to email, R.id.registerPasswordEdit to password,
            R.id.registerConfirmPasswordEdit to password, R.id.registerNameEdit to "Durand",
            R.id.registerFirstNameEdit to "Marie", R.id.registerHomePhoneEdit to "0102030405",
            R.id.registerSmartphoneEdit to "0607080910", R.id.registerPseudoEdit to "maried",
            R.id.registerAddressEdit to "1 place Centrale", R.id.registerCityEdit to "Briançon",
            R.id.registerZipCodeEdit to "05100", R.id.registerCountryEdit to "France"
        ).forEach { (id, text) -> activity.type(id, text) }
        // The birthday is set through its date picker, not typed.
        activity.click(R.id.birthdayDateEdit)
        val picker = waitFor("date picker") { ShadowDialog.getLatestDialog() as? DatePickerDialog }
        val today = Calendar.getInstance()
        // The date is December 1st of the year yearsAgo back. With 14, the person is 13 until that
        // day and 14 after it, so always under fifteen.
        picker.updateDate(today.get(Calendar.YEAR) - yearsAgo, Calendar.DECEMBER, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for the picker's choice to reach the field before moving on.
        waitFor("birthday") { activity.findViewById<EditText>(R.id.birthdayDateEdit).text.takeIf { it.isNotEmpty() } }
        activity.click(R.id.finalizeFirstStepRegister)
        return activity
    }

    @Test
    fun registerLogsInAndOpensTheMap() {
        val email = "new${System.nanoTime()}@example.org"
        register(email, 30).openedMap()
        assertEquals(email, PreferencesUtils.getString("userEmail", "", app))
        assertFalse(UserSteps.keptInClear(password))
        // The date is stored as day-month-year, so 30 years back from year Y reads 01-12-(Y-30).
        assertEquals("01-12-" + (Calendar.getInstance().get(Calendar.YEAR) - 30), PreferencesUtils.getString("userDate", "", app))
        // The form types no coordinates, so the address's latitude and longitude are read back
        // from the server after a fresh login and compared with fixed values.
        val address = UserSteps.serverLogin(email).user!!.user.adresses[0]
        assertEquals(44.89978 to 6.64201, address.lat to address.lng)
    }

    @Test
    fun registerRefusesUnderFifteenAndATakenEmail() {
        var activity = register("young${System.nanoTime()}@example.org", 14)
        dialogTitle(R.string.beforefifteen_title)
        assertNull(shadowOf(activity).nextStartedActivity)
        // An account made by newAccount already holds this email, so the second form must hit the
        // taken-email dialog.
        activity = register(UserSteps.newAccount(), 40)
        dialogTitle(R.string.email_already_exist_title)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
