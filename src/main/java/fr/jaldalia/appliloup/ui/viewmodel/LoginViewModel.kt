/*
 * Turns login-screen input or stored credentials into repository login requests, writes the
 * returned profile into SharedPreferences under the UserKey constants, and keeps a user bitmap in
 * memory. userLogin hashes the typed password and validates both fields before calling
 * LoginRepository.sendUserLogin, while autoLogin forwards stored values directly. The two
 * saveUserLocally overloads write overlapping but different key sets, so which one ran last
 * decides what is stored. handleResponseCode turns a 400 reply into a callback whose meaning
 * depends on whether the dialog is a login or a register callback, and the companion Factory
 * builds every instance around LoginRepository.instance.
 */
package fr.jaldalia.appliloup.ui.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.widget.EditText

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider

import fr.jaldalia.appliloup.data.model.LoginResponse
import fr.jaldalia.appliloup.data.networking.HttpClientManager
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.data.model.UserLogin
import fr.jaldalia.appliloup.data.repository.LoginRepository
import fr.jaldalia.appliloup.handler.UserCallbackDialog
import fr.jaldalia.appliloup.ui.fragment.LoginCallback
import fr.jaldalia.appliloup.ui.fragment.RegisterCallback
import fr.jaldalia.appliloup.utils.PreferencesUtils
import fr.jaldalia.appliloup.utils.RegistrationValidator

/**
 * ViewModel for the LoginRepository.
 * Contains useful functions to help user data usage or network connection.
 * @see LoginRepository
 * @see ViewModel
 * @see UserCallbackDialog
 */
class LoginViewModel(private val loginRepository: LoginRepository) : ViewModel() {

    /** Object containing constant needed for user data storing on SharedPreferences. */
    object UserKey {
        /**
         * These strings are the SharedPreferences keys used for reading and writing user data, so
         * changing a value leaves data saved under the old key unreachable.
         */
        const val USER_ID = "userID"
        const val USER_PASSWORD = "userPassword"
        const val USER_CIVILITY = "userCivility"
        const val USER_FIRST_NAME = "userFirstName"
        const val USER_LAST_NAME = "userLastName"
        const val USER_PSEUDO = "userPseudo"
        const val USER_EMAIL = "userEmail"
        const val USER_PASSWORD_CLEAR = "userPasswordClear"
        const val USER_IS_PRO = "userIsPro"
        const val USER_REGISTERED_PRO = "userRegisteredPro"
        const val USER_DATE = "userDate"
        const val USER_MOBILE = "userMobile"
        const val USER_PHONE = "userPhone"
        const val USER_ADDRESS_ID = "userAddressID"
        const val USER_ADDRESS_CITY = "userAddressCity"
        const val USER_ADDRESS_COUNTRY = "userAddressCountry"
        const val USER_ADDRESS_POSTAL_CODE = "userAddressPostalCode"
        const val USER_ADDRESS = "userAddress"
        const val USER_ADDRESS_LAT = "userAddressLat"
        const val USER_ADDRESS_LONG = "userAddressLong"
        const val USER_ADDRESS_TYPE = "userAddressType"
        /**
         * The _PRO address keys receive the second entry of the address list and are written only
         * when that list has more than one element.
         */
        const val USER_ADDRESS_ID_PRO = "userAddressIDPro"
        const val USER_ADDRESS_CITY_PRO = "userAddressCityPro"
        const val USER_ADDRESS_COUNTRY_PRO = "userAddressCountryPro"
        const val USER_ADDRESS_POSTAL_CODE_PRO = "userAddressPostalCodePro"
        const val USER_ADDRESS_PRO = "userAddressPro"
        const val USER_ADDRESS_LAT_PRO = "userAddressLatPro"
        const val USER_ADDRESS_LONG_PRO = "userAddressLongPro"
        const val USER_ADDRESS_TYPE_PRO = "userAddressTypePro"
        const val USER_PHONE_PRO = "userPhonePro"
        const val USER_EMAIL_PRO = "userEmailPro"
        const val USER_AVATAR = "userAvatar"
        const val USER_NUM_PAQUAGE = "userNumPaquage"
        const val USER_ACCESS = "userAccess"
        const val USER_CONNECTED = "userConnected"
        const val USER_SID_AND_LOCAL = "UserIdAndLocal"
        /**
         * The value stored under this key is already formatted as "PHPSESSID=<sid>" by
         * saveUserLocally.
         */
        const val USER_SID = "userSID"
        const val TEMP_NEW_PASSWORD = "tempNewPassword"
    }

    /** Bitmap of the user kept after login or registration. */
    private var userBitmap: Bitmap? = null

    /**
     * Method activated when the user want to login in the application.
     * @param emailLogin the EditText view on login screen containing the email.
     * @param passwordLogin the EditText view on login screen containing the password.
     * @param identifier device identifier.
     */
    fun userLogin(emailLogin: EditText, passwordLogin: EditText, identifier: String): LiveData<LoginResponse>? {
        // The hash is computed before validation, so it is produced even when the method goes on
        // to return null; only the hashed value is sent to the repository.
        val hashedPassword = RegistrationValidator.generateHashedPassword(passwordLogin.text.toString())
        // Both checks must pass; otherwise no request is made and null is returned, so callers
        // must handle a null LiveData as "nothing sent".
        return if (RegistrationValidator.isValidEmail(emailLogin) && RegistrationValidator.isValidName(passwordLogin))
            // The request runs in viewModelScope and is therefore cancelled when this ViewModel is
            // cleared.
            loginRepository.sendUserLogin(emailLogin.text.toString(), hashedPassword, identifier, viewModelScope)
        else
            null
    }

    /**
     * Method activated when the user activate the auto-login option.
     * @param email the stored user email.
     * @param password the stored user password.
     * @param identifier device identifier.
     */
    fun autoLogin(email: String, password: String, identifier: String): LiveData<LoginResponse>? {
        // Only exact empty strings are rejected; a whitespace-only value still triggers a request.
        // The password is forwarded without hashing, unlike userLogin, so it must already be in
        // the form the repository expects.
        return if (email != "" && password != "")
            loginRepository.sendUserLogin(email, password, identifier, viewModelScope)
        else
            null
    }

    /**
     * Method used to save user data on SharedPreferences.
     */
    fun saveUserLocally(userLogin: UserLogin, context: Context) {
        // Precondition: user.adresses must hold at least one entry, because index 0 is read
        // unconditionally and an empty list throws IndexOutOfBoundsException.
        PreferencesUtils.saveInt(UserKey.USER_ID, userLogin.user.id, context)
        PreferencesUtils.saveString(UserKey.USER_CIVILITY, userLogin.user.civility, context)
        PreferencesUtils.saveString(UserKey.USER_FIRST_NAME, userLogin.user.firstName, context)
        PreferencesUtils.saveString(UserKey.USER_LAST_NAME, userLogin.user.lastName, context)
        PreferencesUtils.saveString(UserKey.USER_PSEUDO, userLogin.user.pseudo, context)
        PreferencesUtils.saveString(UserKey.USER_EMAIL, userLogin.user.email, context)
        PreferencesUtils.saveBoolean(UserKey.USER_IS_PRO, userLogin.user.isPro, context)
        // The connected flag is set to true on every save through this overload; the User overload
        // never touches it.
        PreferencesUtils.saveBoolean(UserKey.USER_CONNECTED, true, context)
        PreferencesUtils.saveString(UserKey.USER_DATE, userLogin.user.birthday, context)
        PreferencesUtils.saveInt(UserKey.USER_ADDRESS_ID, userLogin.user.adresses[0].id, context)
        PreferencesUtils.saveString(UserKey.USER_ADDRESS_CITY, userLogin.user.adresses[0].city, context)
        PreferencesUtils.saveString(UserKey.USER_ADDRESS_COUNTRY, userLogin.user.adresses[0].country, context)
        PreferencesUtils.saveString(UserKey.USER_ADDRESS_POSTAL_CODE, userLogin.user.adresses[0].postalCode, context)
        PreferencesUtils.saveString(UserKey.USER_ADDRESS, userLogin.user.adresses[0].address, context)
        PreferencesUtils.saveDouble(UserKey.USER_ADDRESS_LAT, userLogin.user.adresses[0].lat, context)
        PreferencesUtils.saveDouble(UserKey.USER_ADDRESS_LONG, userLogin.user.adresses[0].lng, context)
        PreferencesUtils.saveString(UserKey.USER_ADDRESS_TYPE, userLogin.user.adresses[0].type, context)
        // Only indices 0 and 1 are stored; with a single address the _PRO keys keep whatever an
        // earlier save wrote, and entries past index 1 are ignored.
        if (userLogin.user.adresses.size > 1) {
            PreferencesUtils.saveInt(UserKey.USER_ADDRESS_ID_PRO, userLogin.user.adresses[1].id, context)
            PreferencesUtils.saveString(UserKey.USER_ADDRESS_CITY_PRO, userLogin.user.adresses[1].city, context)
            PreferencesUtils.saveString(UserKey.USER_ADDRESS_COUNTRY_PRO, userLogin.user.adresses[1].country, context)
            PreferencesUtils.saveString(UserKey.USER_ADDRESS_POSTAL_CODE_PRO, userLogin.user.adresses[1].postalCode, context)
            PreferencesUtils.saveString(UserKey.USER_ADDRESS_PRO, userLogin.user.adresses[1].address, context)
            PreferencesUtils.saveDouble(UserKey.USER_ADDRESS_LAT_PRO, userLogin.user.adresses[1].lat, context)
            PreferencesUtils.saveDouble(UserKey.USER_ADDRESS_LONG_PRO, userLogin.user.adresses[1].lng, context)
            PreferencesUtils.saveString(UserKey.USER_ADDRESS_TYPE_PRO, userLogin.user.adresses[1].type, context)
        }
        // Nullable fields are written only when present, so a null leaves the previously stored
        // value in place rather than clearing it.
        userLogin.user.phonePro?.let { PreferencesUtils.saveString(UserKey.USER_PHONE_PRO, it, context) }
        userLogin.user.emailPro?.let { PreferencesUtils.saveString(UserKey.USER_EMAIL_PRO, it, context) }
        userLogin.user.numPaquage?.let { PreferencesUtils.saveString(UserKey.USER_NUM_PAQUAGE, it, context) }
        userLogin.user.access?.let { PreferencesUtils.saveString(UserKey.USER_ACCESS, it, context) }
        // Example: sid "abc123" is stored as "PHPSESSID=abc123".
        userLogin.user.sid?.let { PreferencesUtils.saveString(UserKey.USER_SID, "PHPSESSID=$it", context) }
        // The avatar value is the result of HttpClientManager.host(...) followed directly by
        // imgProfile, with no separator inserted between them.
        userLogin.user.imgProfile?.let { PreferencesUtils.saveString(UserKey.USER_AVATAR, HttpClientManager.host("https://app-host.example") + it, context) }
        userLogin.user.mobile?.let { PreferencesUtils.saveString(UserKey.USER_MOBILE, it, context) }
        userLogin.user.phone?.let { PreferencesUtils.saveString(UserKey.USER_PHONE, it, context) }
    }

    /**
     * Method used to save user data on SharedPreferences from a [User].
     */
    fun saveUserLocally(user: User, context: Context) {
        // This overload writes no address id, address type, pro address, pro contact, session,
        // avatar or connected-flag keys, so those keep their earlier values.
        PreferencesUtils.saveInt(UserKey.USER_ID, user.id, context)
        // Civility codes are mapped to labels, e.g. "2" becomes "Mme"; any other value writes
        // nothing and keeps the old civility, whereas the UserLogin overload stores civility
        // unchanged.
        when (user.civility) {
            "1" -> PreferencesUtils.saveString(UserKey.USER_CIVILITY, "M", context)
            "2" -> PreferencesUtils.saveString(UserKey.USER_CIVILITY, "Mme", context)
            "3" -> PreferencesUtils.saveString(UserKey.USER_CIVILITY, "Autre", context)
        }
        PreferencesUtils.saveString(UserKey.USER_FIRST_NAME, user.firstName, context)
        PreferencesUtils.saveString(UserKey.USER_LAST_NAME, user.lastName, context)
        PreferencesUtils.saveString(UserKey.USER_PSEUDO, user.pseudo, context)
        // Phone and mobile are written unconditionally here, whereas the UserLogin overload skips
        // them when they are null.
        PreferencesUtils.saveString(UserKey.USER_PHONE, user.phone, context)
        PreferencesUtils.saveString(UserKey.USER_MOBILE, user.mobile, context)
        PreferencesUtils.saveString(UserKey.USER_EMAIL, user.email, context)
        PreferencesUtils.saveBoolean(UserKey.USER_IS_PRO, user.isPro, context)
        PreferencesUtils.saveString(UserKey.USER_DATE, user.birthday, context)
        PreferencesUtils.saveString(UserKey.USER_ADDRESS_CITY, user.city, context)
        PreferencesUtils.saveString(UserKey.USER_ADDRESS_COUNTRY, user.country, context)
        PreferencesUtils.saveString(UserKey.USER_ADDRESS_POSTAL_CODE, user.postalCode, context)
        PreferencesUtils.saveString(UserKey.USER_ADDRESS, user.address, context)
        PreferencesUtils.saveDouble(UserKey.USER_ADDRESS_LAT, user.lat.toDouble(), context)
        PreferencesUtils.saveDouble(UserKey.USER_ADDRESS_LONG, user.lng.toDouble(), context)
    }

    /**
     * Method to save the bitmap of the user.
     */
    fun saveBitmap(photo: Bitmap?) {
        // The bitmap lives only in this ViewModel's memory and is lost when the ViewModel is
        // cleared; passing null clears it.
        userBitmap = photo
    }

    /**
     * Method to get the bitmap of the user.
     */
    fun getBitmap(): Bitmap? {
        return userBitmap
    }

    /**
     * Method to handle the response code of the login or register request. It will call the appropriate callback method.
     */
    fun handleResponseCode(responseCode: Int, userCallbackDialog: UserCallbackDialog){
        // Only 400 is handled; every other code, success included, produces no callback.
        when (responseCode) {
            400 -> {
                // LoginCallback is tested first, so a dialog implementing both interfaces gets
                // wrongPasswordOrEmail; a dialog implementing neither gets no callback.
                if (userCallbackDialog is LoginCallback)
                    userCallbackDialog.wrongPasswordOrEmail()
                else if (userCallbackDialog is RegisterCallback)
                    userCallbackDialog.emailAlreadyExist()
            }
        }
    }

    /** Factory of the ViewModel. */
    companion object Factory : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because modelClass is ignored: a LoginViewModel is always
         * returned, so requesting any other class fails with ClassCastException where the result
         * is used.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Every instance this factory creates shares the same LoginRepository.instance.
            return LoginViewModel(LoginRepository.instance) as T
        }

    }
}
