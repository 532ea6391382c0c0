package fr.jaldalia.appliloup.data.repository

import androidx.lifecycle.LiveData
import fr.jaldalia.appliloup.data.model.PushNotification
import fr.jaldalia.appliloup.data.model.UserAlertParam
import kotlinx.coroutines.CoroutineScope

/**
 * Interface of Notification Repository
 *
 */
interface NotificationRepository {
    /**
     * Get Notifications
     *
     * @param session Session ID
     * @param viewModelScope Coroutine scope
     * @return LiveData of PushNotification list
     */
    fun getNotifications(session: String, viewModelScope: CoroutineScope): LiveData<List<PushNotification>>

    /**
     * Get the user's alert parameters
     *
     * @param session Session ID
     * @param viewModelScope Coroutine scope
     * @return LiveData of UserAlertParam
     */
    fun getAlertParam(session: String, viewModelScope: CoroutineScope): LiveData<UserAlertParam>

    /**
     * Companion object
     *
     */
    companion object {
        /**
         * Get instance of NotificationRepository
         *
         */
        val instance: NotificationRepository by lazy {
            // lazy synchronizes by default, so the implementation is built once, on first access,
            // even when several threads read instance at the same time.
            NotificationRepositoryImpl()
        }
    }
}
