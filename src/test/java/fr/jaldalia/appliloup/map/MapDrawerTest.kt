/*
 * Taps drawer menu items in MapActivity and reads the intent each one starts, once with a
 * logged-in account and once without. Each open() call pops the next started intent right after
 * its action, so the checks follow the order of the taps.
 */
package fr.jaldalia.appliloup.map

import com.google.android.material.navigation.NavigationView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.map.MapTestSupport.logInFromStart
import fr.jaldalia.appliloup.map.MapTestSupport.newUser
import fr.jaldalia.appliloup.map.MapTestSupport.startWithoutAccount
import fr.jaldalia.appliloup.profile.UserSteps.PERMISSION_REQUEST
import fr.jaldalia.appliloup.profile.UserSteps.startedActivity
import fr.jaldalia.appliloup.ui.activity.LoginActivity
import fr.jaldalia.appliloup.ui.activity.MapActivity
import fr.jaldalia.appliloup.ui.activity.MyReportsActivity
import fr.jaldalia.appliloup.ui.activity.NotificationActivity
import fr.jaldalia.appliloup.ui.activity.ProfileActivity
import fr.jaldalia.appliloup.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job 12: the drawer's items open the app's screens; without an account they ask to log in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapDrawerTest {

    @Test
    fun eachDrawerItemOpensItsScreen() {
        val map = logInFromStart(newUser()).get()
        val menu = map.findViewById<NavigationView>(R.id.navigationView).menu
        // performIdentifierAction runs the item as a tap would, and startedActivity then returns
        // the intent it caused.
        fun open(item: Int) = menu.performIdentifierAction(item, 0).let { startedActivity(map) }

        assertEquals(ProfileActivity::class.java.name, open(R.id.goToMyAccount).component?.className)
        assertEquals(MyReportsActivity::class.java.name, open(R.id.goToMySignals).component?.className)
        open(R.id.goToNotifications).let {
            assertEquals(NotificationActivity::class.java.name, it.component?.className)
            // The -1 default shows the extra was set: 1 for the notification list here, 0 for the
            // parameters item below.
            assertEquals(1, it.getIntExtra(MapActivity.GO_TO_NOTIFICATIONS_LIST, -1))
        }
        assertEquals(0, open(R.id.goToParameters).getIntExtra(MapActivity.GO_TO_NOTIFICATIONS_LIST, -1))
        open(R.id.makeNewSignal).let {
            assertEquals(MapActivity::class.java.name, it.component?.className)
            // The new-report item restarts MapActivity with NEW_SIGNAL set to 1.
            assertEquals(1, it.getIntExtra(MapActivity.NEW_SIGNAL, 0))
        }
        assertEquals(LoginActivity::class.java.name, open(R.id.disconnectFromApp).component?.className)
        // Disconnecting also clears the connected flag.
        assertFalse(PreferencesUtils.isUserConnected(map))
    }

    @Test
    fun withoutAnAccountTheDrawerAsksToLogIn() {
        val map = startWithoutAccount().get()
        map.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.goToMySignals, 0)
        // The sequence drains every started intent, and each must be a permission request, so no
        // screen opened; an empty queue also passes.
        assertTrue(generateSequence { shadowOf(map).nextStartedActivity }.all { it.action == PERMISSION_REQUEST })
        // A dialog is showing in place of the requested screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
