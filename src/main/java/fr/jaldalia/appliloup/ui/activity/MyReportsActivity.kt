/*
 * Hosts the report screens in a navigation graph under a toolbar and a side drawer, and routes
 * drawer, toolbar, menu and back actions to them. onCreate gets two activity-scoped view models
 * and registers a network callback that keeps the "userConnected" preference in step with
 * connectivity and retries auto-login. It then builds the toolbar and drawer, and onStart attaches
 * the navigation graph once. Fragments reach the activity through DrawerLocker, BarIconHandler and
 * DeleteReportListener to lock the drawer, recolour the back arrow and delete the report being
 * viewed.
 */
package fr.jaldalia.appliloup.ui.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.autoLogin
import fr.jaldalia.appliloup.extension.disconnectFromApp
import fr.jaldalia.appliloup.extension.getStringResourceByName
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import fr.jaldalia.appliloup.ui.dialog.TwoButtonVerticalDialog
import fr.jaldalia.appliloup.ui.fragment.DetailReportFragment
import fr.jaldalia.appliloup.ui.fragment.MediaOverlayFragment
import fr.jaldalia.appliloup.ui.fragment.MyReportsListFragment
import fr.jaldalia.appliloup.ui.viewmodel.LoginViewModel
import fr.jaldalia.appliloup.ui.viewmodel.MyReportsViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyReportsActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, DrawerLocker,
    BarIconHandler, DeleteReportListener {

    /**
     * Replaced each time configureDrawerLayout runs, so setDrawerEnabled must detach the current
     * toggle from the drawer before building a new one.
     */
    private lateinit var barToggle: ActionBarDrawerToggle
    /**
     * Lets onStart set the graph only on the first start, not on every return to the foreground.
     */
    private var isNavigationSet = false
    /** Registered in onCreate and unregistered in onDestroy. */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Holds the id of the report on screen, which deleteReport reads.
     */
    private lateinit var reportViewModel : MyReportsViewModel
    private lateinit var loginViewModel : LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models come from their own factories and live as long as this activity.
        reportViewModel = ViewModelProvider(this, MyReportsViewModel.Factory).get(MyReportsViewModel::class.java)
        loginViewModel = ViewModelProvider(this, LoginViewModel.Factory).get(LoginViewModel::class.java)
        // Logs the user back in when a network becomes available, and marks them disconnected when it is lost
        ContextCompat.getSystemService(this, ConnectivityManager::class.java)!!.registerNetworkCallback(
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .build(),
            object : ConnectivityManager.NetworkCallback() {
                // Only tries to log in when the stored flag says the user is disconnected, so a
                // second network coming up does not repeat a login.
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    if(!PreferencesUtils.getBoolean("userConnected",false,this@MyReportsActivity)) {
                        // Network callbacks do not run on the main thread, so the login is
                        // launched on the main dispatcher; the inner withContext switches to that
                        // same dispatcher again.
                        CoroutineScope(Dispatchers.Main).launch {
                            withContext(Dispatchers.Main) {
                                loginUserIfNotConnected()
                            }
                        }
                    }
                }
                // Clears the flag when any watched network is lost, even if another is still up,
                // so the next onAvailable retries the login.
                override fun onLost(network: Network) {
                    super.onLost(network)
                    PreferencesUtils.saveBoolean("userConnected",false,this@MyReportsActivity)
                }
            }.also { networkCallback = it })
        // The layout must be set before setupToolbar and configureDrawerLayout look up the toolbar
        // and drawer by id.
        setContentView(R.layout.activity_my_reports)
        setupToolbar()
        configureDrawerLayout()
    }

    /**
     * Delegates to the autoLogin extension with this activity's login view model; the network
     * callback calls it on the main thread.
     */
    internal fun loginUserIfNotConnected(){
        autoLogin(
            context = this,
            viewModel = loginViewModel
        )
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.reportsToolbar))
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_button_arrow_back)
        // configureDrawerLayout runs after this, and its toggle installs its own click listener on
        // the same toolbar, which is why setDrawerEnabled(false) sets this listener again.
        findViewById<MaterialToolbar>(R.id.reportsToolbar).setNavigationOnClickListener {
            findNavController(R.id.reportsFragmentContainerView).navigateUp()
        }
    }

    override fun onNavigateUp(): Boolean {
        return findNavController(R.id.reportsFragmentContainerView).navigateUp()
    }

    override fun onStart() {
        super.onStart()
        if(!isNavigationSet) {
            // Calling setGraph again would reset the back stack to the start destination, which
            // the flag prevents.
            findNavController(R.id.reportsFragmentContainerView).setGraph(R.navigation.report_navigation)
            isNavigationSet = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same callback object, so the login logic stops running once the activity
        // is gone.
        networkCallback?.let { ContextCompat.getSystemService(this, ConnectivityManager::class.java)?.unregisterNetworkCallback(it) }
    }

    private fun configureDrawerLayout(){
        // The toggle swaps the toolbar icon with the drawer's open state; the two strings are
        // content descriptions for opening and closing.
        barToggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawerLayout),
            findViewById(R.id.reportsToolbar),
            R.string.nav_app_bar_open_drawer_description,
            R.string.nav_app_bar_navigate_up_description
        )
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(barToggle)
        barToggle.syncState()
        // Resources.getColor with a theme argument exists only from API 23; older versions go
        // through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            barToggle.drawerArrowDrawable.color = resources.getColor(R.color.colorPrimary, null)
        }else{
            barToggle.drawerArrowDrawable.color = ContextCompat.getColor(this,R.color.colorPrimary)
        }
        findViewById<NavigationView>(R.id.navigationView).setNavigationItemSelectedListener(this)
    }

    /**
     * NotificationActivity serves both notifications (extra 1) and parameters (extra 0), and
     * MapActivity gets makeNewSignal set to 1 to start a new signal. Returning true for every item
     * marks it as the selected one.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.goToMyAccount){
            startActivity(Intent(this,ProfileActivity::class.java))
        }
        if(item.itemId == R.id.goToNotifications){
            Intent(this,NotificationActivity::class.java).also {
                it.putExtra("goToNotificationsList",1)
                startActivity(it)
            }
        }
        if(item.itemId == R.id.goToMap){
            startActivity(Intent(this,MapActivity::class.java))
        }
        if(item.itemId == R.id.goToParameters){
            Intent(this,NotificationActivity::class.java).also {
                it.putExtra("goToNotificationsList",0)
                startActivity(it)
            }
        }
        // The disconnect call and the removal of stored email and password happen only when the
        // user is flagged connected; the login screen opens either way.
        if(item.itemId == R.id.disconnectFromApp){
            if(PreferencesUtils.isUserConnected(this)){
                disconnectFromApp(this)
                PreferencesUtils.remove("userEmail", this)
                PreferencesUtils.remove("userPassword", this)
            }
            startActivity(Intent(this,LoginActivity::class.java))
        }
        if(item.itemId == R.id.makeNewSignal){
            Intent(this,MapActivity::class.java).also {
                it.putExtra("makeNewSignal",1)
                startActivity(it)
            }
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.delete_signal, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // This activity is passed as the dialog's listener; OUI and NON are the literal button
            // labels.
            R.id.deleteSignal -> {TwoButtonVerticalDialog(
                context = this,
                listener = this,
                valueValidate = "OUI",
                valueCancel = "NON",
                titleDialog = getStringResourceByName("input_delete_signal_title", this),
                contentDialog = getStringResourceByName("input_delete_signal_body", this)
            ).show()
            }
        }

        // Every item, deleteSignal included, still goes on to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun setDrawerEnabled(enabled: Boolean) {
        // Locked closed when disabled, so the drawer cannot be swiped open while a fragment shows
        // its back arrow.
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(if(enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        barToggle.isDrawerIndicatorEnabled = enabled
        if(enabled){
            // configureDrawerLayout builds a new toggle, so the old one stops listening first.
            findViewById<DrawerLayout>(R.id.drawerLayout).removeDrawerListener(barToggle)
            configureDrawerLayout()
        }else {
            supportActionBar?.let{
                // enabled is false in this branch, so the up arrow is switched on and set to the
                // default back icon.
                supportActionBar?.setDisplayHomeAsUpEnabled(!enabled)
                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_button_arrow_back)
            }
            findViewById<MaterialToolbar>(R.id.reportsToolbar).setNavigationOnClickListener {
                findNavController(R.id.reportsFragmentContainerView).navigateUp()
            }
            // Re-syncs the toggle so the toolbar shows the back arrow instead of the drawer icon.
            barToggle.syncState()
        }
    }

    override fun onBackPressed() {
        // Fullscreen is cleared on every back press, whichever fragment is shown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Treats the NavHostFragment's first child as the screen on display; back is handled only
        // for the detail, list and media overlay screens and does nothing on any other
        // destination.
        val fragment = (supportFragmentManager.findFragmentById(R.id.reportsFragmentContainerView) as NavHostFragment).childFragmentManager.fragments.get(0)
        if(fragment is DetailReportFragment || fragment is MyReportsListFragment || fragment is MediaOverlayFragment){
            super.onBackPressed()
            // After the back action, an open drawer is also closed.
            if(findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)){
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
            }
        }
    }

    /**
     * true shows the accent-coloured arrow, false the default one.
     */
    override fun setBackIconColor(enabled: Boolean) {
        supportActionBar?.setHomeAsUpIndicator(if (enabled) R.drawable.ic_button_arrow_back_accent else R.drawable.ic_button_arrow_back)
    }

    override fun deleteReport() {
        // Deletes only when a report id is set, sending the session id stored as userSID, or an
        // empty string if none is stored.
        reportViewModel.getReportId()?.let { reportId ->
            reportViewModel.deleteReport(
                reportToDelete = reportId,
                sessionId = PreferencesUtils.getString("userSID","",this)
            )
        }
        // The confirmation dialog is shown whether or not an id was found.
        HandleErrorDialog.createAlertDialogWithValidation(
            title = R.string.validation_delete_title,
            contentMessage = getString(R.string.validation_delete_contenu),
            context = this,
        )
    }
}
