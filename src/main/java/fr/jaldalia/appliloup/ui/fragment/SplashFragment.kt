/*
 * Shows a fullscreen splash screen and chooses the next screen from saved preferences and network
 * state. With network and a saved email and password, it asks LoginViewModel to log in. A returned
 * user is saved locally and the map opens; with no user the login choice opens. The other paths
 * wait SPLASH_TIME milliseconds before navigating: to the login choice when credentials are
 * missing, to the map when offline with a saved userSID, and to the login choice otherwise.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.MaterialToolbar
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.ui.viewmodel.LoginViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils

class SplashFragment : Fragment() {

    private lateinit var loginViewModel: LoginViewModel

    companion object {
        const val SPLASH_TIME: Long = 3000 //This is 3 seconds
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is activity-scoped, so this LoginViewModel is shared with other fragments
        // of the same activity.
        loginViewModel = ViewModelProvider(activity
            ?: throw IllegalStateException("No activity"), LoginViewModel.Factory).get(
            LoginViewModel::class.java
        )
        return inflater.inflate(R.layout.splash_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run { findViewById<MaterialToolbar>(R.id.loginToolbar).hide() }
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        autoLogin()
    }

    private fun autoLogin() {
        val identifier: String? = PreferencesUtils.getIdentifier(requireContext())
        val userEmail = PreferencesUtils.getString("userEmail", "", requireContext())
        val userPassword = PreferencesUtils.getString("userPassword", "", requireContext())
        val userSID = PreferencesUtils.getString("userSID", "", requireContext())

        if (isNetworkAvailable()) {
            if (userEmail != "" && userPassword != "") {
                // When the identifier is null, or autoLogin returns null, no observer is attached
                // and this branch starts no navigation.
                identifier?.run {
                    // Observing with viewLifecycleOwner stops the callback once this fragment's
                    // view is destroyed.
                    loginViewModel.autoLogin(userEmail, userPassword, this)?.observe(viewLifecycleOwner) {
                        if (it.user != null) {
                            it.user.run {
                                loginViewModel.saveUserLocally(this,requireContext())
                                findNavController().navigate(R.id.action_splashFragment_to_mapActivity)
                            }
                        } else {
                            findNavController().navigate(R.id.action_splashFragment_to_chooseLoginFragment)
                        }
                    }
                }

            } else {
                // Handler() binds to the looper of the calling thread, here the main thread, so
                // the delayed navigation runs on the UI thread.
                Handler().postDelayed({
                    // activity is read again when the delay ends; if the fragment was detached by
                    // then, navigation is skipped.
                    activity?.run {
                        findNavController(R.id.loginFragmentContainerView).navigate(R.id.action_splashFragment_to_chooseLoginFragment)
                    }
                }, SPLASH_TIME)
            }
        } else if (userSID != "") {
            // Offline with a saved userSID, the user is marked as not connected, but the map still
            // opens.
            PreferencesUtils.saveBoolean("userConnected", false, requireContext())
            Handler().postDelayed({
                activity?.run {
                    findNavController(R.id.loginFragmentContainerView).navigate(R.id.action_splashFragment_to_mapActivity)
                }
            }, SPLASH_TIME)
        }
        else {
            PreferencesUtils.saveBoolean("userConnected", false, requireContext())
            Handler().postDelayed({
            activity?.run {
                findNavController(R.id.loginFragmentContainerView).navigate(R.id.action_splashFragment_to_chooseLoginFragment)
            }
        }, SPLASH_TIME)
        }
    }

}
