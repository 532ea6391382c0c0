package fr.jaldalia.appliloup.data.repository

import androidx.lifecycle.LiveData

import fr.jaldalia.appliloup.data.model.RegisterProResponse
import fr.jaldalia.appliloup.data.model.RegisterResponse
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.data.model.UserPro

import kotlinx.coroutines.CoroutineScope

/**
 * Each call returns a new LiveData that starts without a value and receives its result later, so
 * observe it rather than reading value right away.
 */
interface RegisterRepository {
    /**
     * send the user to the server
     * @param user [User] the user to send
     * @param viewModelScope [CoroutineScope] the view model scope
     * @return [LiveData] with the [RegisterResponse] of the user
     */
    fun sendUserRegistration(user : User, viewModelScope: CoroutineScope): LiveData<RegisterResponse>

    /**
     * send the user pro to the server
     * @param sessionID [String] the session ID
     * @param userPro [UserPro] the user pro to send
     * @param viewModelScope [CoroutineScope] the view model scope
     * @return [LiveData] with the [RegisterProResponse] of the user
     */
    fun sendUserProRegistration(sessionID: String, userPro: UserPro, viewModelScope: CoroutineScope): LiveData<RegisterProResponse>

    /**
     * update the user profile
     * @param sessionID [String] the session ID
     * @param user [User] the user to update
     * @param viewModelScope [CoroutineScope] the view model scope
     * @return [LiveData] with the [RegisterResponse] of the user
     */
    fun updateProfileUser(sessionID: String, user: User, viewModelScope: CoroutineScope): LiveData<RegisterResponse>


    companion object {
        // Created on first access. by lazy synchronizes by default, so every caller shares one
        // RegisterRepositoryImpl for the life of the process.
        val instance: RegisterRepository by lazy { RegisterRepositoryImpl() }
    }
}
