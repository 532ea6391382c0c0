/*
 * Collects the professional half of a two-step registration: address, phone, email, licence or
 * package number, an access type and a picture. It then sends them through RegisterViewModel and
 * moves to a validation screen. The spinner's observed selection sets accessPicker, and the
 * personal-address checkbox sets addressType and refills the address fields. The picture comes
 * back from the gallery or camera intents in onActivityResult and is turned into base64ProPicture
 * by convertBitmapToBase64. The validate button sends only when every text field is filled, an
 * access type is chosen and a picture exists; saved preferences prefill the form when a pro email
 * is stored.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.RegisterProResponse
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.data.model.UserLogin
import fr.jaldalia.appliloup.extension.attachTo
import fr.jaldalia.appliloup.extension.blank
import fr.jaldalia.appliloup.extension.convertToBase64String
import fr.jaldalia.appliloup.extension.convertToByteArray
import fr.jaldalia.appliloup.extension.getStringResourceByName
import fr.jaldalia.appliloup.extension.getThumbnail
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.extension.isNotEmpty
import fr.jaldalia.appliloup.extension.replaceWith
import fr.jaldalia.appliloup.extension.show
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import fr.jaldalia.appliloup.ui.dialog.TwoButtonVerticalDialog
import fr.jaldalia.appliloup.ui.viewmodel.LoginViewModel
import fr.jaldalia.appliloup.ui.viewmodel.ProfileViewModel
import fr.jaldalia.appliloup.ui.viewmodel.RegisterViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils

import java.io.ByteArrayOutputStream

/**
 * RegisterProFragment : Handles registration of professional user
 *
 * This fragment handles registration of user for professional purpose :
 * Address type, licence fields and profile picture
 *
 * @property base64ProPicture Profile picture
 * @property profileViewModel LiveData handling for profile data
 * @property loginViewModel LiveData handling for login
 * @property registerViewModel LiveData handling for registration
 */
class RegisterProFragment : Fragment(), RegisterFileListener {

    private var user: User? = null
    /**
     * Set only by convertBitmapToBase64; the validate handler checks isInitialized, so a form
     * without a picked picture is rejected instead of reading the property and throwing
     * UninitializedPropertyAccessException.
     */
    lateinit var base64ProPicture : String
    /**
     * Assigned in onCreateView with the activity as owner, so the same instance is shared with
     * other fragments of that activity.
     */
    lateinit var loginViewModel : LoginViewModel
    lateinit var registerViewModel : RegisterViewModel
    private lateinit var profileViewModel : ProfileViewModel
    /**
     * -1 means no access type chosen yet; the spinner observer stores the zero-based position plus
     * one, so the first entry gives 1, and validation refuses -1.
     */
    var accessPicker = -1
    /**
     * Sent unchanged with the registration: 2 while the personal-address checkbox is unchecked, 3
     * while it is checked.
     */
    var addressType = 2

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Needed so the framework calls onPrepareOptionsMenu, where the first menu item is hidden.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        // Fails fast when the fragment is not attached; the activity is used as the
        // ViewModelStoreOwner so both view models outlive this fragment.
        val owner = activity ?: throw IllegalStateException("No Activity")
        registerViewModel = ViewModelProvider(owner, RegisterViewModel.Factory).get(RegisterViewModel::class.java)
        loginViewModel = ViewModelProvider(owner, LoginViewModel.Factory).get(LoginViewModel::class.java)

        // Nullable because the toolbar belongs to the activity layout; if no view with this id
        // exists, the title is simply not set.
        val toolbar : MaterialToolbar? = requireActivity().findViewById(R.id.loginToolbar)
        toolbar?.title = "Inscription (2/2)"

        return inflater.inflate(R.layout.fragment_register_pro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Allows user to use the same address as <b>user</b> address.
         *
         */
        view.findViewById<CheckBox>(R.id.registerProUsePersonalAddress).setOnCheckedChangeListener { _, isChecked ->
            addressType = when {
                // Checking copies the four personal address values into the fields and yields 3;
                // unchecking blanks those four fields, whatever they hold, and yields 2.
                isChecked -> {
                    fillAddressWithPersonalAddress()
                    3
                } else -> {
                    removePersonalAddress()
                    2
                }
            }
        }


        /**
         * populate spinner with access type data
         */
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.access_type,
            android.R.layout.simple_spinner_item
        ).also {
            // What attachTo returns is observed with viewLifecycleOwner, so the observer is
            // removed with the view; each emitted spinner position becomes accessPicker, e.g.
            // position 1 gives 2 and switches the hint to the package number.
            attachTo(it, view.findViewById<SmartMaterialSpinner<String>>(R.id.accessPickerSpinner)).observe(viewLifecycleOwner, Observer<Int> { accessType ->
                accessPicker = accessType + 1

                /**
                 * When we chose a specific access we need to change name for licence
                 * licence is not the same for certain access
                 */
                when(accessPicker)
                {
                    // Value 1 uses the licence-number hint and 2 or 3 the package-number hint; any
                    // other value leaves the hint as it was.
                    1 -> {
                        view.findViewById<TextInputLayout>(R.id.registerProLicenceNumber).hint = getString(R.string.licence_number)
                    }
                    2,3 -> {
                        view.findViewById<TextInputLayout>(R.id.registerProLicenceNumber).hint = getString(R.string.paquage_number)
                    }
                }
            })
        }

        /**
         * When registration is changed, we prefilled fields with informations previously
         * given by user.
         */
        if(PreferencesUtils.getString("userEmailPro", "", requireContext()) != "")
            // Runs only when a pro email is stored, and after the spinner has received its
            // adapter, so the selection set inside initUserProData lands on a populated spinner.
            initUserProData()

        /**
         * Add file button, prompts the user to import an image
         * from the gallery or the camera.
         */
        view.findViewById<Button>(R.id.addRegisterFile).setOnClickListener {
            // Passes this fragment as the RegisterFileListener; the gallery and camera intents are
            // started from its addFileFromGallery and addFileFromCamera overrides.
            TwoButtonVerticalDialog(requireActivity(),
                this, "Séléctionner dans la Galerie", "Prendre une photo",
                getStringResourceByName("signal_import_media_title", requireContext() ),
                getStringResourceByName("signal_import_media_body", requireContext()))
                .show()
        }

        /**
         * Validate button, after all fields has been valid, we call an API to
         * create a professional user account
         */
        view.findViewById<Button>(R.id.registerProValidate).setOnClickListener {
            // The progress bar is shown before any check, so every exit path below hides it again:
            // missing fields, no network or SID, and a server response with or without a body.
            show(view.findViewById(R.id.registerProProgressBar))
            // Read with an empty default; an empty SID or no network leads to the same dialog as
            // missing fields.
            val sid = PreferencesUtils.getString("userSID", "", requireContext())

            if(isNetworkAvailable() && sid != "")
            {
                // All seven text fields must be non-empty, and both the access type and the
                // picture must be set; any single gap shows the fill-in dialog.
                if(view.findViewById<TextInputEditText>(R.id.registerProAddressEdit).isNotEmpty() &&
                    view.findViewById<TextInputEditText>(R.id.registerProZipCodeEdit).isNotEmpty() &&
                    view.findViewById<TextInputEditText>(R.id.registerProCityEdit).isNotEmpty() &&
                    view.findViewById<TextInputEditText>(R.id.registerProPhoneEdit).isNotEmpty() &&
                    view.findViewById<TextInputEditText>(R.id.registerProEmailEdit).isNotEmpty() &&
                    view.findViewById<TextInputEditText>(R.id.registerProLicenceNumberEdit).isNotEmpty() &&
                    view.findViewById<TextInputEditText>(R.id.registerProCountryEdit).isNotEmpty() &&
                    accessPicker != -1 && this::base64ProPicture.isInitialized)
                {
                    // The edit views themselves are passed, not their text, together with
                    // accessPicker, addressType and the data-URI picture; the result is observed
                    // with viewLifecycleOwner.
                    registerViewModel.sendUserProRegistration(
                        sid,
                        view.findViewById(R.id.registerProAddressEdit),
                        view.findViewById(R.id.registerProZipCodeEdit),
                        view.findViewById(R.id.registerProCityEdit),
                        view.findViewById(R.id.registerProPhoneEdit),
                        view.findViewById(R.id.registerProEmailEdit),
                        view.findViewById(R.id.registerProCountryEdit),
                        view.findViewById(R.id.registerProLicenceNumberEdit),
                        accessPicker,
                        addressType,
                        base64ProPicture
                    ).observe(viewLifecycleOwner, Observer<RegisterProResponse> { registerResponse ->

                        /**
                         * When we have response from the server,
                         * We populate and save object user
                         */
                        if(registerResponse.response != null)
                        {
                            // A non-null body is wrapped in UserLogin and saved locally before
                            // navigation, so later screens find the updated user.
                            val responseUser = registerResponse.response
                            loginViewModel.saveUserLocally(UserLogin(responseUser), requireContext())

                            hide(view.findViewById(R.id.registerProProgressBar))

                            /**
                             * when user has registered with professional informations, we navigate
                             * to Validation fragment
                             */
                            if(PreferencesUtils.getBoolean("userRegisteredPro", false, requireContext()))
                            {
                                findNavController().navigate(
                                    R.id.action_registerProFragment_to_validationFragment2, bundleOf(
                                        "signalValidKey" to
                                                "Votre compte professionnel a bien été modifié",
                                        "actionNavigateKey" to
                                                R.id.action_validationFragment2_to_profileFragment
                                    )
                                )
                            }
                            else
                            {
                                findNavController().navigate(
                                    R.id.action_registerProFragment_to_validationFragment2, bundleOf(
                                        "signalValidKey" to
                                                "L'inscription professionnelle a bien été validée",
                                        "actionNavigateKey" to
                                                R.id.action_validationFragment2_to_profileFragment
                                    )
                                )

                                // Set after the first successful registration, so any later
                                // submission takes the edit branch and its message.
                                PreferencesUtils.saveBoolean("userRegisteredPro", true, requireContext())
                            }

                        } else {
                            // A response without a body only hides the progress bar; no dialog is
                            // shown and the form stays as filled.
                            hide(view.findViewById(R.id.registerProProgressBar))
                        }
                    })

                } else {
                    HandleErrorDialog.createAlertDialogWithValidationForSignal(R.string.beforefifteen_title, getString(R.string.field_to_fill), requireActivity())
                    hide(view.findViewById(R.id.registerProProgressBar))
                }
            } else {
                // Same title and text as the missing-fields case, so a lost network or empty SID
                // looks to the user like an incomplete form.
                HandleErrorDialog.createAlertDialogWithValidationForSignal(R.string.beforefifteen_title, getString(R.string.field_to_fill), requireActivity())
                hide(view.findViewById(R.id.registerProProgressBar))
            }
        }
    }

    /**
     * prefill fields if user has already a professional account
     */
    private fun initUserProData()
    {
        // Every preference is read with an empty default, so a missing key leaves the matching
        // field blank.
        view!!.findViewById<TextInputEditText>(R.id.registerProPhoneEdit).replaceWith(PreferencesUtils.getString("userPhonePro", "", requireContext()))
        view!!.findViewById<TextInputEditText>(R.id.registerProEmailEdit).replaceWith(PreferencesUtils.getString("userEmailPro", "", requireContext()))
        view!!.findViewById<TextInputEditText>(R.id.registerProLicenceNumberEdit).replaceWith(PreferencesUtils.getString("userNumPaquage", "", requireContext()))
        view!!.findViewById<TextInputEditText>(R.id.registerProLicenceNumberEdit).replaceWith(PreferencesUtils.getString("userNumPaquage", "", requireContext()))

        if(PreferencesUtils.getString("userAddressType", "", requireContext()) == "3")
        {

        }

        // Address fields are prefilled only when a pro address type is stored; the checkbox is not
        // ticked here, so addressType stays 2 until the user ticks it.
        if(PreferencesUtils.getString("userAddressTypePro", "", requireContext()) != "")
        {
            // With stored type "3", the street comes from the pro key while zip code, city and
            // country come from the personal keys that fillAddressWithPersonalAddress also uses.
            if(PreferencesUtils.getString("userAddressType", "", requireContext()) == "3")
            {
                view!!.findViewById<TextInputEditText>(R.id.registerProAddressEdit).replaceWith(PreferencesUtils.getString("userAddressPro", "", requireContext()))
                view!!.findViewById<TextInputEditText>(R.id.registerProZipCodeEdit).replaceWith(PreferencesUtils.getString("userAddressPostalCode", "", requireContext()))
                view!!.findViewById<TextInputEditText>(R.id.registerProCityEdit).replaceWith(PreferencesUtils.getString("userAddressCity", "", requireContext()))
                view!!.findViewById<TextInputEditText>(R.id.registerProCountryEdit).replaceWith(PreferencesUtils.getString("userAddressCountry", "", requireContext()))

            } else {
                view!!.findViewById<TextInputEditText>(R.id.registerProAddressEdit).replaceWith(PreferencesUtils.getString("userAddressPro", "", requireContext()))
                view!!.findViewById<TextInputEditText>(R.id.registerProZipCodeEdit).replaceWith(PreferencesUtils.getString("userAddressPostalCodePro", "", requireContext()))
                view!!.findViewById<TextInputEditText>(R.id.registerProCityEdit).replaceWith(PreferencesUtils.getString("userAddressCityPro", "", requireContext()))
                view!!.findViewById<TextInputEditText>(R.id.registerProCountryEdit).replaceWith(PreferencesUtils.getString("userAddressCountryPro", "", requireContext()))
            }
        }

        // Maps the stored access label to spinner positions 0, 1 or 2, matching the order of the
        // access_type array; any other label leaves the spinner and accessPicker unchanged.
        when(PreferencesUtils.getString("userAccess", "", requireContext()))
        {
            "Chasseur" -> {
                view!!.findViewById<SmartMaterialSpinner<String>>(R.id.accessPickerSpinner).setSelection(0)
            }
            "Berger" -> {
                view!!.findViewById<SmartMaterialSpinner<String>>(R.id.accessPickerSpinner).setSelection(1)
            }
           "Eleveur" -> {
                view!!.findViewById<SmartMaterialSpinner<String>>(R.id.accessPickerSpinner).setSelection(2)
            }
        }
    }

    /**
     * Remove personal address from fields
     */
    private fun removePersonalAddress()
    {
        // Clears exactly the four fields that fillAddressWithPersonalAddress writes, leaving
        // phone, email and licence untouched.
        view!!.findViewById<TextInputEditText>(R.id.registerProAddressEdit).blank()
        view!!.findViewById<TextInputEditText>(R.id.registerProZipCodeEdit).blank()
        view!!.findViewById<TextInputEditText>(R.id.registerProCityEdit).blank()
        view!!.findViewById<TextInputEditText>(R.id.registerProCountryEdit).blank()
    }

    /**
     * Fill fields with user personnal address
     */
    private fun fillAddressWithPersonalAddress()
    {
        // Copies the personal address from preferences; an empty stored value leaves the field
        // empty and fails validation until typed.
        view!!.findViewById<TextInputEditText>(R.id.registerProAddressEdit).replaceWith(PreferencesUtils.getString("userAddress", "", requireContext()))
        view!!.findViewById<TextInputEditText>(R.id.registerProZipCodeEdit).replaceWith(PreferencesUtils.getString("userAddressPostalCode", "", requireContext()))
        view!!.findViewById<TextInputEditText>(R.id.registerProCityEdit).replaceWith(PreferencesUtils.getString("userAddressCity", "", requireContext()))
        view!!.findViewById<TextInputEditText>(R.id.registerProCountryEdit).replaceWith(PreferencesUtils.getString("userAddressCountry", "", requireContext()))
    }

    /**
     * import file from gallery
     */
    override fun addFileFromGallery() {
        // Returns to onActivityResult with REQUEST_GALLERY. Only image types are offered.
        Intent(Intent.ACTION_GET_CONTENT)
            .putExtra(Intent.ACTION_PICK, true)
            .setType("image/*")
            .also {
                // The chosen image comes back to onActivityResult under REQUEST_GALLERY.
                startActivityForResult(it, REQUEST_GALLERY)
            }
    }

    /**
     * import file from camera
     */
    override fun addFileFromCamera() {
        // Without an output URI, the camera app returns only a small bitmap in the "data" extra,
        // which onActivityResult reads under REQUEST_CAMERA.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also {
            startActivityForResult(it, REQUEST_CAMERA)
        }
    }

    /**
     * After user has chosen an option to import an image
     * We called this method to handle result interface response
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Needs the matching code, RESULT_OK and an intent; a cancelled pick leaves the shown
        // image and base64ProPicture as they were.
        if(requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null)
        {
            data.data?.also {
                // A null thumbnail means nothing is displayed and base64ProPicture is not set, so
                // validation keeps failing until another image is picked.
                val thumbnail: Bitmap? = it.getThumbnail(requireContext())

                if (thumbnail != null) {
                    //loading view in imageview using Glide
                    Glide.with(requireContext())
                        .load(thumbnail)
                        .into(view!!.findViewById<ImageView>(R.id.proRegisterFile))

                    // The content URI is passed along so its MIME type can go into the data-URI
                    // prefix.
                    convertBitmapToBase64(thumbnail, it)
                }
            }
        }

        if(requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && data != null)
        {
            val extras = data.extras
            if (extras != null) {
                // The cast throws if the "data" extra is missing or is not a Bitmap.
                val bitmap = extras.get("data") as Bitmap
                Glide.with(requireContext())
                    .load(bitmap)
                    .into(view!!.findViewById<ImageView>(R.id.proRegisterFile))

                // The camera bitmap has no URI of its own, so it is inserted into MediaStore to
                // get one; if that returns null the image is shown but base64ProPicture stays
                // unset.
                val imageUri = getImageUri(requireContext(), bitmap)
                if (imageUri != null) {
                    convertBitmapToBase64(bitmap, imageUri)
                }
            }
        }
    }



    /**
     * Convert bitmap choosen by user to Base64 string value
     */
    private fun convertBitmapToBase64(bitmap: Bitmap, uri: Uri)
    {
        // The bitmap goes to bytes through convertToByteArray and then to text through
        // convertToBase64String before the prefix is added.
        val byteArray = bitmap.convertToByteArray()
        val imageInString = byteArray.convertToBase64String()

        // Builds a data URI such as "data:image/jpeg;base64,<encoded bytes>"; if the resolver
        // returns no type, the template writes "null" in its place.
        base64ProPicture = "data:${requireContext().contentResolver.getType(uri)};base64,$imageInString"
        // Hands the bitmap to the activity-scoped LoginViewModel, so other fragments sharing it
        // can reach the picked image.
        loginViewModel.saveBitmap(bitmap)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Hides the first item of the activity's menu on this screen; getItem throws if the menu
        // has no items.
        val item = menu.getItem(0)
        item.isVisible = false
    }

    companion object {
        /**
         * Request codes matched in onActivityResult to tell the gallery result from the camera
         * result.
         */
        const val REQUEST_GALLERY = 100
        const val REQUEST_CAMERA = 101
    }


    /**
     * Returns a content URI for the bitmap, or null when MediaStore does not insert it; the URI is
     * only used to look up the image's MIME type.
     */
    private fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // insertImage stores the bitmap in the shared image collection under the title "Title" and
        // returns its URI as a string, or null on failure.
        val path: String? =
            MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        return path?.let { Uri.parse(it) }
    }

}
