package fr.jaldalia.appliloup.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.disconnectFromApp
import fr.jaldalia.appliloup.extension.getStringResourceByName
import fr.jaldalia.appliloup.handler.dialog.DeleteAccountListener
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import fr.jaldalia.appliloup.ui.dialog.InputDialog
import fr.jaldalia.appliloup.ui.dialog.TwoButtonVerticalDialog
import fr.jaldalia.appliloup.ui.viewmodel.ProfileViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils
import fr.jaldalia.appliloup.utils.RegistrationValidator

/**
 * Class to make navigation work for user profile
 */
class ProfileActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener, DeleteAccountListener, DeleteUserInputListener {

    /**
     *  Local IVar declaration
     */
    private lateinit var profileViewModel: ProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this activity, so it is kept across configuration changes.
        profileViewModel = ViewModelProvider(this, ProfileViewModel.Factory).get(ProfileViewModel::class.java)
        setContentView(R.layout.activity_profile)
        setupToolbar()
        configureDrawerLayout()
    }

    /**
     * onStart runs each time the activity comes back to the foreground. This flag sets the graph
     * only once per instance, so a return does not reset navigation to the start destination. A
     * recreated instance starts with false again.
     */
    private var isNavigationSet = false;

    /**
     * Setting up toolbar function
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.profileToolbar))
        findViewById<MaterialToolbar>(R.id.profileToolbar).setNavigationOnClickListener {
            onNavigateUp()
        }
    }

    override fun onStart() {
        super.onStart()
        if(!isNavigationSet) {
            this.findNavController(R.id.profileFragmentContainer).setGraph(R.navigation.profile_navigation)
            isNavigationSet = true
        }
    }

    /**
     * Function to make drawer navigation available for this screen
     */
    private fun configureDrawerLayout(){
        // 1 - Configure toggle to open/close drawer
        val toggle = ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(R.id.drawerLayout), findViewById<MaterialToolbar>(R.id.profileToolbar),
            R.string.nav_app_bar_open_drawer_description, R.string.nav_app_bar_navigate_up_description)
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
        toggle.syncState()

        // 2 - Set icon color according SDK
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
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
        // This drawer has no branch for goToMyAccount, so selecting it only returns true.
        if(item.itemId == R.id.goToMySignals){
            startActivity(Intent(this, MyReportsActivity::class.java))
        }
        if(item.itemId == R.id.goToNotifications){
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
            intent.putExtra("makeNewSignal", 1)
            startActivity(intent)
        }

        return true
    }

    /**
     * Display action bar on activity
     * @param menu
     * @return Boolean
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the delete_user menu show in the toolbar.
        menuInflater.inflate(R.menu.delete_user, menu)

        return true
    }

    /**
     * Handle behaviour for each clicked action from the action bar
     * @param item
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Deletion takes three steps. The yes/no dialog calls acceptDelete, then the password
        // input dialog calls deleteUserAccount. Both reach this activity through the listener
        // interfaces it implements.
        return when (item.itemId) {
            R.id.deleteUser -> {
                // Ask the user to confirm the account deletion
                TwoButtonVerticalDialog(this, this,
                    "OUI", "NON",
                    getStringResourceByName("delete_user_title", this),
                    getStringResourceByName("delete_user_body", this)
                ).show()

                // Returning true consumes the click so super does not also handle it.
                true
            }

            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Handling back navigation press
     */
    override fun onBackPressed() {
        if(findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)){
            // Only read while the drawer is open; null on the start destination, where back goes
            // on as usual.
            val previousFragment = this.findNavController(R.id.profileFragmentContainer).previousBackStackEntry?.destination

            // When the previous destination is the validation screen, back only closes the drawer
            // and does not navigate back to it.
            if(previousFragment?.displayName == "ValidationFragment"){
                // Only close the drawer instead of navigating back
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
            }else{
                super.onBackPressed()
            }
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Delete user
     */
    override fun acceptDelete() {
        // Second confirmation step. The typed password comes back through deleteUserAccount.
        InputDialog(this, this,
            "Valider", "Cancel",
            getStringResourceByName("input_delete_user_title", this),
            getStringResourceByName("input_delete_user_body", this)
        ).show()
    }

    /**
     * Cancel delete user
     */
    override fun cancelDelete() {
        // Do nothing
    }

    /**
     * Delete account route
     */
    override fun deleteUserAccount(input: String) {
        // Check that password is correct
        if(PreferencesUtils.getString("userPassword", "", this) == RegistrationValidator.generateHashedPassword(input)) {
            // Delete user account
            val userID =  PreferencesUtils.getInt("userID", 1, this)
            // The entered text's hash is compared with the stored hash before any request is
            // made. The session id and user id are then read from preferences.
            val userSID = PreferencesUtils.getString("userSID", "", this)

            // The observer is tied to this activity's lifecycle. Only the exact string "true"
            // counts as success. Any other response shows the same wrong-password dialog as a
            // local mismatch.
            profileViewModel.deleteUser(userSID, userID).observe(this, Observer { response ->
                if(response == "true") {
                    // All good we redirect the user to login screen
                    disconnectFromApp()
                    // The session is disconnected first, then the login screen opens.
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    // Error
                    HandleErrorDialog.createAlertDialogWithTitleAndBody(
                        R.string.wrong_password_user_title,
                        R.string.wrong_password_user_body,
                        this
                    )
                }
            })
        } else {
            // Error
            HandleErrorDialog.createAlertDialogWithTitleAndBody(
                R.string.wrong_password_user_title,
                R.string.wrong_password_user_body,
                this
            )
        }
    }
}
