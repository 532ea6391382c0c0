/*
 * Shows the signed-in user's stored profile in an editable form and sends the edited profile to
 * the server. The form is filled from values in PreferencesUtils, and field validators, a birthday
 * picker and two spinners are attached to it. Picker and spinner results are stored in fields of
 * this fragment. On submit the handler checks the form, turns the address into coordinates, and
 * calls RegisterViewModel.updateProfileUser. When the server replies "updated", the handler saves
 * the profile and the password hash locally, clears the temporary password keys and opens the
 * confirmation screen.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputEditText
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.BirthdayDate
import fr.jaldalia.appliloup.data.model.DateModel
import fr.jaldalia.appliloup.data.model.RegisterResponse
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.extension.attachTo
import fr.jaldalia.appliloup.extension.convertDateToString
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.extension.isValidEmail
import fr.jaldalia.appliloup.extension.isValidName
import fr.jaldalia.appliloup.extension.isValidPhone
import fr.jaldalia.appliloup.extension.onDateClickListener
import fr.jaldalia.appliloup.extension.replaceWith
import fr.jaldalia.appliloup.extension.show
import fr.jaldalia.appliloup.handler.UserCallbackDialog
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import fr.jaldalia.appliloup.ui.viewmodel.LoginViewModel
import fr.jaldalia.appliloup.ui.viewmodel.RegisterViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements UserCallbackDialog, so completeAllTheRequiredFields is the hook that shows the
 * empty-fields dialog from this screen.
 */
class EditProfileFragment : Fragment(), UserCallbackDialog {

    private lateinit var registerViewModel: RegisterViewModel
    private lateinit var loginViewModel: LoginViewModel
    /**
     * -1 means no job type has been picked yet, and the submit check refuses the form while it is
     * -1. Any other value is the spinner index plus one.
     */
    private var jobTypeSelected = -1
    /**
     * Same convention as jobTypeSelected: -1 means nothing has been picked, otherwise the value is
     * the gender spinner index plus one. That 1-based value is sent to the server as a string.
     */
    private var genderSelected = -1
    /**
     * Holds its month zero-based, as Calendar.MONTH does. initDatePickers sets it, and the picker
     * observer replaces it. It must be set before onDateClickListener reads it in onViewCreated.
     */
    private lateinit var birthdayDate: BirthdayDate
    /**
     * Assigned by the submit handler from geocoding, just before updateProfileUser is called. The
     * response observer reads it afterwards to fill lat and lng of the saved User.
     */
    private lateinit var position: LatLng

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onPrepareOptionsMenu below would not be invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both view models are scoped to the activity, so every fragment that asks the same
        // activity for them gets the same instances.
        val viewModelStoreOwner = this.activity
            ?: throw IllegalStateException("No Activity")
        registerViewModel =
            ViewModelProvider(viewModelStoreOwner, RegisterViewModel.Factory)[RegisterViewModel::class.java]
        loginViewModel =
            ViewModelProvider(viewModelStoreOwner, LoginViewModel.Factory)[LoginViewModel::class.java]
        return inflater.inflate(R.layout.fragment_profile_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The coroutine launched here on Dispatchers.Main is posted to the main thread, so the
        // saved values reach the fields after onViewCreated has returned.
        initSavedData()
        initEditTextListener()
        // Must run before the next statement, because onDateClickListener receives birthdayDate,
        // which is lateinit and is only set inside initDatePickers.
        initDatePickers()
        requireView().findViewById<TextInputEditText>(R.id.birthdayDateEdit)
            .onDateClickListener(requireContext(), birthdayDate).observe(viewLifecycleOwner, object : Observer<DateModel> {
                override fun onChanged(newDate: DateModel) {
                    // The code treats the picker's month as 1-based and converts it back to
                    // zero-based. For example, a DateModel month of 3 (March) is stored as 2.
                    birthdayDate = BirthdayDate(
                        newDate.dayOfMonth,
                        newDate.month - 1,
                        newDate.year
                    )
                }
            })

        val jobTypes = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.job_type,
            android.R.layout.simple_spinner_item
        )
        // attachTo returns a LiveData of the selected index, observed only while the view
        // lifecycle is alive.
        jobTypes.attachTo(requireView().findViewById<SmartMaterialSpinner<String>>(R.id.registerJobType))
            .observe(viewLifecycleOwner, object : Observer<Int> {
                override fun onChanged(newJobTypeSelected: Int) {
                    // Shifts the index by one so that 0 stays free and -1 can mean "none". Index 0
                    // becomes 1, index 1 becomes 2.
                    jobTypeSelected = newJobTypeSelected + 1
                }
            })

        val genderAdapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.gender,
            android.R.layout.simple_spinner_item
        )
        genderAdapter.attachTo(requireView().findViewById<SmartMaterialSpinner<String>>(R.id.genderPicker))
            .observe(viewLifecycleOwner, object : Observer<Int> {
                override fun onChanged(newGenderSelected: Int) {
                    genderSelected = newGenderSelected + 1
                }
            })

        // The submit handler later gives priority to a "tempNewPassword" preference over the
        // stored hash.
        requireView().findViewById<Button>(R.id.modifyPassword)
            .setOnClickListener() { findNavController().navigate(R.id.action_profileEditFragment_to_modifyPasswordFragment) }

        requireView().findViewById<Button>(R.id.finalizeFirstStepRegister)
            .setOnClickListener() {
                // Shown on every click. Each branch below hides it again, except a response whose
                // field is null.
                requireView().findViewById<ProgressBar>(R.id.registerProgressBar).show()
                // Without network the same empty-fields dialog is shown as for a missing field.
                if (isNetworkAvailable()) {
                    // The !! assertions assume each TextInputEditText has non-null text. The check
                    // is emptiness only; format problems are flagged by the validators from
                    // initEditTextListener but do not block submission.
                    if (requireView().findViewById<TextInputEditText>(R.id.registerEmailEdit).text!!.isNotEmpty()
                        && requireView().findViewById<TextInputEditText>(R.id.registerNameEdit).text!!.isNotEmpty()
                        && requireView().findViewById<TextInputEditText>(R.id.registerFirstNameEdit).text!!.isNotEmpty()
                        && requireView().findViewById<TextInputEditText>(R.id.registerHomePhoneEdit).text!!.isNotEmpty()
                        && requireView().findViewById<TextInputEditText>(R.id.registerSmartphoneEdit).text!!.isNotEmpty()
                        && requireView().findViewById<TextInputEditText>(R.id.registerPseudoEdit).text!!.isNotEmpty()

                        && requireView().findViewById<TextInputEditText>(R.id.registerAddressEdit).text!!.isNotEmpty()
                        && requireView().findViewById<TextInputEditText>(R.id.registerCityEdit).text!!.isNotEmpty()
                        && requireView().findViewById<TextInputEditText>(R.id.registerZipCodeEdit).text!!.isNotEmpty()
                        && requireView().findViewById<TextInputEditText>(R.id.registerCountryEdit).text!!.isNotEmpty()
                        && jobTypeSelected != -1
                        && genderSelected != -1
                    ) {
                        // Geocodes the four address fields, so edited address text always gets
                        // fresh coordinates.
                        position = registerViewModel.findCoordinates(
                            address = requireView().findViewById<TextInputEditText>(R.id.registerAddressEdit).text.toString(),
                            zipCode = requireView().findViewById<TextInputEditText>(R.id.registerZipCodeEdit).text.toString(),
                            city = requireView().findViewById<TextInputEditText>(R.id.registerCityEdit).text.toString(),
                            country = requireView().findViewById<TextInputEditText>(R.id.registerCountryEdit).text.toString(),
                            requireContext()
                        )
                        // Converts the zero-based month back to 1-based for the string. For
                        // example, stored (15, 2, 1990) is passed as (15, 3, 1990).
                        val birthdayDateString = convertDateToString(BirthdayDate(birthdayDate.dayOfMonth, birthdayDate.month + 1, birthdayDate.year))
                        // A value of 2 means spinner index 1, the entry initSavedData selects when
                        // "userIsPro" is true.
                        val isProFromSpinner = jobTypeSelected == 2
                        // The session id sent with the update, stored under "userSID".
                        val userSID =
                            PreferencesUtils.getString("userSID", "", requireContext())
                        // The stored hash; the server receives the password hashed.
                        val userPassword = PreferencesUtils.getString(
                            "userPassword",
                            "",
                            requireContext()
                        )
                        // A password changed on the modify-password screen takes precedence over the stored one
                        val newPassword = PreferencesUtils.getString(
                            "tempNewPassword",
                            userPassword,
                            requireContext()
                        )
                        // The EditText views themselves are passed, not their text. The call can
                        // return null, and in that case the safe call means nothing is observed.
                        registerViewModel.updateProfileUser(
                            sessionID = userSID,
                            registerEmailEdit = requireView().findViewById<EditText>(R.id.registerEmailEdit),
                            password = newPassword,
                            registerNameEdit = requireView().findViewById<EditText>(R.id.registerNameEdit),
                            registerFirstNameEdit = requireView().findViewById<EditText>(R.id.registerFirstNameEdit),
                            registerHomePhoneEdit = requireView().findViewById<EditText>(R.id.registerHomePhoneEdit),
                            registerSmartphoneEdit = requireView().findViewById<EditText>(R.id.registerSmartphoneEdit),
                            registerPseudoEdit = requireView().findViewById<EditText>(R.id.registerPseudoEdit),
                            registerAddressEdit = requireView().findViewById<EditText>(R.id.registerAddressEdit),
                            registerCityEdit = requireView().findViewById<EditText>(R.id.registerCityEdit),
                            registerZipCodeEdit = requireView().findViewById<EditText>(R.id.registerZipCodeEdit),
                            registerCountryEdit = requireView().findViewById<EditText>(R.id.registerCountryEdit),
                            latitude = position.latitude,
                            longitude = position.longitude,
                            pro = isProFromSpinner,
                            birthday = birthdayDateString,
                            genderSelected = genderSelected.toString(),
                        )?.observe(viewLifecycleOwner, object : Observer<RegisterResponse> {
                            override fun onChanged(updateResponse: RegisterResponse) {
                                // A response with a null field is ignored entirely. Any value
                                // other than "updated" only hides the progress bar.
                                updateResponse.response?.let {
                                    if (updateResponse.response == "updated") {
                                        // The field text is read again when the response arrives,
                                        // not at click time. Whatever the fields hold then is what
                                        // gets saved locally, while the coordinates and birthday
                                        // are the values computed at submit.
                                        val user = User(
                                            id = PreferencesUtils.getInt("userID", -1, requireContext()),
                                            email = requireView().findViewById<TextInputEditText>(
                                                R.id.registerEmailEdit
                                            ).text.toString(),
                                            password = newPassword,
                                            lastName = requireView().findViewById<TextInputEditText>(
                                                R.id.registerNameEdit
                                            ).text.toString(),
                                            firstName = requireView().findViewById<TextInputEditText>(
                                                R.id.registerFirstNameEdit
                                            ).text.toString(),
                                            phone = requireView().findViewById<TextInputEditText>(
                                                R.id.registerHomePhoneEdit
                                            ).text.toString(),
                                            mobile = requireView().findViewById<TextInputEditText>(
                                                R.id.registerSmartphoneEdit
                                            ).text.toString(),
                                            pseudo = requireView().findViewById<TextInputEditText>(
                                                R.id.registerPseudoEdit
                                            ).text.toString(),
                                            address = requireView().findViewById<TextInputEditText>(
                                                R.id.registerAddressEdit
                                            ).text.toString(),
                                            city = requireView().findViewById<TextInputEditText>(
                                                R.id.registerCityEdit
                                            ).text.toString(),
                                            postalCode = requireView().findViewById<TextInputEditText>(
                                                R.id.registerZipCodeEdit
                                            ).text.toString(),
                                            country = requireView().findViewById<TextInputEditText>(
                                                R.id.registerCountryEdit
                                            ).text.toString(),
                                            lat = position.latitude.toString(),
                                            lng = position.longitude.toString(),
                                            isPro = isProFromSpinner,
                                            birthday = birthdayDateString,
                                            civility = genderSelected.toString(),
                                        )
                                        // Stores the rebuilt User through LoginViewModel, so other
                                        // screens see the edited profile.
                                        loginViewModel.saveUserLocally(user, requireContext())
                                        // newPassword is already hashed; later edits send it and account
                                        // deletion checks against it.
                                        PreferencesUtils.saveString(
                                            "userPassword",
                                            newPassword,
                                            requireContext()
                                        )
                                        // Drops the cleartext copy of the password once the hash
                                        // has been stored.
                                        PreferencesUtils.remove("userPasswordClear", requireContext())
                                        // After this removal, the next edit falls back to
                                        // "userPassword", which now holds the value just sent.
                                        PreferencesUtils.remove(
                                            "tempNewPassword",
                                            requireContext()
                                        )
                                        // The confirmation screen receives its message and the
                                        // action it should follow next, which here leads to the
                                        // profile screen.
                                        findNavController().navigate(
                                            R.id.action_profileEditFragment_to_validationFragment2,
                                            bundleOf(
                                                "signalValidKey" to "La modification de votre profil a bien été enregistrée",
                                                "actionNavigateKey" to R.id.action_validationFragment2_to_profileFragment
                                            )
                                        )
                                        // Hidden after navigate has been requested. requireView is
                                        // still called here, so the view must still be attached at
                                        // this point.
                                        requireView().findViewById<ProgressBar>(R.id.registerProgressBar)
                                            .hide()
                                    } else {
                                        requireView().findViewById<ProgressBar>(R.id.registerProgressBar)
                                            .hide()
                                    }
                                }
                            }
                        })
                    } else {
                        // Reached when any required field is empty or a spinner is still -1.
                        completeAllTheRequiredFields()
                        requireView().findViewById<ProgressBar>(R.id.registerProgressBar).hide()
                    }
                } else {
                    // Network unavailable: reuses the empty-fields dialog, and no request is made.
                    completeAllTheRequiredFields()
                    requireView().findViewById<ProgressBar>(R.id.registerProgressBar).hide()
                }
            }
    }

    private fun initSavedData() {
        // Both the launch and the inner withContext use Dispatchers.Main, so every view access
        // below stays on the main thread. This scope is not tied to the fragment lifecycle, and
        // requireView throws if the view is gone when the block runs.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                requireView().findViewById<EditText>(R.id.registerEmailEdit).replaceWith(
                    PreferencesUtils.getString("userEmail", "", requireContext())
                )
                requireView().findViewById<EditText>(R.id.registerNameEdit).replaceWith(
                    PreferencesUtils.getString("userLastName", "", requireContext())
                )
                requireView().findViewById<EditText>(R.id.registerFirstNameEdit).replaceWith(
                    PreferencesUtils.getString("userFirstName", "", requireContext())
                )
                requireView().findViewById<EditText>(R.id.registerPseudoEdit).replaceWith(
                    PreferencesUtils.getString("userPseudo", "", requireContext())
                )
                requireView().findViewById<EditText>(R.id.registerHomePhoneEdit).replaceWith(
                    PreferencesUtils.getString("userPhone", "", requireContext())
                )
                requireView().findViewById<EditText>(R.id.registerSmartphoneEdit).replaceWith(
                    PreferencesUtils.getString("userMobile", "", requireContext())
                )
                requireView().findViewById<EditText>(R.id.registerAddressEdit).replaceWith(
                    PreferencesUtils.getString("userAddress", "", requireContext())
                )
                requireView().findViewById<EditText>(R.id.registerCityEdit).replaceWith(
                    PreferencesUtils.getString("userAddressCity", "", requireContext())
                )
                requireView().findViewById<EditText>(R.id.registerZipCodeEdit).replaceWith(
                    PreferencesUtils.getString("userAddressPostalCode", "", requireContext())
                )
                requireView().findViewById<EditText>(R.id.registerCountryEdit).replaceWith(
                    PreferencesUtils.getString("userAddressCountry", "", requireContext())
                )
                // The birthday field gets the raw stored string, the same "userDate" value that
                // initDatePickers parses.
                requireView().findViewById<EditText>(R.id.birthdayDateEdit).replaceWith(
                    PreferencesUtils.getString("userDate", "", requireContext())
                )
                // "M" selects index 0 and "Mme" selects index 1. Any other value, including a
                // missing one, selects index 2.
                when (PreferencesUtils.getString("userCivility", "", requireContext())) {
                    "M" -> {
                        requireView().findViewById<SmartMaterialSpinner<String>>(R.id.genderPicker)
                            .setSelection(0)
                    }
                    "Mme" -> {
                        requireView().findViewById<SmartMaterialSpinner<String>>(R.id.genderPicker)
                            .setSelection(1)
                    }
                    else -> {
                        requireView().findViewById<SmartMaterialSpinner<String>>(R.id.genderPicker)
                            .setSelection(2)
                    }
                }
                // Selecting index 1 for pro users matches the submit rule that jobTypeSelected ==
                // 2 (index 1 plus one) means pro.
                if (PreferencesUtils.getBoolean("userIsPro", false, requireContext())) {
                    requireView().findViewById<SmartMaterialSpinner<String>>(R.id.registerJobType)
                        .setSelection(1)
                } else {
                    requireView().findViewById<SmartMaterialSpinner<String>>(R.id.registerJobType)
                        .setSelection(0)
                }
            }
        }
    }

    /**
     * Attaches per-field validators. Address, city, zip code and country reuse the name rule, and
     * both phone fields use the phone rule.
     */
    private fun initEditTextListener() {
        requireView().findViewById<TextInputEditText>(R.id.registerEmailEdit)
            .isValidEmail()
        requireView().findViewById<TextInputEditText>(R.id.registerNameEdit)
            .isValidName()
        requireView().findViewById<TextInputEditText>(R.id.registerFirstNameEdit)
            .isValidName()
        requireView().findViewById<TextInputEditText>(R.id.registerHomePhoneEdit)
            .isValidPhone()
        requireView().findViewById<TextInputEditText>(R.id.registerSmartphoneEdit)
            .isValidPhone()
        requireView().findViewById<TextInputEditText>(R.id.registerPseudoEdit)
            .isValidName()
        requireView().findViewById<TextInputEditText>(R.id.registerAddressEdit)
            .isValidName()
        requireView().findViewById<TextInputEditText>(R.id.registerCityEdit)
            .isValidName()
        requireView().findViewById<TextInputEditText>(R.id.registerZipCodeEdit)
            .isValidName()
        requireView().findViewById<TextInputEditText>(R.id.registerCountryEdit)
            .isValidName()
    }

    /**
     * Only shows the dialog. Callers hide the progress bar themselves.
     */
    override fun completeAllTheRequiredFields() {
        HandleErrorDialog.createAlertDialogEmptyFields(requireContext())
    }

    private fun initDatePickers() {
        val calendar: Calendar = Calendar.getInstance()
        // Expects "userDate" as day-month-year with dashes, for example "15-03-1990".
        // SimpleDateFormat.parse throws ParseException on text that does not match, and that
        // exception is not caught.
        calendar.time = SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE).parse(PreferencesUtils.getString("userDate", "", requireContext()))
        val dayOfMonth: Int = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, so "15-03-1990" gives month 2 and birthdayDate becomes
        // (15, 2, 1990).
        val month: Int = calendar.get(Calendar.MONTH)
        val year: Int = calendar.get(Calendar.YEAR)
        birthdayDate = BirthdayDate(dayOfMonth, month, year)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Assumes the menu has at least one item. getItem(0) throws on an empty menu.
        val item = menu.getItem(0)
        item.isVisible = false
    }
}
