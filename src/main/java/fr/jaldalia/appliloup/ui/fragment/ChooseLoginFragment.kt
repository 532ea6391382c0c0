/*
 * Offers the entry screen where the user continues to the map without an account, opens the login
 * screen or starts registration. Before wiring these buttons, it tries a silent login with
 * credentials stored through PreferencesUtils. A user returned by LoginViewModel is saved locally,
 * and the fragment then jumps straight to the map.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.MaterialToolbar
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.ui.viewmodel.LoginViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils

/**
 * ChooseLoginFragment is a fragment that will be used to choose the login method.
 * That means login in to the app or login as a guest.
 */
class ChooseLoginFragment: Fragment() {

    /**
     * LoginViewModel is the view model of the ChooseLoginFragment
     */
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.apply {
            // The view model is scoped to the activity, so this LoginViewModel instance is shared
            // with other fragments of that activity. autoLogin relies on this field being set here
            // before onViewCreated runs.
            loginViewModel = ViewModelProvider(this, LoginViewModel.Factory)[LoginViewModel::class.java]
        }

        activity?.findViewById<MaterialToolbar>(R.id.loginToolbar)
            ?.hide()

        // Leaves full-screen mode so the system status bar is visible on this screen.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        return inflater.inflate(R.layout.fragment_choose_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        // Runs before the buttons are wired, so a successful stored login can navigate away
        // without any click.
        autoLogin(context)

        requireView().findViewById<Button>(R.id.laterConnect).setOnClickListener {
            findNavController().navigate(R.id.action_chooseLoginFragment_to_mapActivity)
        }

        requireView().findViewById<Button>(R.id.connectToApp).setOnClickListener {
            findNavController().navigate(R.id.action_chooseLoginFragment_to_loginFragment)
        }

        requireView().findViewById<Button>(R.id.register).setOnClickListener {
            findNavController().navigate(R.id.action_chooseLoginFragment_to_RGPDFragment)
        }
    }

    /**
     * autoLogin is a method that will be used to auto login the user with the saved credentials.
     * @param context is the context of the application
     */
    private fun autoLogin(context: Context) {
        val identifier = PreferencesUtils.getIdentifier(context)

        val email = PreferencesUtils.getString("userEmail", "", context)
        val password = PreferencesUtils.getString("userPassword", "", context)

        // A missing email or password, or no network, records userConnected as false and skips the
        // remote call entirely.
        if (email == "" || password == "" || !isNetworkAvailable()) {
            PreferencesUtils.saveBoolean("userConnected", false, requireContext())
            return
        }else{
            // With a null identifier nothing happens: there is no login call and no change to
            // userConnected.
            if (identifier != null){
                val userLiveData = loginViewModel.autoLogin(email, password, identifier)
                // Observed with the view lifecycle, so the callback stops once the view is
                // destroyed. A response whose user is null leaves the user on this screen.
                userLiveData?.observe(viewLifecycleOwner){
                    if(it.user != null){
                        loginViewModel.saveUserLocally(it.user, context)
                        findNavController().navigate(R.id.action_chooseLoginFragment_to_mapActivity)
                    }
                }
            }
        }
    }
}
