/*
 * Hosts the map screen: a navigation host for the reporting screens, a side drawer menu and a
 * toolbar, and it copies data between the local database and the server when a network appears.
 * onCreate builds four view models, registers a network callback and stores the launch extras
 * (new-signal flag, coordinates, notification); onStart then sets the navigation graph once and
 * passes the new-signal flag to it. On the first network arrival while the stored "userConnected"
 * flag is false, the callback uploads unsent signals, pulls the user's reports and the animal,
 * predator, type and status lists into the database, and starts automatic login, each step chained
 * through LiveData observers tied to this activity. Back and up handling check the first child
 * fragment of the navigation host to decide whether to pop the stack.
 */
package fr.jaldalia.appliloup.ui.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Animal
import fr.jaldalia.appliloup.data.model.AnimalTable
import fr.jaldalia.appliloup.data.model.NotificationData
import fr.jaldalia.appliloup.data.model.PredatorTable
import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.data.model.ReportTable
import fr.jaldalia.appliloup.data.model.ReportsResponse
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.data.model.SignalType
import fr.jaldalia.appliloup.data.model.StatusTable
import fr.jaldalia.appliloup.data.model.TypeTable
import fr.jaldalia.appliloup.extension.autoLogin
import fr.jaldalia.appliloup.extension.disconnectFromApp
import fr.jaldalia.appliloup.extension.getStringResourceByName
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.extension.setOnButtonClickChangeStateListener
import fr.jaldalia.appliloup.handler.dialog.NoUserListener
import fr.jaldalia.appliloup.ui.dialog.SampleDialog
import fr.jaldalia.appliloup.ui.fragment.DetailReportFragment
import fr.jaldalia.appliloup.ui.fragment.EditSignalOnlyStatus
import fr.jaldalia.appliloup.ui.fragment.MediaOverlayFragment
import fr.jaldalia.appliloup.ui.fragment.SignalerStepFourFragment
import fr.jaldalia.appliloup.ui.fragment.SignalerStepThreeFragment
import fr.jaldalia.appliloup.ui.fragment.SignalerStepTwoBisFragment
import fr.jaldalia.appliloup.ui.fragment.SignalerStepTwoFragment
import fr.jaldalia.appliloup.ui.viewmodel.LoginViewModel
import fr.jaldalia.appliloup.ui.viewmodel.MapViewModel
import fr.jaldalia.appliloup.ui.viewmodel.MyReportsViewModel
import fr.jaldalia.appliloup.ui.viewmodel.SignalViewModel
import fr.jaldalia.appliloup.utils.ConnectivityReceiver
import fr.jaldalia.appliloup.utils.PreferencesUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own drawer item listener and as the NoUserListener handed to the no-user dialog, so
 * those callbacks land in the methods below.
 */
class MapActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    DrawerLocker, NoUserListener, BarIconHandler, ConnectivityReceiver.ConnectivityReceiverListener {

    companion object {
        /**
         * Extra key read by NotificationActivity; it is set to 1 by the notifications item and the
         * toolbar icon, and to 0 by the parameters item.
         */
        const val GO_TO_NOTIFICATIONS_LIST = "goToNotificationsList"
        /**
         * Used both as the launch extra read in onCreate and as the argument name passed to the
         * navigation graph in onStart.
         */
        const val NEW_SIGNAL = "makeNewSignal"
        const val REPORT_SIGNAL = "reportSignal"
    }

    private lateinit var myReportsViewModel : MyReportsViewModel
    private lateinit var mapViewModel: MapViewModel
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var signalViewModel: SignalViewModel
    /**
     * Passed to SampleDialog as its NoUserListener, which points it at goToLoginScreen and
     * onOkDismiss in this class.
     */
    private val noUserListener: NoUserListener = this
    /**
     * Assigned in configureDrawerLayout, which onCreate calls, so setDrawerEnabled must not run
     * before onCreate; setDrawerEnabled(true) replaces it with a new instance.
     */
    private lateinit var barToggle: ActionBarDrawerToggle
    /**
     * Read once in onCreate and never refreshed here, so a login made while this activity lives
     * only shows in the drawer after the activity is created again.
     */
    private var isUserConnected = false
    /**
     * Set after the first onAvailable, so the three sync steps run at most once per activity
     * instance; later network returns only retry login.
     */
    private var alreadyConnected = false
    /**
     * Stays 0 unless the launch intent carries NEW_SIGNAL; it reaches the start screen as a graph
     * argument.
     */
    private var isNewSignal = 0
    private var notificationData : NotificationData? = null
    /**
     * Bundle.getDouble returns 0.0 for a missing key, so an intent with extras but no "lat"/"lng"
     * still yields (0,0).
     */
    private var reportLatLng : LatLng = LatLng(0.0,0.0)
    /**
     * Without this guard, every onStart (for example, coming back from ProfileActivity) would
     * reset the graph to its start screen and drop the user's place in the flow.
     */
    private var isNavigationSet = false
    /**
     * Registered in onCreate and unregistered in onDestroy, so a destroyed map no longer syncs or
     * logs in.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        // Each view model is scoped to this activity through its own Factory, so the instances
        // survive configuration changes and are shared by code that asks this activity's provider.
        myReportsViewModel = ViewModelProvider(this, MyReportsViewModel.Factory)[MyReportsViewModel::class.java]
        mapViewModel = ViewModelProvider(this, MapViewModel.Factory)[MapViewModel::class.java]
        loginViewModel = ViewModelProvider(this,LoginViewModel.Factory)[LoginViewModel::class.java]
        signalViewModel = ViewModelProvider(this,SignalViewModel.Factory)[SignalViewModel::class.java]

        val connectivityManager = ContextCompat.getSystemService(this, ConnectivityManager::class.java)
        // A network with any one of the four listed transports matches the request, so Wi-Fi,
        // cellular, Ethernet or VPN can each trigger onAvailable.
        connectivityManager!!.registerNetworkCallback(NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .build(), object : ConnectivityManager.NetworkCallback() {

            //New network available callback
            override fun onAvailable(network: Network) {
                // The system calls this on its own connectivity thread, not the main thread, and
                // LiveData.observe must run on the main thread, so the work below is posted to
                // Dispatchers.Main.
                super.onAvailable(network)
                Log.d("NEWLYAVAILABLE","Connected")
                // This local shadows the field and reads the preference fresh each time, because
                // onLost clears it. Example: first arrival with the flag false runs sync and
                // login; after onLost sets false again, the next arrival only logs in, since
                // alreadyConnected is already true.
                val isUserConnected = PreferencesUtils.getBoolean("userConnected", false,
                    this@MapActivity)
                if(!alreadyConnected && !isUserConnected){
                    // The three calls only attach observers and return at once, so uploads, report
                    // downloads and list downloads finish in whatever order their LiveData emit.
                    CoroutineScope(Dispatchers.Main).launch{
                    withContext(Dispatchers.Main){
                        synchronizeDataBaseWithServer()
                        storeReportInDB()
                        synchronizeDynamicListInDB()
                    }}
                }
                if(!isUserConnected) {
                    CoroutineScope(Dispatchers.Main).launch {
                        withContext(Dispatchers.Main) {
                            loginUserIfNotConnected()
                        }
                    }
                }
                // Set even when the preference was already true, so a session that began connected
                // never runs the sync steps here.
                alreadyConnected = true
            }

            fun synchronizeDataBaseWithServer(){
                // Each emission of the unsent-signal list reruns the loop over the rows it holds,
                // uploading each one with the stored user SID, or "" when none is saved.
                myReportsViewModel.getSignalNotOnServer(application).observe(this@MapActivity, object : Observer<List<SignalTable>>{
                    override fun onChanged(reportsTable: List<SignalTable>?) {
                        // An empty list starts no uploads; the log line after the block runs
                        // either way.
                        if(reportsTable!!.isNotEmpty()) {
                            val uSID = PreferencesUtils.getString("userSID", "", this@MapActivity)
                            for (report in reportsTable) {
                                // One observer per report, so each upload's status is matched to
                                // its own report row when it arrives.
                                myReportsViewModel.synchronizeNewReportWithServer(report, uSID, this@MapActivity).observe(this@MapActivity, object : Observer<String?>{
                                    override fun onChanged(status: String?) {
                                        // Only a "created" answer marks the local row as sent. Any
                                        // other status leaves the row unsent, so getSignalNotOnServer
                                        // returns it again on a later sync.
                                        if (status == "created") {
                                            // The emitted Int is a row count from the update,
                                            // logged only.
                                            signalViewModel.updateSentReport(report, application).observe(this@MapActivity, object : Observer<Int>{
                                                override fun onChanged(row: Int?) {
                                                    Log.d("ROW", row.toString())
                                                }
                                            })
                                        } else {
                                            Log.d("ONSERVER", "notOnServer")
                                        }
                                    }
                                })
                            }
                        }
                        Log.d("NEWLYAVAILABLE","synchronizeDataBaseWithServer")
                    }
                })
            }

            //login user if not connected
            fun loginUserIfNotConnected(){
                // Delegates to the autoLogin extension with this activity's LoginViewModel.
                autoLogin(this@MapActivity,loginViewModel)
                Log.d("NEWLYAVAILABLE","loginUserIfNotConnected")
            }

            //called when network is lost
            override fun onLost(network: Network) {
                super.onLost(network)
                // Clearing the flag makes the next onAvailable try to log in again.
                PreferencesUtils.saveBoolean("userConnected", false, this@MapActivity)
            }

            //network not available anymore
            override fun onUnavailable() {
                super.onUnavailable()
                Log.d("Network","Network Unavailable")
            }

            //network losing
            override fun onLosing(network: Network, maxMsToLive: Int) {
                super.onLosing(network, maxMsToLive)
                Log.d("Network","Network Losing $maxMsToLive")
            }
        }.also { networkCallback = it })
        // setupToolbar must run first, because configureDrawerLayout builds the toggle on the
        // toolbar that setupToolbar has just installed as the action bar; the toggle then takes
        // over the toolbar's navigation click, replacing the up listener set there.
        setupToolbar()
        configureDrawerLayout()
        val groupToggle = findViewById<RadioGroup>(R.id.groupTogglePeriod)
        groupToggle.setOnButtonClickChangeStateListener()
        isUserConnected = PreferencesUtils.isUserConnected(this)
        isNewSignal = 0

        val extras : Bundle? = intent.extras
        if(extras != null){
            // getInt returns 0 when NEW_SIGNAL is absent, so only an explicit 1 (as sent by the
            // drawer's new-signal item) changes the start screen's argument.
            isNewSignal = extras.getInt(NEW_SIGNAL)
            val lat = extras.getDouble("lat")
            val lng = extras.getDouble("lng")
            reportLatLng = LatLng(lat,lng)
            // The coordinates are handed to the reports view model at once; onBackPressed later
            // resets them to (0,0).
            myReportsViewModel.saveLatLngBackReport(reportLatLng)
            // Only a non-null notification is forwarded to the map view model.
            notificationData= extras.get("Notification") as NotificationData?
            if(notificationData != null){
                mapViewModel.saveNotificationData(notificationData!!)
            }
        }
    }

    //toolbar initialization
    private fun setupToolbar() {
        // API 23 and above use the theme-aware Resources.getColor; older versions go through
        // ContextCompat, which resolves the same color resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.findViewById<MaterialToolbar>(R.id.mapToolbar)
                .setBackgroundColor(resources.getColor(R.color.colorAccent, null))
        } else {
            this.findViewById<MaterialToolbar>(R.id.mapToolbar)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
        }
        setSupportActionBar(this.findViewById(R.id.mapToolbar))
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_button_arrow_back)
        // Up clicks go through onNavigateUp, which only pops the stack on the report screens.
        this.findViewById<MaterialToolbar>(R.id.mapToolbar).setNavigationOnClickListener {
            this.onNavigateUp()
        }
    }

    /**
     * Public with a View parameter to serve as a click handler; the clicked view must sit directly
     * inside a RadioGroup, since its parent is cast to one, and checking its id makes it the
     * group's selected button.
     */
    fun onToggle(view : View){
        val rg = view.parent as RadioGroup
        rg.check(view.id)
    }

    //Toolbar onNavigateUp override to handle back navigation inside the report screens
    override fun onNavigateUp(): Boolean {
        val navFragment =
            this.supportFragmentManager.findFragmentById(R.id.mapFragmentContainerView) as NavHostFragment
        // Takes the first child of the navigation host, which needs the graph set in onStart; an
        // empty fragment list would throw here.
        val currentFragment = navFragment.childFragmentManager.fragments[0]
        // The seven listed screens pop one step; any other screen, such as the map itself, returns
        // false and up does nothing.
        return when (currentFragment) {
            is SignalerStepTwoBisFragment -> findNavController(R.id.mapFragmentContainerView).navigateUp()
            is SignalerStepTwoFragment -> findNavController(R.id.mapFragmentContainerView).navigateUp()
            is SignalerStepThreeFragment -> findNavController(R.id.mapFragmentContainerView).navigateUp()
            is SignalerStepFourFragment -> findNavController(R.id.mapFragmentContainerView).navigateUp()
            is MediaOverlayFragment -> findNavController(R.id.mapFragmentContainerView).navigateUp()
            is DetailReportFragment -> findNavController(R.id.mapFragmentContainerView).navigateUp()
            is EditSignalOnlyStatus -> findNavController(R.id.mapFragmentContainerView).navigateUp()
            else -> false
        }
    }

    override fun onStart() {
        super.onStart()
        Log.d("NEWLYAVAILABLE","onStart")
        if(!isNavigationSet){
            // Example: the drawer's new-signal item starts this activity with NEW_SIGNAL 1, so the
            // start destination gets "makeNewSignal" = 1.
            findNavController(R.id.mapFragmentContainerView).setGraph(R.navigation.map_navigation, bundleOf(NEW_SIGNAL to isNewSignal))
            isNavigationSet = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same callback object stored during onCreate, because unregistering requires the
        // instance that was registered.
        networkCallback?.let { ContextCompat.getSystemService(this, ConnectivityManager::class.java)?.unregisterNetworkCallback(it) }
    }

    //DrawerLayout initialization
    private fun configureDrawerLayout(){
            // The two strings are the accessibility descriptions for the open and close states of
            // the drawer indicator.
            barToggle = ActionBarDrawerToggle(
                this,
                this.findViewById<DrawerLayout>(R.id.drawerLayout),
                this.findViewById<MaterialToolbar>(R.id.mapToolbar),
                R.string.nav_app_bar_open_drawer_description,
                R.string.nav_app_bar_navigate_up_description
            )
            findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(barToggle)
            // Matches the indicator to the drawer's current open or closed state.
            barToggle.syncState()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            barToggle.drawerArrowDrawable.color = resources.getColor(R.color.colorPrimary, null)
        }else{
            barToggle.drawerArrowDrawable.color = ContextCompat.getColor(this, R.color.colorPrimary)
        }
            this.findViewById<NavigationView>(R.id.navigationView).setNavigationItemSelectedListener(this)
    }

    //Menu items selection
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // A signed-out user gets only the dialog, whatever item was tapped; true is returned
        // either way, so the tap always counts as handled.
        if(isUserConnected) {
            if (item.itemId == R.id.goToMyAccount) {
                startActivity(Intent(this, ProfileActivity::class.java))
            }
            if (item.itemId == R.id.goToNotifications) {
                // Without a network, tapping notifications does nothing.
                if(isNetworkAvailable()) {
                    val intentNotification = Intent(this, NotificationActivity::class.java)
                    intentNotification.putExtra(GO_TO_NOTIFICATIONS_LIST, 1)
                    startActivity(intentNotification)
                }
            }
            if (item.itemId == R.id.goToMySignals) {
                startActivity(Intent(this, MyReportsActivity::class.java))
            }
            if (item.itemId == R.id.goToParameters) {
                val intentNotification = Intent(this, NotificationActivity::class.java)
                intentNotification.putExtra(GO_TO_NOTIFICATIONS_LIST, 0)
                startActivity(intentNotification)
            }
            if (item.itemId == R.id.disconnectFromApp) {
                // Logout runs only when the preference says a user is signed in; the saved email
                // and password are then removed so autoLogin has nothing to reuse, and the login
                // screen opens in both cases without finishing this activity.
                if(PreferencesUtils.isUserConnected(this)){
                    this.disconnectFromApp()
                    PreferencesUtils.remove("userEmail", this)
                    PreferencesUtils.remove("userPassword", this)
                }
                startActivity(Intent(this,LoginActivity::class.java))
            }
            if(item.itemId == R.id.makeNewSignal){
                // Starts a fresh copy of this activity with NEW_SIGNAL 1 and no coordinates, so
                // onCreate stores (0,0) and the graph opens in new-signal mode.
                val intentNewSignal = Intent(this, javaClass)
                intentNewSignal.putExtra(NEW_SIGNAL,1)
                startActivity(intentNewSignal)
            }
        }else{
            SampleDialog(this,noUserListener,"Ok", "Se Connecter / S'inscrire", this.getStringResourceByName("no_user_title",this), this.getStringResourceByName("no_user_body",this)).show()
        }
        return true
    }

    //Lock the drawer closed when disabled, unlock it when enabled
    override fun setDrawerEnabled(enabled: Boolean) {
        val lockMode = if (enabled)
            DrawerLayout.LOCK_MODE_UNLOCKED
        else
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        this.findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(lockMode)
        // Turning the drawer indicator off lets the home-as-up arrow show instead.
        barToggle.isDrawerIndicatorEnabled = enabled
        if(enabled){
            // Each re-enable builds a new toggle, so the old one stops listening to the drawer.
            this.findViewById<DrawerLayout>(R.id.drawerLayout).removeDrawerListener(barToggle)
            configureDrawerLayout()
        }else {
            // In this branch enabled is false, so this always shows the up arrow.
            this.supportActionBar?.setDisplayHomeAsUpEnabled(!enabled)
            this.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_button_arrow_back)
            // The toggle has taken the toolbar's navigation click, so the up listener is installed
            // again here.
            this.findViewById<MaterialToolbar>(R.id.mapToolbar).setNavigationOnClickListener {
                this.onNavigateUp()
            }
            // Redraws the toolbar icon after the indicator change.
            barToggle.syncState()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.notification_signal,menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // This toolbar icon opens the notification list directly, without the sign-in and network
        // checks the drawer applies.
        if(item.itemId == R.id.myNotifications){
            val intentNotification = Intent(this, NotificationActivity::class.java)
            intentNotification.putExtra(GO_TO_NOTIFICATIONS_LIST,1)
            startActivity(intentNotification)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the login screen without finishing this activity, so back returns to the map.
     */
    override fun goToLoginScreen() {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    /**
     * No action for this choice; the user stays on the map.
     */
    override fun onOkDismiss() {

    }

    /**
     * Closing an open drawer does not end the method, so the same back press also goes through the
     * fragment check below.
     */
    override fun onBackPressed() {
        if(findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)){
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        }
        val navFragment =
                this.supportFragmentManager.findFragmentById(R.id.mapFragmentContainerView) as NavHostFragment
        val currentFragment = navFragment.childFragmentManager.fragments[0]
        // Only the seven listed screens pass the press to the default handling, which pops them;
        // on any other screen, such as the map, the press does not leave the activity.
        when (currentFragment) {
            is SignalerStepTwoBisFragment -> {
                super.onBackPressed()
            }
            is SignalerStepTwoFragment -> {
                super.onBackPressed()
            }
            is SignalerStepThreeFragment -> {
                super.onBackPressed()
            }
            is SignalerStepFourFragment -> {
                super.onBackPressed()
            }
            is DetailReportFragment -> {
                super.onBackPressed()
            }
            is EditSignalOnlyStatus -> {
                super.onBackPressed()
            }
            is MediaOverlayFragment -> {
                super.onBackPressed()
            }
        }
        // Runs on every back press, including one that only closed the drawer, so coordinates
        // saved from the launch intent are cleared.
        myReportsViewModel.saveLatLngBackReport(LatLng(0.0,0.0))
    }

    override fun setBackIconColor(enabled: Boolean) {
        supportActionBar?.setHomeAsUpIndicator(if (enabled) R.drawable.ic_button_arrow_back_accent else R.drawable.ic_button_arrow_back)
    }

    fun storeReportInDB(){
        // Fetches the signed-in user's reports with the stored SID; a null response or null report
        // list stores nothing, but the log line still runs.
        mapViewModel.getMyReports(PreferencesUtils.getString("userSID","", this)).observe(this, object : Observer<ReportsResponse> {
            override fun onChanged(reportsResponse: ReportsResponse?) {
                if(reportsResponse != null){
                    if(reportsResponse.reports != null) {
                        val reportsList = mutableListOf<ReportTable>()
                        val reports = reportsResponse.reports
                        for (report in reports) {
                            // The type, status, animal and predator objects are built only to
                            // carry their ids into the report row; this method does not store
                            // them.
                            val type = TypeTable(report.type.id.toLong(), report.type.name, report.type.isShaped)
                            // The status row is linked to its type by the server's type id.
                            val status = StatusTable(report.status.id.toLong(), type.typeID, report.status.name)
                            // A report without an animal keeps a null animal, which becomes a null
                            // animalID in the row.
                            val animal = if (report.animal != null) {
                                AnimalTable(report.animal.id.toLong(), report.animal.name)
                            } else null
                            val predator = PredatorTable(report.predator.id.toLong(), report.predator.name)

                            val reportTable = initReportTable(report,type,status,animal,predator)
                            reportsList.add(reportTable)
                        }
                        for(reportTable in reportsList){
                            // One insert per report; each emitted Long is only logged.
                            signalViewModel.storeReportDB(application, reportTable).observe(this@MapActivity,object : Observer<Long> {
                                override fun onChanged(insert: Long?) {
                                    Log.d("Insert",insert.toString())
                                }
                            })
                        }
                    }
                }
                Log.d("NEWLYAVAILABLE","storeReportInDB")
            }
        })
    }

    /**
     * Flattens a server report into a ReportTable row, turning its linked objects into id columns.
     */
    private fun initReportTable(report: Report, type: TypeTable, status: StatusTable, animal: AnimalTable?, predator: PredatorTable) : ReportTable{
        val id = report.id.toLong()
        val title = report.title
        val address = report.address
        val city = report.city
        val postCode = report.postalCode
        val lat = report.lat
        val long = report.long
        val country = report.country
        val showName = report.showName
        val showFirstName = report.showFirstName
        val showPhone = report.showPhone
        // Creation and update dates are read directly, while finding, attack and observation dates
        // are optional and become null when missing.
        val createDate = report.create.date
        val updateDate = report.update.date
        val signalDate = report.findingDate?.date
        val attackDate = report.attackDate?.date
        val observationDate = report.observationDate?.date
        val isPublic = report.public
        val comment = report.comment
        val freeComment = report.freeComment
        val otherAnimal = report.otherAnimal
        val nbInjured = report.nbInjured
        val nbKilled = report.nbKilled
        val isValidated = report.validated
        val otherPredator = report.otherPredator
        val links = report.links
        val officialNum= report.officialNum
        val isWaiting = report.isWaiting
        // Only the inner media value of each entry is kept.
        val medias = report.medias.map {
            it.media
        }

        // A report without a shape gets a null shapeID.
        val shapeID = if(report.shape != null){
            report.shape.id.toLong()
        }else null

        // These ids are the server ids converted to Long in storeReportInDB, so the row points at
        // the same records the server uses.
        val animalID : Long? = animal?.animalID
        val predatorID : Long = predator.predatorID
        val typeID : Long = type.typeID
        val statusID : Long = status.statusID

        // The arguments are positional and several share a type, so their order must follow the
        // ReportTable constructor exactly; swapping two same-typed values would still compile but
        // fill the wrong columns.
        return ReportTable(id,title,address,city,postCode,lat,long,country,showName,showFirstName,showPhone,
            createDate,updateDate,signalDate,attackDate,observationDate,isPublic,comment,freeComment,otherAnimal,
            nbInjured,nbKilled,isValidated,otherPredator,links,officialNum,isWaiting,medias,shapeID,animalID,predatorID,typeID,statusID)
    }

    /**
     * Does nothing offline; when online, the animal, predator and type/status downloads run
     * independently and may finish in any order.
     */
    fun synchronizeDynamicListInDB() {
        if (isNetworkAvailable()) {
            signalViewModel.getAnimalInvolvedList(PreferencesUtils.getString("userSID", "", this))
                .observe(this, object : Observer<List<Animal>> {
                    override fun onChanged(animalList: List<Animal>?) {
                        // Each animal in the list is inserted as its own row.
                        for (animal in animalList!!) {
                            signalViewModel.storeAnimalInvolvedToDB(application, AnimalTable(animal.id.toLong(), animal.name)).observe(
                                this@MapActivity,
                                object : Observer<Long> {
                                    override fun onChanged(insert: Long?) {
                                        insert.toString()
                                    }
                                })
                        }
                        Log.d("NEWLYAVAILABLE", "synchronizeDynamicListInDB")
                    }
                })
            signalViewModel.getAnimalPredator(PreferencesUtils.getString("userSID", "", this)).observe(this, object : Observer<List<Animal>> {
                override fun onChanged(predatorList: List<Animal>?) {
                    // Predators are stored in the same way as animals, one insert per list entry.
                    for (predator in predatorList!!) {
                        signalViewModel.storeAnimalPredatorToDB(
                            application,
                            PredatorTable(predator.id.toLong(), predator.name)
                        ).observe(this@MapActivity, object : Observer<Long> {
                            override fun onChanged(insert: Long?) {
                                insert.toString()
                            }
                        })
                    }
                }
            })
            signalViewModel.getObservationTypesAndStatus(PreferencesUtils.getString("userSID", "", this)).observe(this, object : Observer<List<SignalType>> {
                override fun onChanged(signalTypesList: List<SignalType>?) {
                    for (signal in signalTypesList!!) {
                        // The type row keeps isShaped as its shaped flag.
                        val typeTable = TypeTable(signal.id.toLong(), signal.name, signal.isShaped)
                        signalViewModel.storeType(application, typeTable)
                            .observe(this@MapActivity, object : Observer<Long>{
                                override fun onChanged(insert: Long?) {
                                    // Status rows are built only after their type insert emits,
                                    // and each takes that emitted Long as its type id. Example: if
                                    // storeType emits 7, every status of that signal type is
                                    // stored with type id 7.
                                    val statusList = signal.status.map { status ->
                                        StatusTable(status.id.toLong(), insert!!, status.name)
                                    }
                                    // Each status of the type is inserted on its own, and the
                                    // emitted result is not used.
                                    for (statusTable in statusList) {
                                        signalViewModel.storeStatus(application, statusTable)
                                            .observe(this@MapActivity, object : Observer<Long> {
                                                override fun onChanged(insertStatus: Long?) {
                                                    insertStatus.toString()
                                                }
                                            })
                                    }
                                }
                            })
                    }
                }
            })
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("Not yet implemented")
    }
}
