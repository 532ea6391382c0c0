/*
 * Collects the first page of a sign-up form, checks it, submits it and, when the account is
 * created, logs the new user in and opens the map screen. Spinner and date-picker selections
 * arrive through LiveData observers and are kept in fields, while the text fields are read
 * straight from the view when the finalize button is clicked. The click handler works out the age,
 * then checks the network, the 15-year minimum and every required field. It then geocodes the
 * address and sends the registration through the register view model. A "created" answer chains
 * into the login view model, which saves the user and a hashed password before navigating; any
 * other answer goes to the login view model's response-code handling together with this fragment
 * as the RegisterCallback.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.BirthdayDate
import fr.jaldalia.appliloup.data.model.DateModel
import fr.jaldalia.appliloup.data.model.LoginResponse
import fr.jaldalia.appliloup.data.model.RegisterResponse
import fr.jaldalia.appliloup.data.model.UserLogin
import fr.jaldalia.appliloup.extension.attachTo
import fr.jaldalia.appliloup.extension.convertDateToString
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.extension.isNotEmpty
import fr.jaldalia.appliloup.extension.isSamePassword
import fr.jaldalia.appliloup.extension.isValidEmail
import fr.jaldalia.appliloup.extension.isValidName
import fr.jaldalia.appliloup.extension.isValidPassword
import fr.jaldalia.appliloup.extension.isValidPhone
import fr.jaldalia.appliloup.extension.onDateClickListener
import fr.jaldalia.appliloup.extension.show
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import fr.jaldalia.appliloup.ui.viewmodel.LoginViewModel
import fr.jaldalia.appliloup.ui.viewmodel.RegisterViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils
import fr.jaldalia.appliloup.utils.RegistrationValidator
import java.time.LocalDate
import java.time.Period
import java.util.Calendar
import org.joda.time.Years

/**
 * Register the user.
 */
class RegisterStepOneFragment : Fragment(),
    RegisterCallback{

    /**
     * Obtained in onCreateView with the host activity as owner, so it is shared with other
     * fragments of that activity; here it geocodes the address and sends the registration.
     */
    private lateinit var registerViewModel: RegisterViewModel
    /**
     * Also scoped to the activity; used after a successful registration to log in and store the
     * user, and on failure to handle the response code.
     */
    private lateinit var loginViewModel: LoginViewModel

    /**
     * Language code sent with the registration; it stays "FR" until the language spinner reports
     * another index, and any unknown index falls back to it.
     */
    private var spokenLanguage = "FR"
    /**
     * Spinner index of the chosen job type, or -1 while nothing has been selected; the click
     * handler treats -1 as a missing field and 1 as a teacher.
     */
    private var jobTypeSelected = -1
    /**
     * Gender value sent to the server as a string: the spinner index plus one, so the first entry
     * is sent as "1"; -1 means no selection yet and blocks submission.
     */
    private var genderSelected = -1
    /**
     * Assigned only inside the click handler from the geocoding result, just before its latitude
     * and longitude are read; reading it before that assignment throws.
     */
    private lateinit var position: LatLng

    /**
     * Binds the view models and the toolbar before inflating the layout; the views themselves are
     * wired up in onViewCreated.
     */
    override fun onCreateView(
        inflater:
        LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Runs against the host activity; when the fragment is not attached, activity is null and
        // the elvis branch throws instead of leaving the lateinit view models unset.
        activity?.apply {
            // With the activity as owner, the view model outlives this fragment and is the same
            // instance other screens of that activity get.
            registerViewModel = ViewModelProvider(
                this, RegisterViewModel.Factory
            ).get(RegisterViewModel::class.java)

            loginViewModel = ViewModelProvider(
                this, LoginViewModel.Factory
            ).get(LoginViewModel::class.java)

            // The fragment's own layout is not inflated yet at this point, so the toolbar can only
            // come from the activity's view hierarchy.
            requireActivity().findViewById<MaterialToolbar>(R.id.loginToolbar)?.title = "Inscription"

            activity?.findViewById<MaterialToolbar>(R.id.loginToolbar)?.show()
        }
            ?: throw IllegalStateException("Invalid Activity")

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register_step_one, container, false)
    }

    /**
     * Order matters here: birthdayDate must be set before the date observer or the click handler
     * can read it, so initDatePickers runs first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives birthdayDate a default of today; if the user never picks a date, the age computed
        // on click is 0 and the under-15 dialog is shown.
        initDatePickers()
        // Set a listener for date of birth
        requireView().findViewById<TextInputEditText>(R.id.birthdayDateEdit).onDateClickListener(
            requireContext(), birthdayDate
        ).observe(viewLifecycleOwner, object : Observer<DateModel> {
            // Replaces birthdayDate on every emission from the picker, so the last picked date
            // wins.
            override fun onChanged(model: DateModel?) {
                // The picker posts a 1-based month; birthdayDate keeps Calendar's 0-based month
                birthdayDate = BirthdayDate(model!!.dayOfMonth, model.month - 1, model.year)
            }
        })

        // Adapter for Job Type
        val jobTypeAdapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.job_type, android.R.layout.simple_spinner_item
        )
        // The spinner is typed to CharSequence to match the ArrayAdapter built from the string
        // array resource.
        val jobTypeSpinner =
            requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.registerJobType)

        // attachTo pairs the adapter with the spinner and returns LiveData of the selected index,
        // observed only while the fragment's view lifecycle is active.
        attachTo(
            jobTypeAdapter, jobTypeSpinner
        ).observe(viewLifecycleOwner, object : Observer<Int> {
            // Keeps the raw index; the click handler later compares it with -1 and with 1.
            override fun onChanged(jobType: Int?) {
                jobTypeSelected = jobType!!
            }
        })

        // Adapter for Spoken Language
        val spokenLanguageAdapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.language_spoken, android.R.layout.simple_spinner_item
        )
        val spokenLanguageSpinner =
            requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.registerSpokenLanguage)

        attachTo(
            spokenLanguageAdapter, spokenLanguageSpinner
        ).observe(viewLifecycleOwner, object : Observer<Int?> {

            // Maps the language spinner index to a two-letter code, so the order of
            // R.array.language_spoken has to match these branches; for example index 2 gives "DE"
            // and index 7 gives "FR".
            override fun onChanged(spokenLanguageSelected: Int?) {
                when (spokenLanguageSelected) {
                    0 -> spokenLanguage = "FR"
                    1 -> spokenLanguage = "EN"
                    2 -> spokenLanguage = "DE"
                    3 -> spokenLanguage = "IT"
                    else -> spokenLanguage = "FR"
                }
            }
        })

        // Adapter for Gender
        val genderSpinnerAdapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.gender, android.R.layout.simple_spinner_item
        )
        val genderSpinner =
            requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.genderPicker)

        attachTo(
            genderSpinnerAdapter, genderSpinner
        ).observe(viewLifecycleOwner, object : Observer<Int> {
            // Shifting by one turns index 0 into 1 and index 1 into 2, so once a real entry (index
            // 0 or above) is chosen, genderSelected is no longer -1.
            override fun onChanged(gender: Int?) {
                genderSelected = gender!!.plus(1)
            }
        })

        // Installs the per-field validators; the click handler only checks whether fields are
        // empty, not what these validators report.
        initEditTextListener()

        // Listener for Register Button
        requireView().findViewById<Button>(R.id.finalizeFirstStepRegister)
            .setOnClickListener(object : View.OnClickListener {
                // Runs every check again on each click; only the spinner, language and birthday
                // fields carry over between clicks.
                override fun onClick(view: View?) {

                    // java.time exists from API 26; older devices get the same whole-year age from
                    // Joda-Time.
                    val age: Int = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val today: LocalDate = LocalDate.now()
                        // Calendar months start at 0, LocalDate months at 1
                        val birthDate: LocalDate = LocalDate.of(birthdayDate.year,
                            birthdayDate.month + 1,
                            birthdayDate.dayOfMonth)

                        // Period.between counts whole years only, so someone one day short of
                        // their 15th birthday gets 14 and is refused.
                        val period = Period.between(birthDate, today)
                        period.years
                    } else {
                        // Path for older devices: builds a Date from the stored Calendar-style
                        // fields, then lets Joda count full years up to today.
                        val today = org.joda.time.LocalDate.now()
                        val calendar = Calendar.getInstance()

                        // Calendar.set takes the 0-based month as stored, so no shift is needed
                        // here, unlike the java.time branch.
                        calendar.set(birthdayDate.year, birthdayDate.month, birthdayDate.dayOfMonth)
                        val birthDate = org.joda.time.LocalDate.fromDateFields(calendar.time)
                        val age = Years.yearsBetween(birthDate,today)
                        age.years
                    }

                    // Without network the click has no visible effect: no progress bar and no
                    // dialog.
                    if(isNetworkAvailable()) {
                        // Example: a birthday exactly 15 years ago today gives 15 and passes; a
                        // birthday one day later gives 14 and shows the dialog in the else branch.
                        if (age >= 15) {
                            // Shown before the field checks, so every exit path below has to hide
                            // it again; missingRequiredFields does this for the early returns.
                            requireView().findViewById<ProgressBar>(R.id.registerProgressBar).show()

                            // Warn the user and stop the loading when a required field is missing
                            fun missingRequiredFields() {
                                // Returns Unit, so "return missingRequiredFields()" both shows the
                                // dialog and leaves onClick in a single statement.
                                completeAllTheRequiredFields()
                                requireView().findViewById<ProgressBar>(R.id.registerProgressBar)
                                    .hide()
                            }

                            val emailToCheck =
                                requireView().findViewById<TextInputEditText>(R.id.registerEmailEdit)

                            // The email is checked first; when it is empty, the outer else branch
                            // shows the same empty-fields dialog and hides the progress bar.
                            if (emailToCheck.isNotEmpty()) {
                                val passwordEditText =
                                    requireView().findViewById<TextInputEditText>(R.id.registerPasswordEdit)
                                // Fields are checked in form order and the first empty one ends
                                // the click, so only one dialog appears per attempt.
                                if (!passwordEditText.isNotEmpty()) return missingRequiredFields()

                                val confirmPasswordEditText =
                                    requireView().findViewById<TextInputEditText>(R.id.registerConfirmPasswordEdit)
                                if (!confirmPasswordEditText.isNotEmpty()) return missingRequiredFields()

                                val nameEdit =
                                    requireView().findViewById<TextInputEditText>(R.id.registerNameEdit)
                                if (!nameEdit.isNotEmpty()) return missingRequiredFields()

                                val firstNameEdit =
                                    requireView().findViewById<TextInputEditText>(R.id.registerFirstNameEdit)
                                if (!firstNameEdit.isNotEmpty()) return missingRequiredFields()

                                val homePhoneEdit =
                                    requireView().findViewById<TextInputEditText>(R.id.registerHomePhoneEdit)

                                val smartphonePhoneEdit =
                                    requireView().findViewById<TextInputEditText>(R.id.registerSmartphoneEdit)

                                // At least one phone number is required: an empty home phone is
                                // accepted only when the smartphone field is filled, and either
                                // one alone is enough.
                                if (!homePhoneEdit.isNotEmpty()) {
                                    if (!smartphonePhoneEdit.isNotEmpty()) return missingRequiredFields()
                                }

                                val pseudoEdit =
                                    requireView().findViewById<TextInputEditText>(R.id.registerPseudoEdit)
                                if (!pseudoEdit.isNotEmpty()) return missingRequiredFields()

                                val addressEdit =
                                    requireView().findViewById<TextInputEditText>(R.id.registerAddressEdit)
                                if (!addressEdit.isNotEmpty()) return missingRequiredFields()

                                val cityEdit =
                                    requireView().findViewById<TextInputEditText>(R.id.registerCityEdit)
                                if (!cityEdit.isNotEmpty()) return missingRequiredFields()

                                val zipCodeEdit =
                                    requireView().findViewById<TextInputEditText>(R.id.registerZipCodeEdit)
                                if (!zipCodeEdit.isNotEmpty()) return missingRequiredFields()

                                val countryEdit =
                                    requireView().findViewById<TextInputEditText>(R.id.registerCountryEdit)
                                if (!countryEdit.isNotEmpty()) return missingRequiredFields()

                                val birthDateEdit =
                                    requireView().findViewById<TextInputEditText>(R.id.birthdayDateEdit)
                                // Checks the text field rather than birthdayDate, because
                                // birthdayDate always holds a value once initDatePickers has run.
                                if (!birthDateEdit.isNotEmpty()) return missingRequiredFields()

                                // If Job Type is not 'select a job type', continue
                                if (jobTypeSelected == -1) return missingRequiredFields()

                                // If Gender is not 'select a Gender', continue
                                if (genderSelected == -1) return missingRequiredFields()

                                // Check if password and his confirmation is the same
                                if (!(passwordEditText.text.toString() == confirmPasswordEditText.text.toString()))
                                    // A password mismatch shows the same empty-fields dialog as a
                                    // missing value, not a separate message.
                                    return missingRequiredFields()

                                // Recolours the finalize button only after every check above has
                                // passed.
                                setAvailableButton()

                                // Retrieve the address of the user.
                                val address = addressEdit.text.toString()
                                val zipCode = zipCodeEdit.text.toString()
                                val city = cityEdit.text.toString()
                                val country = countryEdit.text.toString()

                                // findCoordinates returns the LatLng directly, so geocoding
                                // finishes on this thread before the request is built, and
                                // position is set before its latitude and longitude are passed
                                // below.
                                position =
                                    registerViewModel.findCoordinates(
                                        address, zipCode, city, country, requireContext()
                                    )

                                // birthdayDate keeps the 0-based Calendar month, so one is added
                                // back before formatting; a March pick is stored as 2 and
                                // formatted with 3.
                                val convertedBirthdayDate = convertDateToString(
                                    BirthdayDate(birthdayDate.dayOfMonth, birthdayDate.month + 1, birthdayDate.year)
                                )

                                // Index 1 of the job type array counts as teacher; any other
                                // selected index sends false.
                                val isTeacher: Boolean = jobTypeSelected == 1

                                // Receives the EditText views themselves rather than their text
                                // and returns a nullable LiveData for the server answer.
                                val insertUserRegistration = registerViewModel.sendUserRegistration(
                                    emailToCheck,
                                    passwordEditText,
                                    nameEdit,
                                    firstNameEdit,
                                    homePhoneEdit,
                                    smartphonePhoneEdit,
                                    pseudoEdit,
                                    addressEdit,
                                    cityEdit,
                                    zipCodeEdit,
                                    countryEdit,
                                    position.latitude,
                                    position.longitude,
                                    isTeacher,
                                    convertedBirthdayDate,
                                    genderSelected.toString(),
                                    spokenLanguage
                                )

                                // The safe call means nothing is observed, and the chain below
                                // never runs, when no LiveData was returned.
                                insertUserRegistration?.observe(
                                    viewLifecycleOwner,
                                    object : Observer<RegisterResponse?> {

                                        override fun onChanged(registerResponse: RegisterResponse?) {
                                            // Success means the response field equals "created"
                                            // exactly; this observer requires a non-null emission.
                                            val isCreated = registerResponse!!.response == "created"

                                            if (isCreated) {
                                                // The stored identifier becomes the third argument
                                                // of the login call; when none is saved, the run
                                                // branch only hides the progress bar and no login is
                                                // attempted.
                                                PreferencesUtils.getIdentifier(requireContext())
                                                    ?.apply {
                                                        // Logs in with the same email and password fields
                                                        // used for registration, so the new account is
                                                        // signed in right away.
                                                        loginViewModel.userLogin(
                                                            requireView().findViewById<TextInputEditText>(
                                                                R.id.registerEmailEdit
                                                            ),
                                                            requireView().findViewById<TextInputEditText>(
                                                                R.id.registerPasswordEdit
                                                            ),
                                                            this
                                                        )?.observe(viewLifecycleOwner,
                                                            object : Observer<LoginResponse?> {

                                                                // A login answer without a user only hides the
                                                                // progress bar and leaves the user on this form.
                                                                override fun onChanged(loginResponse: LoginResponse?) {
                                                                    // Continue only if the login returned a user
                                                                    val user: UserLogin? =
                                                                        loginResponse!!.user

                                                                    if (user != null) {
                                                                        // Saves the user before storing the password hash
                                                                        // and navigating away.
                                                                        loginViewModel.saveUserLocally(
                                                                            user,
                                                                            requireContext()
                                                                        )

                                                                        // Stores a hash of the password under
                                                                        // "userPassword", read again from the password field
                                                                        // at this moment.
                                                                        PreferencesUtils.saveString(
                                                                            "userPassword",
                                                                            RegistrationValidator
                                                                                .generateHashedPassword(
                                                                                    requireView()
                                                                                        .findViewById<TextInputEditText>(
                                                                                            R.id.registerPasswordEdit
                                                                                        ).text.toString()
                                                                                ),
                                                                            requireContext()
                                                                        )

                                                                        // Only the hash is kept, never the clear password.
                                                                        PreferencesUtils.remove("userPasswordClear", requireContext())

                                                                        // Hidden before leaving the form for the next
                                                                        // screen.
                                                                        requireView()
                                                                            .findViewById<ProgressBar>(
                                                                                R.id.registerProgressBar
                                                                            )
                                                                            .hide()

                                                                        // Opens the map activity through the navigation
                                                                        // graph action from this fragment.
                                                                        findNavController().navigate(
                                                                            R.id.action_registerStepOneFragment_to_mapActivity
                                                                        )
                                                                    } else {
                                                                        requireView().findViewById<ProgressBar>(R.id.registerProgressBar)
                                                                            .hide()
                                                                    }
                                                                }
                                                            })
                                                    } ?: run {
                                                    requireView().findViewById<ProgressBar>(R.id.registerProgressBar)
                                                        .hide()
                                                }
                                            } else {
                                                // Any answer other than "created" goes with its
                                                // response code to the login view model, along with
                                                // this fragment, which implements RegisterCallback;
                                                // the progress bar is hidden afterwards.
                                                loginViewModel.handleResponseCode(
                                                    registerResponse.responseCode,
                                                    this@RegisterStepOneFragment
                                                )
                                                requireView().findViewById<ProgressBar>(R.id.registerProgressBar)
                                                    .hide()
                                            }
                                        }
                                    })
                            } else {
                                // Reached only when the email field is empty.
                                completeAllTheRequiredFields()
                                requireView().findViewById<ProgressBar>(R.id.registerProgressBar)
                                    .hide()
                            }
                        } else {
                            // Under 15 nothing is checked or sent, and the progress bar was never
                            // shown on this path.
                            HandleErrorDialog
                                .createAlertDialogWithValidationForSignal(
                                    R.string.beforefifteen_title,
                                    getString(R.string.beforefifteen_body),
                                    requireActivity()
                                )
                        }
                    }
                }
            })
    }

    /**
     * Activate the real time verification for each EditText, to help the user by taping
     * their credentials.
     */
    private fun initEditTextListener() {
        // Each extension below attaches a validator to its field that runs as the user types.
        requireView().findViewById<TextInputEditText>(R.id.registerEmailEdit).isValidEmail()

        requireView().findViewById<TextInputEditText>(R.id.registerPasswordEdit).isValidPassword()

        // Compares the confirmation with whatever the password field holds at the time.
        requireView().findViewById<TextInputEditText>(R.id.registerConfirmPasswordEdit)
            .isSamePassword(
                requireView().findViewById(R.id.registerPasswordEdit)
            )

        requireView().findViewById<TextInputEditText>(R.id.registerNameEdit).isValidName()

        requireView().findViewById<TextInputEditText>(R.id.registerFirstNameEdit).isValidName()

        requireView().findViewById<TextInputEditText>(R.id.registerHomePhoneEdit).isValidPhone()

        requireView().findViewById<TextInputEditText>(R.id.registerSmartphoneEdit).isValidPhone()

        // Pseudo, address, city, zip code and country all reuse the name validator, so they follow
        // the same rule as names.
        requireView().findViewById<TextInputEditText>(R.id.registerPseudoEdit).isValidName()

        requireView().findViewById<TextInputEditText>(R.id.registerAddressEdit).isValidName()

        requireView().findViewById<TextInputEditText>(R.id.registerCityEdit).isValidName()

        requireView().findViewById<TextInputEditText>(R.id.registerZipCodeEdit).isValidName()

        requireView().findViewById<TextInputEditText>(R.id.registerCountryEdit).isValidName()

    }

    /**
     * Calendar-style date: day of month, 0-based month and year; set first by initDatePickers and
     * then by each date-picker emission.
     */
    private lateinit var birthdayDate: BirthdayDate
    /**
     * Sets birthdayDate to today's date from the device calendar, in the device's default time
     * zone.
     */
    private fun initDatePickers() {

        val calendar: Calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is 0-based (January is 0), which is why the picker observer, the age
        // check and the formatting shift the month by one.
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        birthdayDate = BirthdayDate(
            dayOfMonth = day,
            month = month,
            year = year
        )
    }

    /**
     * Show the finalize button as available.
     */
    private fun setAvailableButton() {

        // Change finalize button available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Resources.getColor with a theme argument exists from API 23; older versions get the
            // same colours through ContextCompat.
            requireView().findViewById<Button>(R.id.finalizeFirstStepRegister)
                .setBackgroundColor(resources.getColor(R.color.colorAccent, null))

            requireView().findViewById<Button>(R.id.finalizeFirstStepRegister)
                .setTextColor(resources.getColor(R.color.colorPrimary, null))
        } else {
            requireView().findViewById<Button>(R.id.finalizeFirstStepRegister)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))

            requireView().findViewById<Button>(R.id.finalizeFirstStepRegister)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        }
    }

    /** If email already exist in the database
     *
     */
    override fun emailAlreadyExist() {
        // Shows a titled alert using the email-already-exists title and body strings.
        HandleErrorDialog.createAlertDialogWithTitleAndBody(
            R.string.email_already_exist_title,
            R.string.email_already_exist_body,
            requireContext()
        )
    }

    /** If required fields are empty
     *
     */
    override fun completeAllTheRequiredFields() {
        // Used by the local field checks, and reachable through RegisterCallback by anything
        // holding this fragment; shows the empty-fields alert.
        HandleErrorDialog.createAlertDialogEmptyFields(
            requireContext()
        )
    }
}
