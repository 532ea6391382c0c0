/*
 * Sends account deletion and profile picture uploads to ProfileRepository with viewModelScope, and
 * returns its LiveData of String results for the screen to observe.
 */
package fr.jaldalia.appliloup.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import fr.jaldalia.appliloup.data.model.Avatar
import fr.jaldalia.appliloup.data.repository.ProfileRepository

class ProfileViewModel(private val profileRepository: ProfileRepository) : ViewModel() {

    /**
     * The repository gets both the session and the user id, and the String it reports through the
     * LiveData is passed to the caller unchanged.
     */
    fun deleteUser(sessionID : String, userID : Int) : LiveData<String> {
        return profileRepository.deleteUser(sessionID, userID, viewModelScope)
    }

    fun sendProfilePicture(base64Photo : Avatar, sessionID: String) : LiveData<String> {
        return profileRepository.sendProfilePicture(base64Photo, sessionID, viewModelScope)
    }

    /**
     * Creates ProfileViewModel with ProfileRepository's shared instance, whatever modelClass is
     * requested, and casts it to T without a check.
     */
    companion object Factory: ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ProfileViewModel(ProfileRepository.instance) as T
        }
    }
}
