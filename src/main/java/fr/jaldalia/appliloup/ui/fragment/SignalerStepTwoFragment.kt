/*
 * Collects the second step of a signal report. When city, zip and country pass the isNotEmpty
 * check, their text and the address go to the activity-scoped SignalViewModel, and the screen
 * navigates on. The host activity must implement DrawerLocker, because the drawer is locked when
 * the view is created and again on every start.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.isNotEmpty
import fr.jaldalia.appliloup.ui.activity.DrawerLocker
import fr.jaldalia.appliloup.ui.viewmodel.SignalViewModel

class SignalerStepTwoFragment : Fragment() {

    private lateinit var signalViewModel: SignalViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to the activity, not this fragment. The same instance, and what
        // prepareStepTwo stores in it, outlives this fragment and can be reached from other
        // fragments of that activity.
        signalViewModel = ViewModelProvider(activity
            ?: throw IllegalStateException("Invalid Activity"), SignalViewModel.Factory).get(
            SignalViewModel::class.java
        )
        setHasOptionsMenu(true)
        (requireActivity() as DrawerLocker).setDrawerEnabled(false)
        return inflater.inflate(R.layout.fragment_signaler_step_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.validateSignalStep).setOnClickListener {
            // Only city, zip and country are required; the address is passed even when blank. A
            // failed check leaves the screen unchanged.
            if (requireView().findViewById<TextInputEditText>(R.id.signalStepTwoCityEdit)
                    .isNotEmpty() && requireView().findViewById<TextInputEditText>(R.id.signalStepTwoZipEdit)
                    .isNotEmpty() && requireView().findViewById<TextInputEditText>(
                    R.id.signalStepTwoCountryEdit
                ).isNotEmpty()
            ) {
                signalViewModel.prepareStepTwo(
                    requireView().findViewById<TextInputEditText>(R.id.signalStepTwoCityEdit).text.toString(),
                    requireView().findViewById<TextInputEditText>(R.id.signalStepTwoZipEdit).text.toString(),
                    requireView().findViewById<TextInputEditText>(R.id.signalStepTwoCountryEdit).text.toString(),
                    requireView().findViewById<TextInputEditText>(R.id.signalStepTwoAddressEdit).text.toString(),
                    requireContext()
                )
                // Navigation runs only after prepareStepTwo returns, so the values have already
                // been handed to the view model.
                findNavController().navigate(R.id.action_signalerStepTwoFragment_to_signalerFragmentStepTwoBis)

            }
        }
    }

    override fun onStart() {
        super.onStart()
        (requireActivity() as DrawerLocker).setDrawerEnabled(false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Hide the menu item
        val menuItem = menu.getItem(0)
        menuItem.isVisible = false
    }
}
