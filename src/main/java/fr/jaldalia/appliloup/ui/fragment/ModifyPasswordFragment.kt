/*
 * Lets the user change their password. A click checks that both new-password fields are filled and
 * the network is up, that the typed current password hashes to the stored hash, and that the new
 * password and its confirmation match. On success it records the new password in the
 * activity-scoped RegisterViewModel and in preferences, then navigates to the profile edit screen.
 * Each failure shows an error dialog through the ModifyPasswordCallback methods.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.extension.isNotEmpty
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import fr.jaldalia.appliloup.ui.viewmodel.RegisterViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils
import fr.jaldalia.appliloup.utils.RegistrationValidator

class ModifyPasswordFragment : Fragment(), ModifyPasswordCallback {

    private lateinit var registerViewModel: RegisterViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the activity as the ViewModel owner, so other fragments of the same activity get
        // this same instance and can read the flags set below. A detached fragment throws instead.
        registerViewModel = activity?.let {
            ViewModelProvider(it, RegisterViewModel.Factory)[RegisterViewModel::class.java]
        } ?: throw IllegalStateException("No Activity")
        return inflater.inflate(
            R.layout.fragment_modify_password,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once when the view is created. Every later click compares against this value, not a
        // fresh read.
        val storedPasswordHash = PreferencesUtils
            .getString("userPassword", "", requireContext())
        requireView().findViewById<Button>(R.id.changeNewPassword).setOnClickListener {
            val typedPasswordHash = RegistrationValidator.generateHashedPassword(
                requireView().findViewById<TextInputEditText>(R.id.registerExistingPasswordEdit).text.toString()
            )
            // The network check is grouped with the empty-field checks, so being offline also
            // shows the empty-fields dialog. The current-password field itself is not checked for
            // emptiness here.
            if(
                requireView().findViewById<TextInputEditText>(
                    R.id.registerConfirmPasswordEdit
                ).isNotEmpty() &&
                requireView().findViewById<TextInputEditText>(
                    R.id.registerPasswordEdit
                ).isNotEmpty() &&
                isNetworkAvailable()
            ) {
                // A mismatched confirmation falls into this branch too, so it shows the
                // wrong-current-password dialog rather than a separate message.
                if (
                    storedPasswordHash != typedPasswordHash ||
                    requireView().findViewById<TextInputEditText>(
                        R.id.registerConfirmPasswordEdit
                    ).text.toString() != requireView().findViewById<TextInputEditText>(
                        R.id.registerPasswordEdit).text.toString()) {

                    wrongCurrentPassword()

                    return@setOnClickListener
                }
                // Both values are set before navigating, so the profile edit screen finds them
                // already in the shared ViewModel. The ViewModel keeps the plain text, while
                // preferences get the hash.
                registerViewModel.passwordModified = true
                registerViewModel.newPassword = requireView().findViewById<TextInputEditText>(R.id.registerPasswordEdit).text.toString()
                // Kept hashed, as the profile edit sends it and as "userPassword" holds it.
                PreferencesUtils.saveString(
                    "tempNewPassword",
                    RegistrationValidator.generateHashedPassword(requireView().findViewById<TextInputEditText>(R.id.registerPasswordEdit).text.toString()),
                    requireContext()
                )
                findNavController().navigate(R.id.action_modifyPasswordFragment_to_profileEditFragment)
            } else {
                completeAllTheRequiredFields()
            }
        }
    }

    // ERRORS DIALOG
    override fun wrongCurrentPassword() {
        HandleErrorDialog.createAlertDialogWithTitleAndBody(
            R.string.wrong_actual_password_title,
            R.string.wrong_actual_password_body,
            requireContext()
        )
    }
    /**
     * Used for empty fields and for no network alike.
     */
    override fun completeAllTheRequiredFields() {
        HandleErrorDialog.createAlertDialogEmptyFields(requireContext())
    }
}
