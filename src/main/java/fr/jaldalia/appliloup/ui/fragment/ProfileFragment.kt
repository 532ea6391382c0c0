/*
 * Shows the user's profile from stored preferences and lets them replace the avatar from the
 * gallery or the camera. onCreateView takes LoginViewModel and ProfileViewModel from the host
 * activity. onViewCreated fills the fields through initProfileInfo and wires three buttons.
 * Picture choice opens TwoButtonVerticalDialog with this fragment as its ChoosePictureListener;
 * selectMedia and selectCamera start activities for result. onActivityResult turns each returned
 * image into a Bitmap plus a Uri for convertBitmapToBase64, which hands the bitmap to
 * loginViewModel and, when online, uploads it and stores and shows the returned avatar address.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Avatar
import fr.jaldalia.appliloup.data.networking.HttpClientManager
import fr.jaldalia.appliloup.extension.convertToBase64String
import fr.jaldalia.appliloup.extension.convertToByteArray
import fr.jaldalia.appliloup.extension.getStringResourceByName
import fr.jaldalia.appliloup.extension.getThumbnail
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.handler.dialog.ChoosePictureListener
import fr.jaldalia.appliloup.ui.dialog.TwoButtonVerticalDialog
import fr.jaldalia.appliloup.ui.viewmodel.LoginViewModel
import fr.jaldalia.appliloup.ui.viewmodel.ProfileViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils
import java.io.ByteArrayOutputStream

class ProfileFragment : Fragment(), ChoosePictureListener {

    /**
     * Request codes that onActivityResult compares to tell a gallery result from a camera result.
     */
    companion object {
        const val REQUEST_CAMERA = 100
        const val REQUEST_GALLERY = 101
    }

    private lateinit var loginViewModel: LoginViewModel
    private lateinit var profileViewModel: ProfileViewModel
    /**
     * The fragment itself typed as ChoosePictureListener, so both dialogs below report back to
     * this fragment.
     */
    private val choosePictureListener: ChoosePictureListener = this

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // let yields Unit after the assignments, so the exception is thrown only when no activity
        // is attached.
        activity?.let {
            loginViewModel = ViewModelProvider(it, LoginViewModel.Factory)[LoginViewModel::class.java]
            profileViewModel = ViewModelProvider(it, ProfileViewModel.Factory)[ProfileViewModel::class.java]
        } ?: throw IllegalStateException("Invalid Activity")

        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initProfileInfo()

        requireView().findViewById<FloatingActionButton>(R.id.addNewProfilPicture).setOnClickListener {
            TwoButtonVerticalDialog(
                context = requireActivity(),
                listener = choosePictureListener,
                valueValidate = "Séléctionner dans la Galerie",
                valueCancel = "Prendre une photo",
                titleDialog = getStringResourceByName("signal_import_media_title", requireContext()),
                contentDialog = getStringResourceByName("signal_import_media_body", requireContext())
            ).show()
        }

        requireView().findViewById<Button>(R.id.modifyUserInfo).setOnClickListener {
            findNavController().navigate(R.id.action_profileFragment_to_profileEditFragment)
        }

        // Navigation needs either "userRegisteredPro" set to true or a non-empty stored
        // "userAvatar". For example, false with an empty avatar opens the picture dialog instead,
        // so the user adds a photo first.
        requireView().findViewById<Button>(R.id.becomeProfessionnal).setOnClickListener {
            if (PreferencesUtils.getBoolean("userRegisteredPro", false, requireContext())) {
                findNavController().navigate(R.id.action_profileFragment_to_registerProFragment)
            } else {
                val avatarUrl = PreferencesUtils.getString("userAvatar", "", requireContext())
                if (avatarUrl != "") {
                    findNavController().navigate(R.id.action_profileFragment_to_registerProFragment)
                } else {
                    TwoButtonVerticalDialog(
                        context = requireActivity(),
                        listener = choosePictureListener,
                        valueValidate = "Séléctionner dans la Galerie",
                        valueCancel = "Prendre une photo",
                        titleDialog = getStringResourceByName(
                            "become_professionnal_without_picture_header",
                            requireContext()
                        ),
                        contentDialog = getStringResourceByName(
                            "become_professionnal_without_picture_body",
                            requireContext()
                        )
                    ).show()
                }
            }
        }
    }

    /**
     * Missing fields fall back to "N/A", and the access label falls back to "Particulier". With
     * only a first name stored, the full name reads as that first name followed by "N/A".
     */
    private fun initProfileInfo() {
        val userLastName = PreferencesUtils.getString("userLastName", "N/A", requireContext())
        val userFirstName = PreferencesUtils.getString("userFirstName", "N/A", requireContext())

        val userComplete = "$userFirstName $userLastName"
        requireView().findViewById<TextView>(R.id.userFullName).text = userComplete
        requireView().findViewById<TextView>(R.id.userEmail).text =
            PreferencesUtils.getString("userEmail", "N/A", requireContext())
        requireView().findViewById<TextView>(R.id.userPseudo).text =
            PreferencesUtils.getString("userPseudo", "N/A", requireContext())
        requireView().findViewById<TextView>(R.id.userHomephone).text =
            PreferencesUtils.getString("userPhone", "N/A", requireContext())
        requireView().findViewById<TextView>(R.id.userSmartphone).text =
            PreferencesUtils.getString("userMobile", "N/A", requireContext())
        requireView().findViewById<TextView>(R.id.userSpecification).text =
            PreferencesUtils.getString("userAccess", "Particulier", requireContext())
        // All three address parts default to empty strings and are formatted through
        // R.string.user_address.
        requireView().findViewById<TextView>(R.id.userAddress).text =
            getString(
                R.string.user_address,
                PreferencesUtils.getString("userAddress", "", requireContext()),
                PreferencesUtils.getString("userAddressPostalCode", "", requireContext()),
                PreferencesUtils.getString("userAddressCity", "", requireContext())
            )
        // Falls back in two steps: the pro address if stored, otherwise the home address, and only
        // when neither exists the message about the missing professional account.
        requireView().findViewById<TextView>(R.id.userAddressPro).text =
            PreferencesUtils.getString(
                "userAddressPro",
                PreferencesUtils.getString(
                    "userAddress",
                    "Vous n'avez pas enregistré votre compte Professionnel",
                    requireContext()
                ),
                requireContext()
            )

        // With no stored avatar the ImageView keeps whatever the layout provides.
        val avatarUrl = PreferencesUtils.getString("userAvatar", "", requireContext())
        if (avatarUrl != "") {
            Glide.with(requireContext())
                .load(avatarUrl)
                .into(requireView().findViewById<ImageView>(R.id.userAvatar))
        }
    }

    /**
     * No output extra is given, so the camera app returns a small bitmap under the "data" extra,
     * which onActivityResult reads.
     */
    override fun selectCamera() {
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    override fun selectMedia() {
        // Limits the picker to images; the result comes back under REQUEST_GALLERY.
        val intent = Intent(Intent.ACTION_GET_CONTENT).putExtra(Intent.ACTION_PICK, true).setType("image/*")
        startActivityForResult(intent, REQUEST_GALLERY)
    }

    /**
     * Both branches require RESULT_OK and a non-null Intent, so a cancelled pick changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            // If there is no Uri or getThumbnail returns null, the upload is skipped.
            data.data?.let { uri ->
                getThumbnail(uri, requireContext())?.let { bitmap ->
                    convertBitmapToBase64(bitmap, uri)
                }
            }
        }
        // The camera result has no Uri, so the bitmap is stored in MediaStore through getImageUri.
        // This gives convertBitmapToBase64 a Uri to read the MIME type from. If storing fails,
        // nothing is uploaded.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            data.extras?.let { extras ->
                val imageBitmap = extras["data"] as Bitmap
                val uri = getImageUri(requireContext(), imageBitmap)
                uri?.let {
                    convertBitmapToBase64(imageBitmap, uri)
                }
            }
        }
    }

    /**
     * Builds a data URI from the Uri's MIME type and the bitmap's bytes. For a Uri typed
     * image/jpeg the string starts with "data:image/jpeg;base64,".
     */
    private fun convertBitmapToBase64(bitmap: Bitmap, uri: Uri) {
        val base64String =
            "data:${requireContext().contentResolver.getType(uri)};base64,${convertToByteArray(bitmap).convertToBase64String()}"
        // Runs before the network check, so the bitmap reaches loginViewModel even when offline
        // and nothing is uploaded.
        loginViewModel.saveBitmap(bitmap)
        if (isNetworkAvailable()) {
            val requestAvatar = Avatar(base64String)
            profileViewModel
                .sendProfilePicture(requestAvatar, PreferencesUtils.getString("userSID", "", requireContext()))
                .observe(viewLifecycleOwner,
                    Observer<String> { avatarUrl ->
                        val avatarUploadUrl = HttpClientManager.host("https://app-server.example") + avatarUrl
                        PreferencesUtils.saveString("userAvatar", avatarUploadUrl, requireContext())
                        Glide.with(requireContext())
                            .load(avatarUploadUrl)
                            .into(requireView().findViewById<ImageView>(R.id.userAvatar))
                    })
        }
    }

    /**
     * MediaStore stores the bitmap under the title "Title" and returns its content address as a
     * string, which is parsed into a Uri.
     */
    private fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path: String? = MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        // insertImage returns null when the image could not be stored
        return path?.let { Uri.parse(it) }
    }
}
