package fr.jaldalia.appliloup.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import fr.jaldalia.appliloup.data.model.PushNotification
import fr.jaldalia.appliloup.data.model.UserAlertParam
import fr.jaldalia.appliloup.data.networking.datasource.NotificationDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implementation class of NotificationRepository
 *
 */
class NotificationRepositoryImpl : NotificationRepository {
    /**
     * Get Notifications
     *
     * @param session Session ID
     * @param viewModelScope Coroutine scope
     * @return LiveData of PushNotification list
     */
    override fun getNotifications(
        session: String,
        viewModelScope: CoroutineScope
    ): LiveData<List<PushNotification>> {
        // A fresh LiveData per call. It stays empty until the IO coroutine posts the list.
        val data = MutableLiveData<List<PushNotification>>()
        viewModelScope.launch(Dispatchers.IO) {
            // postValue because this runs on an IO thread. Observers get the list on the main
            // thread. If the caller's scope is cancelled first, nothing may be posted.
            data.postValue(NotificationDataSource.instance.getNotifications(session))
        }
        return data
    }

    /**
     * Get the user's alert parameters
     *
     * @param session Session ID
     * @param viewModelScope Coroutine scope
     * @return LiveData of UserAlertParam
     */
    override fun getAlertParam(
        session: String,
        viewModelScope: CoroutineScope
    ): LiveData<UserAlertParam> {
        val data = MutableLiveData<UserAlertParam>()
        viewModelScope.launch(Dispatchers.IO) {
            // Same pattern for the alert parameters.
            data.postValue(NotificationDataSource.instance.getAlertParam(session))
        }
        return data
    }
}
