/*
 * Builds the fourth step of the report flow, where the user chooses which stored identity details
 * (last name, first name, mobile number) go with the report. It shares the activity-scoped
 * SignalViewModel with the earlier steps and keeps one flag per switch. It warns the user when all
 * three are off, and on validation it passes the flags to prepareFourthStep, then navigates to the
 * map with a marker argument.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.show
import fr.jaldalia.appliloup.ui.activity.DrawerLocker
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import fr.jaldalia.appliloup.ui.viewmodel.SignalViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils

/**
 * Représente la quatrième activité du chemin menant à la création d'un signalement.
 */
class SignalerStepFourFragment : Fragment() {

    private lateinit var signalViewModel: SignalViewModel
    /**
     * All three flags start true, so any switch the user never touches is passed as shown to
     * prepareFourthStep.
     */
    private var showMyName = true
    private var showMyFirstName = true
    private var showMyNumber = true

    companion object {
        /**
         * Argument key set to 1 in the bundle sent to the map destination when a report is
         * submitted.
         */
        const val SEND_NEW_SIGNAL = "newSignal"
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Using the activity as owner returns the same instance the earlier steps filled in; a
        // detached fragment throws instead.
        signalViewModel = activity?.let {
            ViewModelProvider(it, SignalViewModel.Factory)[SignalViewModel::class.java]
        } ?: throw IllegalStateException("No Activity")
        setHasOptionsMenu(true)
        // The host activity must implement DrawerLocker or this cast throws; disabling the drawer
        // keeps the user inside the step flow.
        val navLocker = requireActivity() as DrawerLocker
        navLocker.setDrawerEnabled(false)
        return inflater.inflate(R.layout.fragment_signaler_step_four, container, false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Hides whatever item sits at index 0; an empty menu would make getItem throw.
        val notificationsItem = menu.getItem(0)
        notificationsItem.isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each switch stores its state and rechecks, so the alert appears only when a change
        // leaves all three off.
        requireView().findViewById<SwitchCompat>(R.id.switchShowMyName).setOnCheckedChangeListener { _, isChecked ->
            showMyName = isChecked
            showAlert()
        }
        requireView().findViewById<SwitchCompat>(R.id.switchShowMyFirstName).setOnCheckedChangeListener { _, isChecked ->
            showMyFirstName = isChecked
            showAlert()
        }
        requireView().findViewById<SwitchCompat>(R.id.switchShowMyPhoneNumber).setOnCheckedChangeListener { _, isChecked ->
            showMyNumber = isChecked
            showAlert()
        }

        // Labels show the stored values, or stay empty when a key was never saved.
        requireView().findViewById<TextView>(R.id.showMyNameLabel).text = PreferencesUtils.getString(key = "userLastName", defaultVal = "", context = requireContext())
        requireView().findViewById<TextView>(R.id.showMyFirstNameLabel).text = PreferencesUtils.getString(key = "userFirstName", defaultVal = "", context = requireContext())
        requireView().findViewById<TextView>(R.id.showMyPhoneNumberLabel).text = PreferencesUtils.getString(key = "userMobile", defaultVal = "", context = requireContext())

        requireView().findViewById<Button>(R.id.validateSignalStep).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.signalProgressBar).show()
            // The choices are handed to the view model before navigating, so they are recorded
            // before this fragment leaves.
            signalViewModel.prepareFourthStep(showMyName, showMyFirstName, showMyNumber)
            findNavController().navigate(R.id.action_signalerStepFourFragment_to_mapFragment, bundleOf(SEND_NEW_SIGNAL to 1))
        }
    }

    /**
     * Test si l'utilisateur a activé les switch ou s'il les a tous désactivés. Dans ce dernier cas,
     * une alerte est affichée pour signifier à l'utilisateur que son Pseudo sera publié.
     */
    private fun showAlert() {

        if (!showMyName && !showMyFirstName && !showMyNumber) {
            // The pseudo is appended straight after the message text, with no separator added
            // here.
            val message = getString(R.string.verification_show_pseudo_contenu) +
                PreferencesUtils.getString(key = "userPseudo", defaultVal = "", context = requireContext())
            HandleErrorDialog
                .createAlertDialogWithValidationForSignal(
                    title = R.string.verification_show_pseudo_title,
                    contentMessage = message,
                    context = requireActivity())
        }
    }
}
