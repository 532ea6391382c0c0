/*
 * Turns registration and profile form fields into User or UserPro objects and hands them to
 * RegisterRepository together with viewModelScope, returning whatever LiveData the repository
 * gives back. The two User methods run RegistrationValidator checks first and return null instead
 * of a LiveData when a check fails. The professional method builds its object without any checks.
 * findCoordinates is separate from the sending path: it resolves a postal address to a LatLng
 * through the platform Geocoder. Instances come from the Factory companion, which always wires in
 * the shared RegisterRepository.instance.
 */
package fr.jaldalia.appliloup.ui.viewmodel

import android.content.Context
import android.location.Geocoder
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import fr.jaldalia.appliloup.data.model.RegisterProResponse
import fr.jaldalia.appliloup.data.model.RegisterResponse
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.data.model.UserPro
import fr.jaldalia.appliloup.data.repository.RegisterRepository
import fr.jaldalia.appliloup.utils.RegistrationValidator.Companion.generateHashedPassword
import fr.jaldalia.appliloup.utils.RegistrationValidator.Companion.isValidEmail
import fr.jaldalia.appliloup.utils.RegistrationValidator.Companion.isValidName
import fr.jaldalia.appliloup.utils.RegistrationValidator.Companion.isValidPassword
import fr.jaldalia.appliloup.utils.RegistrationValidator.Companion.isValidPhone

/**
 * View Model for user registration and profile updates
 *
 */
@Suppress("UNCHECKED_CAST")
class RegisterViewModel(private val registerRepository: RegisterRepository) : ViewModel() {

    var passwordModified: Boolean = false
    var newPassword = ""

    /**
     * Pass this companion as the factory to a ViewModelProvider so the view model is built with
     * its repository instead of through a no-argument constructor.
     */
    companion object Factory : ViewModelProvider.Factory {

        /**
         * A factory that creates the view model with its repository
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Every request builds a RegisterViewModel on RegisterRepository.instance,
            // whatever modelClass asks for, so the cast holds only when T is RegisterViewModel.
            return RegisterViewModel(RegisterRepository.instance) as T
        }
    }

    /**
     * Validates the registration fields and sends the user registration.
     *
     * @return a LiveData of [RegisterResponse], or null if a field is invalid
     */
    fun sendUserRegistration(
        registerEmail: EditText,
        registerPassword: EditText,
        registerName: EditText,
        registerFirstName: EditText,
        registerHomePhone: EditText,
        registerSmartphone: EditText,
        registerPseudo: EditText,
        registerAddress: EditText,
        registerCity: EditText,
        registerZipCode: EditText,
        registerCountry: EditText,
        coordLat: Double,
        coordLong: Double,
        jobTypeSelected: Boolean,
        birthdayDate: String,
        genderSelected: String,
        spokenLanguage: String
    ): LiveData<RegisterResponse>? {

        // The && chain stops at the first failing check. Either phone being valid is enough here.
        // Pseudo, address, city and zip code are not checked at all.
        return if (isValidEmail(registerEmail)
            && isValidName(registerName)
            && isValidName(registerFirstName)
            && (isValidPhone(registerHomePhone) || isValidPhone(registerSmartphone))
            && isValidPassword(registerPassword)
            && isValidName(registerCountry)
        ) {

            // Only the hashed form goes into the User; the raw password text is read once here and
            // not stored.
            val password = generateHashedPassword(registerPassword.text.toString())

            // The id is sent as -1. Coordinates become decimal strings through Double.toString,
            // for example 48.8566 becomes "48.8566". Argument order must match the User
            // constructor, since every field is passed by position.
            val user = User(
                -1,
                registerEmail.text.toString(),
                password,
                registerName.text.toString(),
                registerFirstName.text.toString(),
                registerHomePhone.text.toString(),
                registerSmartphone.text.toString(),
                registerPseudo.text.toString(),
                registerAddress.text.toString(),
                registerCity.text.toString(),
                registerZipCode.text.toString(),
                registerCountry.text.toString(),
                coordLat.toString(),
                coordLong.toString(),
                jobTypeSelected,
                birthdayDate,
                genderSelected,
                spokenLanguage
            )

            // This repository call is the value of the if branch, so it becomes the method's
            // return value.
            registerRepository.sendUserRegistration(user, viewModelScope)

        } else
            null

    }

    /**
     * Looks up the coordinates of the given address, or (0, 0) when none is found.
     */
    fun findCoordinates(
        address: String,
        zipCode: String,
        city: String,
        country: String,
        context: Context
    ): LatLng {
        // The Geocoder is built from the given context and the default locale.
        val geocoder = Geocoder(context)
        // Fields are joined with bare commas. For example "1 rue Haute", "75001", "Paris",
        // "France" becomes "1 rue Haute,75001,Paris,France". An empty field leaves an empty slot,
        // as in ",75001,Paris,France".
        val locationAddress = "$address,$zipCode,$city,$country"

        var loc: LatLng
        try {
            // At most one match is requested, so only the best candidate is used. This call waits
            // for the geocoding result before returning.
            val addressList = geocoder.getFromLocationName(locationAddress, 1)
            // An empty result list falls back to (0, 0), the same value as a failure.
            if (addressList.size != 0) {
                loc = LatLng(addressList[0].latitude, addressList[0].longitude)
            } else {
                loc = LatLng(0.0, 0.0)
            }
        } catch (e: Exception) {
            // Any exception, such as a missing geocoding service or bad input, also yields (0, 0).
            // Callers therefore cannot tell a failed lookup from a real point at (0, 0).
            loc = LatLng(0.0, 0.0)
        }
        return loc
    }

    /**
     * Sends the professional informations of the user.
     *
     * @return a LiveData of [RegisterProResponse]
     */
    @Suppress("RedundantNullableReturnType")
    fun sendUserProRegistration(
        sessionID: String,
        registerProAddressEdit: EditText,
        registerProZipCodeEdit: EditText,
        registerProCityEdit: EditText,
        registerProPhoneEdit: EditText,
        registerProEmailEdit: EditText,
        registerProCountryEdit: EditText,
        registerProLicenceNumberEdit: EditText,
        accessPicker: Int,
        addressType: Int,
        base64ProPicture: String
    ): LiveData<RegisterProResponse> {

        // No field is validated before sending. The Int selectors go out as their decimal strings,
        // for example addressType 2 becomes "2". photoPro is passed by name and holds the Base64
        // picture as given.
        val userPro = UserPro(
            registerProLicenceNumberEdit.text.toString(),
            addressType.toString(),
            registerProEmailEdit.text.toString(),
            registerProPhoneEdit.text.toString(),
            registerProAddressEdit.text.toString(),
            registerProCityEdit.text.toString(),
            registerProZipCodeEdit.text.toString(),
            registerProCountryEdit.text.toString(),
            accessPicker.toString(),
            photoPro = base64ProPicture
        )

        // The session ID travels beside the UserPro rather than inside it.
        return registerRepository.sendUserProRegistration(sessionID, userPro, viewModelScope)

    }

    /**
     * Updates Dao's User informations
     * @return a LiveData of [RegisterResponse], or null if a field is invalid
     */
    @Suppress("RedundantNullableReturnType")
    fun updateProfileUser(
        sessionID: String,
        registerEmailEdit: EditText,
        password: String,
        registerNameEdit: EditText,
        registerFirstNameEdit: EditText,
        registerHomePhoneEdit: EditText,
        registerSmartphoneEdit: EditText,
        registerPseudoEdit: EditText,
        registerAddressEdit: EditText,
        registerCityEdit: EditText,
        registerZipCodeEdit: EditText,
        registerCountryEdit: EditText,
        latitude: Double,
        longitude: Double,
        pro: Boolean,
        birthday: String,
        genderSelected: String
    ): LiveData<RegisterResponse>? {
        // Unlike registration, both phones must be valid here. The password is not checked. A null
        // result means a checked field failed.
        return if (isValidEmail(registerEmailEdit)
            && isValidName(registerNameEdit)
            && isValidName(registerFirstNameEdit)
            && isValidPhone(registerHomePhoneEdit)
            && isValidPhone(registerSmartphoneEdit)
            && isValidName(registerCountryEdit)
        ) {

            // The password given is already hashed (the stored hash, or the new one), and goes into
            // the User as it is.
            val user = User(
                -1,
                registerEmailEdit.text.toString(),
                password,
                registerNameEdit.text.toString(),
                registerFirstNameEdit.text.toString(),
                registerHomePhoneEdit.text.toString(),
                registerSmartphoneEdit.text.toString(),
                registerPseudoEdit.text.toString(),
                registerAddressEdit.text.toString(),
                registerCityEdit.text.toString(),
                registerZipCodeEdit.text.toString(),
                registerCountryEdit.text.toString(),
                latitude.toString(),
                longitude.toString(),
                pro,
                birthday,
                genderSelected
            )

            // The session ID is passed separately from the User. The User's id stays -1 as in
            // registration.
            registerRepository.updateProfileUser(sessionID, user, viewModelScope)

        } else
            null
    }
}
