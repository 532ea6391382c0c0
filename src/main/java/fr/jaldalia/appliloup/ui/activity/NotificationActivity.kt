/*
 * Hosts the notification navigation graph in a screen with a toolbar and side drawer. onCreate
 * builds the toolbar and drawer, then reads the integer extra "goToNotificationsList" into
 * goToList. onStart later hands that value to the graph as the GOTO_LIST argument, so it depends
 * on onCreate having run first. Drawer items start other activities, and the notifications and
 * parameters items each reopen this activity with 1 or 0.
 */
package fr.jaldalia.appliloup.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.disconnectFromApp
import fr.jaldalia.appliloup.utils.PreferencesUtils

/**
 * Activity which makes the user navigate through the Notification navigation
 */
class NotificationActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Filled in onCreate and read in onStart, where it becomes the graph's start argument.
     */
    var goToList : Int = 0
    private var isNavigationSet = false

    companion object{
        /**
         * Key under which the graph's destinations receive goToList.
         */
        const val GOTO_LIST = "goToList"
    }

    /**
     * onCreate
     * @param savedInstanceState : Bundle?
     * @return Unit
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        setupToolbar()
        configureDrawerLayout()

        val extras: Bundle? = this.intent.extras
        // The same key that the drawer branches below write, with 1 from the notifications item
        // and 0 from the parameters item.
        goToList  = extras?.get("goToNotificationsList") as Int
    }

    /**
     * Setting up toolbar function
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.notificationToolbar))
        findViewById<MaterialToolbar>(R.id.notificationToolbar).setNavigationOnClickListener {
            onNavigateUp()
        }
    }

    /**
     * Set argument to graph
     */
    override fun onStart() {
        super.onStart()
        // Set once per instance with the current goToList, so a return to the screen keeps the
        // current destination.
        if (!isNavigationSet) {
            // setGraph replaces the container's graph and passes the bundle to its start
            // destination.
            this.findNavController(R.id.notificationFragmentContainer).setGraph(R.navigation.notification_navigation, bundleOf(GOTO_LIST to goToList))
            isNavigationSet = true
        }
    }

    /**
     * Function to make drawer navigation available for this screen
     */
    private fun configureDrawerLayout(){
        // 1 - Configure toggle to open/close drawer
        val toggle = ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(R.id.drawerLayout), findViewById<MaterialToolbar>(R.id.notificationToolbar),
            R.string.nav_app_bar_open_drawer_description, R.string.nav_app_bar_navigate_up_description)
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
        // Aligns the toggle icon with the drawer's current open or closed state after the listener
        // is attached.
        toggle.syncState()

        // 2 - Set icon color according SDK
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The two-argument getColor exists from API 23 on, so older devices go through
            // ContextCompat instead.
            toggle.drawerArrowDrawable.color = resources.getColor(R.color.colorPrimary, null)
        }else{
            toggle.drawerArrowDrawable.color = ContextCompat.getColor(this, R.color.colorPrimary)
        }
        // 3 - Configure view
        findViewById<NavigationView>(R.id.navigationView).setNavigationItemSelectedListener(this)
    }

    /**
     * To make navigation drawer works
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // The checks are separate ifs, but a menu item has a single id, so at most one branch runs
        // for each tap.
        if(item.itemId == R.id.goToMyAccount){
            startActivity(Intent(this, ProfileActivity::class.java))
        }
        if(item.itemId == R.id.goToMySignals){
            startActivity(Intent(this, MyReportsActivity::class.java))
        }
        if(item.itemId == R.id.goToNotifications){
            // Starts a fresh instance of this activity on top rather than changing the graph of
            // the current one.
            val intent = Intent(this, NotificationActivity::class.java)

            intent.putExtra("goToNotificationsList", 1)

            startActivity(intent)
        }
        if(item.itemId == R.id.goToMap){
            startActivity(Intent(this, MapActivity::class.java))
        }
        if(item.itemId == R.id.goToParameters){
            val intent = Intent(this, NotificationActivity::class.java)

            intent.putExtra("goToNotificationsList", 0)

            startActivity(intent)
        }
        if(item.itemId == R.id.disconnectFromApp){
            // Stored email and password are removed only when a user is connected, but the login
            // screen opens in every case.
            if(PreferencesUtils.isUserConnected(this)){
                // If user is connected we disconnect him
                this.disconnectFromApp()

                PreferencesUtils.remove("userEmail", this)
                PreferencesUtils.remove("userPassword", this)
            }
            startActivity(Intent(this, LoginActivity::class.java))
        }

        if(item.itemId == R.id.makeNewSignal){
            val intent = Intent(this, MapActivity::class.java)
            // Tells MapActivity through the "makeNewSignal" extra to begin a new signal.
            intent.putExtra("makeNewSignal", 1)
            startActivity(intent)
        }

        // Returns true for any item, including ids that match no branch.
        return true
    }

    /**
     * Intercept Back button and redirect to map
     */
    override fun onBackPressed() {
        // super is not called, so this activity is not finished and the map screen is started on
        // top of it.
        startActivity(Intent(this, MapActivity::class.java))
    }
}
