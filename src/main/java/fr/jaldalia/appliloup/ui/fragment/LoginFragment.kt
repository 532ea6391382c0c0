/*
 * Login screen: it checks that the email and password fields are filled, that a stored identifier
 * exists and that the network is up, then asks the activity-scoped LoginViewModel to log in and
 * observes the result. On success it saves the user and a hashed password, then opens the map
 * activity. On failure it hands the response code back to the view model with itself as
 * LoginCallback, which answers through the two dialog methods.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.extension.show
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import fr.jaldalia.appliloup.ui.viewmodel.LoginViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils
import fr.jaldalia.appliloup.utils.RegistrationValidator

/**
 * Login screen that grabs the user's credentials.
 * Configures the login and no account buttons.
 */
class LoginFragment : Fragment(), LoginCallback {
    /**
     * Set in onCreateView and scoped to the activity, so fragments of the same activity share one
     * instance.
     */
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws if the fragment is not attached to an activity.
        loginViewModel =
            ViewModelProvider(activity ?: throw IllegalStateException("Invalid Activity"), LoginViewModel.Factory)[LoginViewModel::class.java]

        // The toolbar belongs to the activity layout, not this fragment's; the safe call makes
        // both lines do nothing when it is absent.
        requireActivity().findViewById<MaterialToolbar>(R.id.loginToolbar)?.title = "Connexion"
        activity?.findViewById<MaterialToolbar>(R.id.loginToolbar)?.show()
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.noAccountToRegister).setOnClickListener {
            findNavController().navigate(R.id.action_loginFragment_to_registerStepOneFragment)
        }
        requireView().findViewById<Button>(R.id.appLogin).setOnClickListener {

            val progressBar = requireView().findViewById<ProgressBar>(R.id.loginProgressBar)
            // Shown before any check; each path below hides it again.
            progressBar.show()

            // Sent to userLogin together with both fields.
            val identifier = PreferencesUtils.getIdentifier(requireContext())
            // Every check must pass. A missing identifier, an empty field or no network all lead
            // to the same empty-fields dialog.
            if (identifier != null && requireView().findViewById<TextInputEditText>(R.id.emailLoginEdit).text!!.isNotEmpty() &&
                requireView().findViewById<TextInputEditText>(R.id.passwordLoginEdit).text!!.isNotEmpty() && isNetworkAvailable()
            ) {
                run {
                    // Takes the views rather than their text, and returns a nullable LiveData. The
                    // view lifecycle owner drops the observer when the view is destroyed.
                    loginViewModel.userLogin(
                        requireView().findViewById(R.id.emailLoginEdit),
                        requireView().findViewById(R.id.passwordLoginEdit), identifier
                    )?.observe(
                        viewLifecycleOwner,
                        Observer {
                            // A non-null user is the success case.
                            val user = it.user
                            if (user != null) {
                                loginViewModel.saveUserLocally(user, requireContext())

                                // The password is read from the field again when the response
                                // arrives and is hashed before it is stored.
                                PreferencesUtils.saveString(
                                    "userPassword",
                                    RegistrationValidator.generateHashedPassword(requireView().findViewById<TextInputEditText>(R.id.passwordLoginEdit).text.toString()),
                                    requireContext()
                                )

                                // Only the hash is kept: a clear password left by an earlier version is removed.
                                PreferencesUtils.remove("userPasswordClear", requireContext())
                                findNavController().navigate(R.id.action_loginFragment_to_mapActivity)
                            } else {
                                // Passing this fragment lets the view model call back into
                                // wrongPasswordOrEmail or completeAllTheRequiredFields.
                                loginViewModel.handleResponseCode(
                                    it.responseCode,
                                    this
                                )
                            }
                            // Runs after both outcomes.
                            requireView().findViewById<ProgressBar>(R.id.loginProgressBar).hide()
                        })
                }
            } else {
                completeAllTheRequiredFields()
                requireView().findViewById<ProgressBar>(R.id.loginProgressBar).hide()
            }

        }
    }

    /**
     * Called back by the view model through LoginCallback.
     */
    override fun wrongPasswordOrEmail() {
        HandleErrorDialog.createAlertDialogWithTitleAndBody(
            R.string.wrong_password_email_title,
            R.string.wrong_password_email_body,
            requireContext()
        )
    }


    /**
     * Used both by the failed local checks and through the callback.
     */
    override fun completeAllTheRequiredFields() {
        HandleErrorDialog.createAlertDialogEmptyFields(requireContext())
    }
}
