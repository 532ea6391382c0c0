package fr.jaldalia.appliloup.data.repository

import androidx.lifecycle.LiveData
import fr.jaldalia.appliloup.data.model.Avatar
import kotlinx.coroutines.CoroutineScope

/**
 * Interface of Profile Repository
 *
 */
interface ProfileRepository {
    /**
     * Send profile picture
     *
     * @param base64Photo Photo in base 64
     * @param sessionID Session ID
     * @param viewModelScope Coroutine scope
     * @return LiveData of String
     */
    fun sendProfilePicture(
        base64Photo: Avatar,
        sessionID: String,
        viewModelScope: CoroutineScope
    ): LiveData<String>

    /**
     * Delete user
     *
     * @param sessionID Session ID
     * @param userID User ID
     * @param viewModelScope Coroutine scope
     * @return LiveData of String
     */
    fun deleteUser(
        sessionID: String,
        userID: Int,
        viewModelScope: CoroutineScope
    ): LiveData<String>

    /**
     * Companion object
     *
     */
    companion object {
        /**
         * Get instance of ProfileRepository
         *
         */
        val instance: ProfileRepository by lazy {
            // lazy synchronizes by default, so a single ProfileRepositoryImpl is created on first
            // access and shared by every caller afterwards.
            ProfileRepositoryImpl()
        }
    }
}
