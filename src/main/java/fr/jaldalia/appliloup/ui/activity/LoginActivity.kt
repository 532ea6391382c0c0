/*
 * Hosts the login navigation graph, provides its toolbar, up navigation and back handling, and
 * saves the Firebase instance token to preferences. onCreate first inflates the layout and
 * toolbar, then starts an asynchronous token request whose listener stores the token. onStart
 * attaches the graph to the container once per instance. Back presses are routed by the type of
 * the NavHostFragment's first child fragment.
 */
package fr.jaldalia.appliloup.ui.activity

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.iid.FirebaseInstanceId
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.ui.fragment.LoginFragment
import fr.jaldalia.appliloup.ui.fragment.RegisterStepOneFragment
import fr.jaldalia.appliloup.ui.viewmodel.LoginViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils

class LoginActivity : AppCompatActivity() {
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel is scoped to this activity, so it survives configuration changes, and
        // LoginViewModel.Factory builds it.
        loginViewModel = ViewModelProvider(this, LoginViewModel.Factory).get(LoginViewModel::class.java)

        setContentView(R.layout.activity_login)

        setupToolbar()

        // The listener runs later, when the request completes, so onCreate does not wait for the
        // token.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("LoginActivity", "getInstanceId failed", task.exception)
                    // On failure only the warning is logged and setIdentifier is not called; a
                    // null result or token below is also skipped.
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                task.result?.token?.let {
                    PreferencesUtils.setIdentifier(it, applicationContext)
                }
            })
    }

    override fun onBackPressed() {
        val navHost = supportFragmentManager.findFragmentById(R.id.loginFragmentContainerView) as NavHostFragment
        // Only the first child fragment is checked, and an empty list here would throw
        // IndexOutOfBoundsException.
        val currentFragment = navHost.childFragmentManager.fragments[0]

        // On the login or first register screen the default back behaviour applies. On any other
        // screen the whole task affinity closes instead of popping back.
        if(currentFragment is LoginFragment || currentFragment is RegisterStepOneFragment) {
            super.onBackPressed()
        } else {
            finishAffinity()
            finish()
        }

    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.loginToolbar))
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_button_arrow_back)

        // The arrow goes through onNavigateUp, so it moves up within the login graph.
        findViewById<MaterialToolbar>(R.id.loginToolbar).setNavigationOnClickListener {
            onNavigateUp()
        }
    }

    override fun onNavigateUp(): Boolean {
        // Delegates to the NavController, and the returned boolean tells whether it navigated.
        return findNavController(R.id.loginFragmentContainerView).navigateUp()
    }

    /**
     * onStart runs each time the activity comes back to the foreground. The graph is set only once
     * per instance, so a return keeps the current screen and what was typed.
     */
    private var isNavigationSet = false

    override fun onStart() {
        super.onStart()
        if (!isNavigationSet) {
            findNavController(R.id.loginFragmentContainerView).setGraph(R.navigation.login_navigation)
            isNavigationSet = true
        }
    }
}
